/*
 * Draws one filled anti-aliased circle at the view's centre in the colour given to setColor, which
 * invalidates the view to force a redraw. The radius is the screen's short side / 25, for example
 * 43.2px for 1080.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewChangeColor : View {
    constructor(context: Context?) : super(context)

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    fun setColor(color: Int) {
        paint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2
        val cy = height / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), OtherUtils.getScreenShortSide(context) / 25f, paint)
    }
}
