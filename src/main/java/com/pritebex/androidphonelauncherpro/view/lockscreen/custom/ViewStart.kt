/*
 * Draws a single rounded bar along the top of the view, 1/70 of the screen's short side thick,
 * with corners of 1/50 of it. It uses a translucent default color, which setColor replaces and
 * redraws. The animator runs from 0 to 200 over one second and asks for a redraw on every frame.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewStart(control: ServiceControl) :
    View(control) {
    var thickness: Float
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val animator:ValueAnimator
    init {
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.parseColor("#90afd8f7")

        thickness = OtherUtils.getScreenShortSide(context) / 70f
        animator = ValueAnimator.ofFloat(0f,200f)
        animator.duration = 1000
        animator.addUpdateListener { invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val sizeRadius = OtherUtils.getScreenShortSide(context) / 50f
        canvas.drawRoundRect(
            0f, (0).toFloat(),
            width.toFloat(), thickness, sizeRadius, sizeRadius, paint
        )
    }

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }
}
