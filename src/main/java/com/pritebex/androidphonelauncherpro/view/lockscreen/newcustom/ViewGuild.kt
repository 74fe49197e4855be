/*
 * Draws a touch icon bitmap loaded from assets, centred horizontally, and a localized string in
 * white in a strip along the bottom edge. An endless one-second linear animator from 0 to 1 starts
 * at construction and passes each frame to AnimUpdateListener with this view and 5. The owner must
 * call release to stop that animator and recycle the bitmap. After release, onDraw still lays out
 * its rectangles but draws nothing.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom

import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import android.view.animation.LinearInterpolator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import anim.AnimUpdateListener

class ViewGuild(context: ServiceControl) : View(context) {
    var bitmap: Bitmap?
    var pulseEnabled = true
    var hintRect: Rect? = null
    var iconRect: Rect? = null

    val hintText: String
    var iconTop = 0

    val animator: ValueAnimator
    private val paint = Paint()

    init {
        paint.color = Color.WHITE


        // Загрузка изображения из assets
        bitmap = OtherUtils.loadAssetBitmap(context, "im_touch.png")

        hintText = context.getString(R.string.slide_up_to_unlock)

        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.setRepeatCount(ValueAnimator.INFINITE)
        animator.setInterpolator(LinearInterpolator())
        animator.duration = 1000
        animator.addUpdateListener(AnimUpdateListener(this, 5))
        animator.start()
    }

    fun release() {
        if (animator.isRunning) animator.cancel()
        bitmap?.recycle()
        bitmap = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The rects are built once, on the first draw when the size is known, and are not rebuilt
        // after a resize. At short side 1080 in a 1080 x 1920 view: size is 154, icon is (463,
        // 1612, 617, 1766) and hint is (108, 1812, 972, 1920).
        if (iconRect == null) {
            val size = OtherUtils.getScreenShortSide(context) / 7

            iconTop = getHeight() - size * 2
            iconRect = Rect(
                (getWidth() - size) / 2,
                iconTop,
                (getWidth() + size) / 2,
                iconTop + size
            )
            hintRect = Rect(
                getWidth() / 10,
                getHeight() - getWidth() / 10,
                (getWidth() * 9) / 10,
                getHeight()
            )
        }

        if (bitmap == null || bitmap!!.isRecycled) {
            return
        }

        // Использование обычного Paint с drawBitmap
        val paint = paint
        // setFlags replaces all flags: bitmap filtering here for the scaled icon, then only
        // anti-aliasing for the text.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG)

        bitmap?.let {
            iconRect?.let { rect ->
                canvas.drawBitmap(it, null, rect, paint)
            }
        }


        paint.setFlags(Paint.ANTI_ALIAS_FLAG)
        hintRect?.let {
            OtherUtils.drawCenteredText(
                canvas,
                paint,
                hintText,
                it
            )
        }
    }

    companion object {
        const val STATE_IDLE: Int = 0
    }
}
