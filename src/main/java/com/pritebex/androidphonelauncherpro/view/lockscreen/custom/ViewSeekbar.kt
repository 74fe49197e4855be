/*
 * Draws a seek bar in one of three looks chosen by style and turns horizontal drags into progress
 * changes reported to OnSeekBarChange. Style 0 has no side padding and enlarges its thumb while
 * tracking. Styles 1 and 2 inset the track and give the thumb a shadow, and style 2 replaces the
 * filled part with a gradient from transparent to color. onTouchEvent first decides whether a
 * gesture is horizontal or vertical, and only horizontal gestures take touch away from the linked
 * MyScrollView and move the value before release. setProgress1 is ignored while tracking, so
 * outside updates can't move the thumb under the finger.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import kotlin.math.abs

class ViewSeekbar(context: Context) : View(context) {
    var style = 0
    var color = 0
    var max: Long = 100
    var progress: Long = 50
    var tracking = false
        private set
    var gradient: LinearGradient? = null
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var gestureMode = 0 // 0 = undecided, 1 = horizontal (seek), 2 = vertical
    private var downX = 0f
    private var downY = 0f
    var listener: OnSeekBarChange? = null
        get() {
            return field
        }
        private set
    var scrollView: MyScrollView?=null
        private set
    init {
        paint.style = Paint.Style.FILL
    }

    fun getMax1(): Long {
        return max
    }

    fun getProgress1(): Long {
        return progress
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val padding = if (style == 0) 0f else (3.1f * OtherUtils.getScreenShortSide(context) / 100)
        val sizeRadius =  1.1f * OtherUtils.getScreenShortSide(context) / 100
        val paint = paint
        // The one paint is reused for every shape and keeps the shadow left by the previous thumb
        // draw, so the shadow is cleared before the track is drawn.
        paint.clearShadowLayer()

        if (style == 2) {
            // The gradient is built at the view's current width the first time it is needed;
            // setColorSeekbar rebuilds it for a new color once the view has a width.
            if (gradient == null) {
                gradient = LinearGradient(
                    0f,
                    0f,
                    width.toFloat(),
                    0f,
                    Color.TRANSPARENT,
                    color,
                    Shader.TileMode.CLAMP
                )
            }
            paint.shader = gradient
        } else {
            paint.color = Color.parseColor("#C0D5E8")
        }
        canvas.drawRoundRect(
            padding,
            (height - sizeRadius) / 2,
            width - padding,
            (height + sizeRadius) / 2,
            sizeRadius,
            sizeRadius,
            paint
        )

        paint.shader = null
        paint.color = Color.parseColor("#5451D6")
        // Thumb x is progress scaled to the full width, then clamped to [2 * padding, width -
        // padding]; style 1 on a 1080 px short side has padding 33.48, so progress 0 still puts x
        // at 66.96.
        var posX = width * progress.toFloat() / max
        if (posX < padding * 2) posX = padding * 2 else if (posX > width - padding) posX =
            width - padding.toFloat()
        // The filled part stops half a padding before the thumb x; style 2 skips it and shows only
        // the gradient track.
        if (style != 2) {
            canvas.drawRoundRect(
                padding,
                (height - sizeRadius) / 2,
                posX - padding / 2,
                (height + sizeRadius) / 2,
                sizeRadius,
                sizeRadius,
                paint
            )
        }
        var thumbRadius = sizeRadius
        // Only style 0 grows its thumb during a drag, to the same 3.1% of the short side that the
        // other styles use as padding.
        if (style == 0 && tracking) thumbRadius = 3.1f * OtherUtils.getScreenShortSide(context) / 100

        var posStart = posX
        if (posStart < thumbRadius) posStart = thumbRadius else if (posStart > width - thumbRadius) posStart =
            width - thumbRadius
        if (style == 1) {
            paint.color = Color.WHITE
        } else if (style == 2) {
            paint.color = color
        }

        // For styles 1 and 2 thumbRadius becomes twice sizeRadius and serves as shadow blur and
        // clamp margin, while the circle is drawn at half of it, sizeRadius, so circle and shadow
        // stay inside the padded track.
        if (style != 0) {
            thumbRadius = 2 * thumbRadius
            paint.setShadowLayer(thumbRadius, 0f, 0f, Color.parseColor("#30000000"))
            posStart = if (posX < thumbRadius + padding) thumbRadius + padding else if (posX > width - padding - thumbRadius
            ) width - padding - thumbRadius else posX
        }
        canvas.drawCircle(posStart, height / 2f, if (style == 0) thumbRadius else thumbRadius / 2, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                gestureMode = 0
                downX = event.x
                downY = event.y
            }

            MotionEvent.ACTION_MOVE -> {
                // Until either axis moves more than 30 px the gesture is undecided; a move with dx
                // >= dy then locks it as horizontal and disables the scroll view, otherwise it
                // becomes vertical and the scroll view keeps touch, until the next DOWN.
                if (gestureMode == 0) {
                    val dx = abs(event.x - downX)
                    val dy = abs(event.y - downY)
                    if (dx > 30 || dy > 30) {
                        if (dx >= dy) {
                            gestureMode = 1
                            scrollView?.setTouchDisable(true)
                        } else {
                            gestureMode = 2
                            scrollView?.setTouchDisable(false)
                        }
                    }
                } else if (gestureMode == 1) {
                    if (!tracking) tracking = true
                    val posX = event.x
                    // x is scaled to 0..max and clamped: width 500, max 100 and x 125 give 25, and
                    // a negative x gives 0.
                    val progress = (posX * max / width).toLong().coerceIn(0L, max)
                    this.progress = progress
                    invalidate()
                    listener?.onProgressChanged(this)
                }
            }

            // UP sets progress from the release x whatever the gesture mode, so a plain tap also
            // moves the value, then reports both callbacks and ends tracking.
            MotionEvent.ACTION_UP -> {
                if (!tracking) tracking = true
                val posX = event.x
                val progress = (posX * max / width).toLong().coerceIn(0L, max)
                this.progress = progress
                invalidate()
                listener?.onProgressChanged(this)
                listener?.onTrackingStopped(this)
                tracking = false
                scrollView?.setTouchDisable(false)
            }

            // A cancelled gesture keeps the last progress but ends tracking and gives touch back
            // to the scroll view.
            MotionEvent.ACTION_CANCEL -> {
                tracking = false
                invalidate()
                scrollView?.setTouchDisable(false)
            }
        }
        return true
    }

    /**
     * Values outside 0..max are stored as given; onDraw clamps only where the thumb is drawn.
     */
    fun setProgress1(progress: Long) {
        if (tracking) { return }
        this.progress = progress
        invalidate()
    }
    fun setMax1(max: Long) {
        this.max = max
        invalidate()
    }
    fun setMyScrollView(scrollView: MyScrollView) {
        this.scrollView = scrollView
    }
    fun setOnSeekBarChange(listener: OnSeekBarChange) {
        this.listener = listener
    }
    fun setColorSeekbar(color: Int) {
        this.color = color
        if (width > 0) {
            gradient = LinearGradient(
                0f,
                0f,
                width.toFloat(),
                0f,
                Color.TRANSPARENT,
                color,
                Shader.TileMode.CLAMP
            )
        }
        invalidate()
    }

    interface OnSeekBarChange {
        fun onProgressChanged(seekBar: ViewSeekbar)
        fun onTrackingStopped(seekBar: ViewSeekbar)
    }

    fun setTheme(isDarkTheme: Boolean) {
        invalidate()
    }
}
