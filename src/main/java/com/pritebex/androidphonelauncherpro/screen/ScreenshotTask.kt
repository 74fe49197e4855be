/*
 * Runs one of two screenshot steps, chosen by method: 0 starts capture from a MediaProjection, and
 * any other value saves a Bitmap as a PNG. The capture step sizes an ImageReader to the screen and
 * creates a virtual display that renders into the reader's surface. It then registers the
 * manager's image listener and a projection stop callback on the manager's handler. The two steps
 * share state through ScreenshotManager: the width and height written by the capture step bound
 * the crop in the save step, so capture must run first.
 */
package com.pritebex.androidphonelauncherpro.screen

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.ImageReader
import android.media.MediaScannerConnection
import android.media.projection.MediaProjection
import android.net.Uri
import android.os.Environment
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.io.File
import java.io.FileOutputStream

class ScreenshotTask(
    private val manager: ScreenshotManager,
    private val arg: Any?,
    private val method: Int
) : Runnable {
    override fun run() {
        when (method) {
            0 -> {
                // A smart cast: if arg is not a MediaProjection this throws, while the virtual
                // display itself comes from manager.mediaProjection.
                arg as MediaProjection
                System.currentTimeMillis()
                val service = manager.service
                val f = MyShare.getSizes(service)
                // capturing holds the landscape flag: landscape takes the long side (f[1]) as the
                // width, portrait the short side (f[0]).
                if (!manager.capturing) {
                    manager.width = f[0]
                    manager.height = f[1]
                } else {
                    manager.width = f[1]
                    manager.height = f[0]
                }
                val metrics = service.resources.displayMetrics
                // The reader holds at most two images at once, at four bytes per pixel in
                // RGBA_8888.
                manager.imageReader = ImageReader.newInstance(manager.width, manager.height, PixelFormat.RGBA_8888, 2)
                val mediaProjection = manager.mediaProjection
                val handler = manager.handler
                // Stays null when the manager has no projection, and the surface is null if the
                // reader is.
                manager.virtualDisplay = mediaProjection?.createVirtualDisplay(
                    "SC_iControl",
                    manager.width, manager.height, metrics.densityDpi,
                    9, manager.imageReader?.surface, null, handler
                )
                manager.imageReader?.setOnImageAvailableListener(manager.imageListener, handler)
                // The stop callback is registered on arg, the projection passed to this task.
                arg.registerCallback(manager.MediaProjectionStopCallback(), handler)
            }
            else -> {
                // This cast sits outside the try, so a non-Bitmap arg throws out of run instead of
                // showing the toast.
                arg as Bitmap
                try {
                    val w = arg.width
                    val h = arg.height
                    for (i in 0 until w) {
                        // stop at the first non-transparent pixel of the middle row
                        if (Color.alpha(arg.getPixel(i, h / 2)) > 0) {
                            break
                        }
                    }
                    // Saved as a PNG in Pictures/Screenshots, the row padding cut off; the file's
                    // Uri goes to ScreenshotHandler (what 1), which shows the preview.
                    val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots")
                    dir.mkdirs()
                    val file = File(dir, "Screenshot_" + System.currentTimeMillis() + ".png")
                    // The crop keeps at most the captured size, e.g. a 1088×2340 buffer with width
                    // 1080 and height 2340 is cut to 1080×2340.
                    val bitmap = Bitmap.createBitmap(arg, 0, 0, minOf(w, manager.width), minOf(h, manager.height))
                    // use closes the stream even when compress throws; PNG is lossless, so the
                    // quality of 100 is ignored.
                    FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                    // Scanning adds the new file to the media store, so galleries list it without
                    // a rescan.
                    MediaScannerConnection.scanFile(manager.service, arrayOf(file.absolutePath), arrayOf("image/png"), null)
                    // The Uri goes out as obj of message what 1, the only code ScreenshotHandler
                    // acts on.
                    manager.handler.obtainMessage(1, Uri.fromFile(file)).sendToTarget()
                } catch (e: Exception) {
                    // A failed save is told as a failed capture is (ScreenshotManager).
                    manager.handler.post {
                        Toast.makeText(manager.service, R.string.screenshot_not_captured_to_continue, Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
    }
}
