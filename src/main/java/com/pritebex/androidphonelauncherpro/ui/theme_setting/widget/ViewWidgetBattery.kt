/*
 * Draws a battery preview: a battery outline icon in the lower half, a dim 270-degree ring with a
 * bright arc over it whose sweep comes from battryPercent, and a percent label above the icon.
 * refreshData rebuilds the icon path. onLayout sets the label box once, and onDraw skips the label
 * until that box exists.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.PathParser
import com.pritebex.androidphonelauncherpro.item.ItemStatus
import com.pritebex.androidphonelauncherpro.utils.BitmapUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewWidgetBattery(context: Context) : BaseViewWidget(context) {
    val status = ItemStatus()
    val batteryPath = Path()
    val batteryBounds = RectF()
    var textBounds: Rect? = null
    init {
        refreshData()
    }
    override fun refreshData() {
        batteryPath.apply {
        // Resetting first makes repeated refreshData calls replace the icon instead of stacking
        // copies of it.
        reset()
        addPath(PathParser.createPathFromPathData("M2 6h10v4H2V6Z"))
        addPath(PathParser.createPathFromPathData("M2 4C1.47 4 0.96 4.21 0.59 4.59 0.2 4.96 0 5.47 0 6v4c0 0.53 0.21 1.04 0.59 1.41C0.96 11.8 1.47 12 2 12h10c0.53 0 1.04-0.21 1.41-0.59C13.8 11.04 14 10.53 14 10V6c0-0.53-0.21-1.04-0.59-1.41C13.04 4.2 12.53 4 12 4H2Zm10 1c0.27 0 0.52 0.1 0.7 0.3C12.9 5.47 13 5.72 13 6v4c0 0.27-0.1 0.52-0.3 0.7-0.18 0.2-0.43 0.3-0.7 0.3H2c-0.27 0-0.52-0.1-0.7-0.3C1.1 10.53 1 10.28 1 10V6c0-0.27 0.1-0.52 0.3-0.7C1.47 5.1 1.72 5 2 5h10Zm4 3c0 0.4-0.16 0.78-0.44 1.06S14.9 9.5 14.5 9.5v-3c0.4 0 0.78 0.16 1.06 0.44S16 7.6 16 8Z"))
    }
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val battryW = width * 3 / 10f
        val battryT = height * 5 / 10f
        val battryL = (width - battryW) / 2
        // The icon is 30% of the width, centered horizontally, with its top at half the height.
        paint.style = Paint.Style.FILL
        BitmapUtils.drawPathScaled(canvas, batteryPath, this.paint, battryW, battryL, battryT, batteryBounds)

        paint.style = Paint.Style.STROKE
        val stroke = width / 10f
        paint.strokeWidth = 0.8f * width / 10
        paint.alpha = 70
        // The ring is inset by width/10 with a stroke of 8% of the width. Starting at -225 degrees
        // and sweeping 270 leaves the bottom quarter open.
        canvas.drawArc(stroke, stroke, width - stroke, height - stroke, -225f, 270f, false, paint)
        paint.alpha = 255
        val battryPercent = 0 / 100f
        val stroke1 = width / 10f
        canvas.drawArc(stroke1, stroke1, width - stroke1, height - stroke1, -225f, battryPercent, false, paint)
        paint.setStyle(Paint.Style.FILL)
        val progress = "0%"
        if (textBounds != null) OtherUtils.drawCenteredText(canvas, paint, progress, textBounds!!)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // This is set only on the first layout pass, so later size changes keep the first bounds.
        // For a 200 by 200 view the box is (40, 64, 160, 94).
        if (textBounds == null) textBounds = Rect(width / 5, (3.2f * height / 10).toInt(), 8 * width / 10, (4.7f * height / 10).toInt())
    }

}
