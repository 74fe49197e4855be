/*
 * Runnable that performs one screen-capture teardown step chosen by mode: releasing the capture
 * resources after a projection stops, stopping the active projection, or firing a preview's end
 * callback.
 */
package com.pritebex.androidphonelauncherpro.screen;

import android.hardware.display.VirtualDisplay;
import android.media.ImageReader;
import android.media.projection.MediaProjection;

/**
 * The target's type must match the mode: a MediaProjectionStopCallback for 0, a ScreenshotManager
 * for 1, and a ViewPreview otherwise. A mismatch throws ClassCastException.
 */
public final class ScreenshotCleanupTask implements Runnable {
    public final int mode;
    public final Object target;

    public ScreenshotCleanupTask(int i, Object obj) {
        this.mode = i;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        switch (this.mode) {
            case 0:
                ScreenshotManager.MediaProjectionStopCallback mediaProjectionStopCallback = (ScreenshotManager.MediaProjectionStopCallback) obj;
                ScreenshotManager screenshotManager = mediaProjectionStopCallback.screenshotManager;
                // Each resource is fetched and null-checked on its own, so cleanup still goes
                // ahead for whichever parts of the capture were set up.
                VirtualDisplay virtualDisplay = screenshotManager.getVirtualDisplay();
                if (virtualDisplay != null) {
                    virtualDisplay.release();
                }
                ImageReader imageReader = screenshotManager.getImageReader();
                if (imageReader != null) {
                    // Passing a null listener detaches the reader, so no more image-available
                    // callbacks arrive from it.
                    imageReader.setOnImageAvailableListener(null, null);
                }
                MediaProjection mediaProjection = screenshotManager.getMediaProjection();
                if (mediaProjection != null) {
                    // The stop callback that carries this task is unregistered last, so it gets no
                    // further calls from this projection.
                    mediaProjection.unregisterCallback(mediaProjectionStopCallback);
                    return;
                }
                return;
            case 1:
                MediaProjection mediaProjection2 = ((ScreenshotManager) obj).getMediaProjection();
                // When no projection is held, the task does nothing.
                if (mediaProjection2 != null) {
                    mediaProjection2.stop();
                    return;
                }
                return;
            default:
                ViewPreview viewPreview = (ViewPreview) obj;
                ViewPreview.ShowEndResult showEndResult = viewPreview.getShowEndResult();
                // The end callback is optional; without one, the task is a no-op.
                if (showEndResult != null) {
                    showEndResult.onEnd();
                }
                return;
        }
    }
}
