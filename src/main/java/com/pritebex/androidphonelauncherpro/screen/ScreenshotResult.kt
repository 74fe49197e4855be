package com.pritebex.androidphonelauncherpro.screen

/**
 * Declares no methods; ScreenshotManager only passes it on to ScreenshotHandler.
 */
public interface ScreenshotResult {


}
