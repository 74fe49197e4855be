package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class ViewFaceID : View {

    private var colors: IntArray? = null
    private var mode: Int = 0

    private var path: Path? = null
    private var paint: Paint? = null

    constructor(context: Context) : super(context)

    /**
     * Draws only in mode 0, and only once both path and paint are set. Otherwise the view stays
     * blank.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (mode == 0) {
            val p = path ?: return
            val pt = paint ?: return
            canvas.drawPath(p, pt)
        }
    }
}
