/*
 * Draws a four-bar signal meter of rising, bottom-aligned rounded bars. The first status bars are
 * drawn opaque and the rest at alpha 65; status 2 lights bars 0 and 1. A status of 4 or more
 * lights all bars, and 0 or less lights none. setStatus stores the value and invalidates to
 * redraw.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.pritebex.androidphonelauncherpro.service.ServiceControl

class ViewWaveMobile(service: ServiceControl) : View(service) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bound = RectF()
    private var status = 2

    init {
        paint.color = Color.WHITE
    }

    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val corner = width / 19f
        for (i in 0..3) {
            if (i < status) {
                paint.alpha = 255
            } else {
                paint.alpha = 65
            }
            when (i) {
                // Kotlin turns bound[l, t, r] = b into RectF.set(l, t, r, b). Each bar is about
                // 17.8% of the width, every bottom is the view's height, and the tops fall from
                // 61.5% of the height down to 0.
                0 -> bound[0f, height * 61.5f / 100, width * 17.7f / 100] = height.toFloat()
                1 -> bound[width * 27.4f / 100, height * 46.2f / 100, width * 45.2f / 100] =
                    height.toFloat()
                2 -> bound[width * 54.8f / 100, height * 23.1f / 100, width * 72.6f / 100] =
                    height.toFloat()
                else -> bound[width * 82.3f / 100, 0f, width.toFloat()] = height.toFloat()
            }
            canvas.drawRoundRect(bound, corner, corner, paint)
        }
    }

    fun setStatus(status: Int) {
        this.status = status
        invalidate()
    }
}
