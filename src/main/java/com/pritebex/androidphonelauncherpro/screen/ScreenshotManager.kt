/*
 * Captures one screen frame. An ImageReader delivers an image, and the listener copies its first
 * plane into a Bitmap and hands a copy to ScreenshotTask on a new thread. It then closes the
 * reader and posts cleanup. Cleanup and projection-stop work run as tasks on a Handler whose
 * callback is a ScreenshotHandler holding the result receiver. The listener relies on the shared
 * fields imageReader, width and height, so width and height must match the frame size before
 * images arrive.
 */
package com.pritebex.androidphonelauncherpro.screen

import android.graphics.Bitmap
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.Image.Plane
import android.media.ImageReader
import android.media.ImageReader.OnImageAvailableListener
import android.media.projection.MediaProjection
import android.os.Handler
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceScreen
import java.nio.ByteBuffer

class ScreenshotManager constructor(var service: ServiceScreen, screenshotResult: ScreenshotResult) {

    var handler: Handler
    var mediaProjection: MediaProjection? = null
    var imageReader: ImageReader? = null
    var virtualDisplay: VirtualDisplay? = null
    var width = 0
    var height = 0
    var capturing = false
    var imageListener: ImageAvailableListener = ImageAvailableListener()

    init {
        // Handler(Callback) binds to the constructing thread's looper, so the manager must be
        // created on a thread that has one.
        handler = Handler(ScreenshotHandler(this, screenshotResult))
    }

    internal inner class MediaProjectionStopCallback : MediaProjection.Callback() {
        @JvmField
        val screenshotManager: ScreenshotManager = this@ScreenshotManager

        public override fun onStop() {
            // Stop handling is posted rather than run inline, so it executes on the handler's
            // looper thread.
            handler.post(ScreenshotCleanupTask(SCREENSHOT_MEDIA_PROJECTION_TYPE, this))
        }
    }

    inner class ImageAvailableListener constructor() : OnImageAvailableListener {
        override fun onImageAvailable(reader: ImageReader) {

            var image: Image? = null
            var bitmap: Bitmap? = null
            try {
                image = reader.acquireLatestImage()
                if (image != null) {
                    val planes: kotlin.Array<Plane>? = image.planes
                    // Returning here also skips the reader close and the cleanup post at the end
                    // of the method.
                    if (planes?.get(0)?.buffer == null) {
                        return
                    }
                    var buffer: ByteBuffer? = planes?.get(0)?.buffer
                    val pixelStride: Int = planes!!.get(0).pixelStride
                    val rowStride: Int = planes!!.get(0).rowStride
                    // Example: width 1080, pixelStride 4 and rowStride 4352 give rowPadding 32.
                    // The bitmap is then 1088 pixels wide so padded rows fit, and the extra
                    // columns stay in the copy.
                    val rowPadding: Int = rowStride - pixelStride * width
                    bitmap = Bitmap.createBitmap(
                        width + rowPadding / pixelStride,
                        height,
                        Bitmap.Config.ARGB_8888
                    )
                    bitmap.copyPixelsFromBuffer(buffer)
                    // The thread gets its own copy so the original bitmap can be recycled right
                    // after the thread starts.
                    val bitmap1 = Bitmap.createBitmap(bitmap)
                    val imageTask = Thread(ScreenshotTask(this@ScreenshotManager, bitmap1, 1))
                    imageTask.start()
                    image.close()
                    bitmap.recycle()
                }
            } catch (e: java.lang.Exception) {
                // Any failure while acquiring or copying shows a toast, and the reader close and
                // cleanup below still run.
                Toast.makeText(
                    service,
                    R.string.screenshot_not_captured_to_continue,
                    Toast.LENGTH_SHORT
                ).show()
            }
            val imageReader: ImageReader? = imageReader
            if (imageReader != null) {
                // Closing the reader after the first handled frame makes each capture produce a
                // single image.
                imageReader.close()
            }
            // Image cleanup is posted after every frame that reaches this point, including ones
            // that failed.
            handler.post(ScreenshotCleanupTask(SCREENSHOT_IMAGE_TYPE, this@ScreenshotManager))
        }
    }

    companion object {
        private const val SCREENSHOT_IMAGE_TYPE = 1
        private const val SCREENSHOT_MEDIA_PROJECTION_TYPE = 0
    }
}
