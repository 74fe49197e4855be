/*
 * While blend is on, draws all children into an offscreen layer that is composited through the
 * paint's lighting color filter. setBlend switches this and forces a redraw.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

import android.graphics.Canvas
import android.graphics.LightingColorFilter
import android.graphics.Paint
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.service.ServiceControl

class LayoutBlend(context: ServiceControl) : LinearLayout(context) {
    private val paint = Paint()
    private var blend = false

    init {
        paint.colorFilter = LightingColorFilter(-0x1, -0x1)
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The layer is saved and restored under the same flag, which keeps the canvas save stack
        // balanced.
        if (blend) canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG)
        super.dispatchDraw(canvas)
        if (blend) canvas.restore()
    }

    fun setBlend(blend: Boolean) {
        this.blend = blend
        invalidate()
    }
}
