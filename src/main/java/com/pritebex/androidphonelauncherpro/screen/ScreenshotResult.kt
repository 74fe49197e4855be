package com.pritebex.androidphonelauncherpro.screen

import android.net.Uri

/**
 * Receives a captured screenshot or recording; ScreenshotManager passes it on to ScreenshotHandler.
 */
public interface ScreenshotResult {
    fun onResult(mediaUri: Uri?, savedToGallery: Boolean)
}
