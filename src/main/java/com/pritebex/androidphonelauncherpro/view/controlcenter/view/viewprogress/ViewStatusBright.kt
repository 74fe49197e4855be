/*
 * Draws a brightness symbol centred in the view: a translucent grey disc with eight small dark
 * dots on a ring around it. All of it is sized from the screen's short side, not from the view's
 * own size.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

import app.click.CommonUtils

import com.pritebex.androidphonelauncherpro.utils.OtherUtils

import kotlin.math.cos
import kotlin.math.sin

class ViewStatusBright(context: Context) : BaseViewStatus(context) {
    private val size = OtherUtils.getScreenShortSide(getContext()).toFloat()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = (getWidth().toFloat()) / 2f
        val cy = (getHeight().toFloat()) / 2f
        // For a short side of 1000, the disc radius is 20 and each dot's radius is about 3.3.
        val centralRadius = size * 2.0f / 100.0f
        val dotRadius = size / 300.0f
        val orbitRadius = CommonUtils.scaleThenOffsetFloat(size, 0.8f, 100.0f, centralRadius)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#e0888888")
        canvas.drawCircle(cx, cy, centralRadius, paint)
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#80333333")
        // Angles step by 2π / 8, so the dots sit every 45 degrees, starting at the right-hand
        // side.
        for (i in 0..7) {
            val angle = ((i * 6.283185307179586) / 8).toFloat().toDouble()
            canvas.drawCircle(
                (cos(angle) * orbitRadius).toFloat() + cx,
                (sin(angle) * orbitRadius).toFloat() + cy,
                dotRadius, paint
            )
        }
    }

    fun setColor(i: Int) {
        paint.color = i
    }
}
