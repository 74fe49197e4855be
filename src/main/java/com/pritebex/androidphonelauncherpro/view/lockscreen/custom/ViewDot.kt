/*
 * Draws the row of dots centred in the view. setSize also resets the filled count to 0, so a new
 * code length always starts empty. setDark switches every dot between white and black.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * Passcode dots: one ring per digit of the code (setSize), the first setNumber of them filled.
 */
class ViewDot(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * For example, a short side of 1080 gives a radius of about 15.4 px.
     */
    private val radius = OtherUtils.getScreenShortSide(context) / 70f
    private var size = 0
    private var number = 0

    init {
        paint.color = Color.WHITE
        paint.strokeWidth = radius / 4
    }

    fun setSize(size: Int) {
        this.size = size
        number = 0
        invalidate()
    }

    fun setNumber(number: Int) {
        this.number = number
        invalidate()
    }

    fun setDark(dark: Boolean) {
        paint.color = if (dark) Color.BLACK else Color.WHITE
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view takes the full offered width. Its height is three radii unless the parent
        // constrains it.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            resolveSize((radius * 3).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val gap = radius * 4
        // Dots sit four radii apart, and the first one is shifted so the row is centred. For
        // example, with width 1000, radius 15 and 4 dots, the gap is 60 and the centres are at
        // 410, 470, 530 and 590.
        var x = width / 2f - gap * (size - 1) / 2f
        for (i in 0 until size) {
            paint.style = if (i < number) Paint.Style.FILL else Paint.Style.STROKE
            // Subtracting the stroke width keeps the ring's outline inside the radius.
            canvas.drawCircle(x, height / 2f, radius - paint.strokeWidth, paint)
            x += gap
        }
    }
}
