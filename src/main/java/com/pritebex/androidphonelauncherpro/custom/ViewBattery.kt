package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View

/**
 * Status-bar battery: a rounded body with a tip on the right, filled in proportion to the level,
 * white on battery and green while charging.
 */
class ViewBattery(context: Context) : View(context) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bound = RectF()
    private var level = 100
    private var charging = false

    fun update(level: Int, charging: Boolean) {
        this.level = level.coerceIn(0, 100)
        this.charging = charging
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The body takes 90% of the width and the tip the rest; the stroke is a tenth of the height.
        val stroke = height / 10f
        val body = width * 0.9f
        val corner = height / 4f
        paint.color = Color.WHITE
        paint.alpha = 110
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = stroke
        bound.set(stroke / 2, stroke / 2, body - stroke / 2, height - stroke / 2)
        canvas.drawRoundRect(bound, corner, corner, paint)
        paint.style = Paint.Style.FILL
        bound.set(body + stroke / 2, height * 0.3f, width.toFloat(), height * 0.7f)
        canvas.drawRoundRect(bound, stroke, stroke, paint)
        paint.color = if (charging) Color.parseColor("#34c759") else Color.WHITE
        val inset = stroke * 2
        bound.set(inset, inset, inset + (body - inset * 2) * level / 100f, height - inset)
        canvas.drawRoundRect(bound, corner / 2, corner / 2, paint)
    }
}
