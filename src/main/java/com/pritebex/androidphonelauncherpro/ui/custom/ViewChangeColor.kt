package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewChangeColor : View {
    constructor(context: Context?) : super(context)

    fun setColor(color: Int) {
        throw NullPointerException()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Integer halves, so an odd width puts the centre half a pixel left of or above the true
        // middle.
        val cx = width / 2
        val cy = height / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), OtherUtils.getScreenShortSide(context) / 25f, null)
    }
}
