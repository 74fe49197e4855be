/*
 * An image view that produces a blurred snapshot whenever it is made visible. It asks org to
 * render into a full-screen buffer on a background thread, blurs that buffer and draws the result
 * into a bitmap one eighth of the screen size. Outcomes are reported to blurHandler as message 1
 * for a finished render and message 2 for failure or missing bitmaps. The rendering flag keeps a
 * second render thread from starting while one is in progress. org must be set before the view is
 * made visible.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.ViewOrg

class MyViewBlur(activity: HomeActivity) : AppCompatImageView(activity, null) {
    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    /**
     * Stored sizes of 0 are replaced by the display metrics in init.
     */
    val screenSize: IntArray = MyShare.getSizes(this.context)

    val blurHandler: Handler

    var bitmapBuffer: Bitmap? = null
    var blurBitmap: Bitmap? = null
    var blurCanvas: Canvas? = null
    var org: ViewOrg? = null
        set(org) {
            field = org
        }
    var rendering: Boolean = false
    var blurEnabled = false

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == View.VISIBLE) {
            try {
                if (blurBitmap == null) {
                    // The blur target is 1/8 of the screen in each direction, at least 1 px, e.g.
                    // 1080x1920 gives 135x240.
                    if (screenSize[0] > 0 && screenSize[1] > 0) {
                        blurBitmap =
                            Bitmap.createBitmap(
                                Math.max(1.0, (screenSize[0] / 8).toDouble()).toInt(),
                                Math.max(1.0, (screenSize[1] / 8).toDouble()).toInt(),
                                Bitmap.Config.ARGB_8888
                            )
                        blurCanvas = Canvas(blurBitmap!!)
                    }
                }
                // If no target bitmap could be made, failure is reported immediately without
                // starting a thread.
                if (blurBitmap == null || blurCanvas == null) {
                    blurHandler.sendEmptyMessage(2)
                } else if (!rendering) {
                    rendering = true
                    Thread {
                        try {
                        // The full-size RGB_565 buffer is created once and reused on later
                        // renders.
                        if (bitmapBuffer == null) {
                            bitmapBuffer = Bitmap.createBitmap(
                                screenSize[0],
                                screenSize[1],
                                Bitmap.Config.RGB_565
                            )
                        }
                        // The shared canvas is pointed first at the buffer for org to draw into,
                        // then at blurBitmap for the blurred copy, and finally detached.
                        blurCanvas!!.setBitmap(bitmapBuffer)
                        org!!.setRender(this, blurCanvas)

                        // StackBlur is applied with radius 25 to the full-size buffer.
                        val b = StackBlur.blurBitmap(bitmapBuffer!!, 25)
                        if (blurBitmap != null) {
                            blurCanvas!!.setBitmap(blurBitmap)
                            blurCanvas!!.drawBitmap(b, 0f, 0f, null)
                        }
                        blurCanvas!!.setBitmap(null)
                        blurHandler.sendEmptyMessage(1)
                        } catch (error: OutOfMemoryError) {
                            blurCanvas?.setBitmap(null)
                            rendering = false
                            blurHandler.sendEmptyMessage(2)
                        }
                    }.start()
                }
            } catch (error: OutOfMemoryError) {
                // An OutOfMemoryError while creating the target drops the canvas and recycles the
                // small bitmap, so the next visible call tries again from scratch.
                if (blurCanvas != null) blurCanvas = null
                if (blurBitmap != null) {
                    blurBitmap!!.recycle()
                    blurBitmap = null
                }
                blurHandler.sendEmptyMessage(2)
            }
        }
    }

    init {
        // A stored size of 0 falls back to the activity's current display width or height.
        if (screenSize[0] == DEFAULT_VALUE) screenSize[0] = activity.resources.displayMetrics.widthPixels
        if (screenSize[1] == DEFAULT_VALUE) screenSize[1] = activity.resources.displayMetrics.heightPixels
        scaleType = ImageView.ScaleType.CENTER_CROP
        blurHandler = Handler(
            ServiceMessageHandler(
                10,
                this
            )
        )

        // Blurring is enabled only when the launcher theme is active.
        blurEnabled = MyShare.isThemeLauncher(activity)
    }

}
