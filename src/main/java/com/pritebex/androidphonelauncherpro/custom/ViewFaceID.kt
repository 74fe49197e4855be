package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.view.View

class ViewFaceID : View {

    var screenSize: IntArray? = null
    var displayStyle: Int = 0

    var path: Path? = null
    var paint: Paint? = null

    constructor(context: Context) : super(context)

    /**
     * Draws only in displayStyle 0, and only once both path and paint are set. Otherwise the view stays
     * blank.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (displayStyle == 0) {
            val p = path ?: return
            val pt = paint ?: return
            canvas.drawPath(p, pt)
        }
    }
}
