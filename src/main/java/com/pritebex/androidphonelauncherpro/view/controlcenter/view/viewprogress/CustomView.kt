/*
 * Draws a vertical progress bar, clipped to a rounded rectangle with radius ra. The unfilled track
 * takes trackColor. The lower part, sized by progress, takes progressColor.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The slider's bar: a rounded track filled from the bottom in proportion to progress (0..100).
 * The corner radius defaults to that of the control-center tiles.
 */
class CustomView(context: Context) : View(context) {
    var progressColor = Color.parseColor("#feffffff")
    var trackColor = Color.parseColor("#70000000")
    private var progress = 0
    /**
     * This uses the same radius formula as ViewTimeScreenBig's card. For example, a short side of
     * 1080 gives 237 × 42 / 180 ≈ 55.3 px.
     */
    private var ra = OtherUtils.getScreenShortSide(context) * 22 / 100 * 42f / 180f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val rect = RectF()

    fun getProgress() = progress

    fun setProgress(value: Int) {
        // Out-of-range values are clamped. Both -5 and 130 are stored as 0 and 100.
        progress = value.coerceIn(0, 100)
        invalidate()
    }

    fun setRa(radius: Float) {
        ra = radius
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        clip.reset()
        clip.addRoundRect(rect, ra, ra, Path.Direction.CW)
        canvas.save()
        // The clip makes the fill follow the rounded corners. save and restore drop the clip again
        // after drawing.
        canvas.clipPath(clip)
        canvas.drawColor(trackColor)
        paint.color = progressColor
        // The fill starts at height × (100 − progress) / 100. For example, a height of 400 with
        // progress 25 fills from y = 300 down to 400.
        canvas.drawRect(0f, height * (100 - progress) / 100f, width.toFloat(), height.toFloat(), paint)
        canvas.restore()
    }
}
