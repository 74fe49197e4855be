/*
 * Draws a humidity gauge: a 270-degree stroked arc with a knob placed by the humidity value, a
 * drop icon and the rounded value in the centre. refreshData reads the current humidity from
 * stored weather data, drops the cached bitmap and invalidates. onDraw paints the icon and text
 * directly on each pass, but renders the arc and knob once into a bitmap that is reused until
 * refreshData or the color setter clears it.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.graphics.PathParser

import com.pritebex.androidphonelauncherpro.utils.BitmapUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewWidgetHumidity(context: Context) : BaseViewWidget(context) {
    /**
     * Holds the arc and knob at the view's size; null means onDraw must rebuild it.
     */
    private var bitmapCache: Bitmap? = null
    /**
     * Keeps its previous value (0 at start) when no weather data or no current entry is stored.
     */
    private var humidity = 0f
    private val dropBounds = RectF()
    private var valueBounds: Rect? = null
    private val dropPath = PathParser.createPathFromPathData(
        "M8 0c0.13 0 0.26 0.05 0.35 0.15C8.45 0.24 8.5 0.37 " +
                "8.5 0.5v0.51C12.63 1.24 16 4.22 16 8c0 0 0 0.5-0.5 " +
                "0.5-0.15 0-0.35-0.14-0.35-0.14l-0.03-0.03c-0.17-0.15-0.36-0.28-0.56-0.4C14.1 7.66 " +
                "13.55 7.51 13 7.5c-0.64 0-1.18 0.21-1.56 0.43-0.2 " +
                "0.12-0.39 0.25-0.56 0.4l-0.02 0.02S10.64 8.5 " +
                "10.5 8.5s-0.35-0.14-0.35-0.14l-0.03-0.03c-0.17-0.15-0.36-0.28-0.56-0.4C9.23 " +
                "7.74 8.87 7.61 8.5 7.54v5.96H8h0.5v0.04 0.08c-0.03 0.39-0.13 " +
                "0.76-0.3 1.1-0.18 0.36-0.44 0.66-0.77 0.88C7.06 15.85 " +
                "6.6 16 6 16s-1.06-0.15-1.43-0.4c-0.33-0.22-0.6-0.52-0.77-0.88-0.18-0.37-0.28-0.77-0.3-1.18V13.5L4 " +
                "13.5H3.5V13c0-0.13 0.05-0.26 0.15-0.35 0.09-0.1 0.22-0.15 " +
                "0.35-0.15 0.13 0 0.26 0.05 0.35 0.15 0.1 0.09 0.15 0.22 0.15 " +
                "0.35v0.5 0.05c0.02 0.25 0.09 0.5 0.2 0.73 0.1 0.19 0.23 0.36 0.42 " +
                "0.5C5.32 14.9 5.6 15 6 15c0.41 0 0.69-0.1 0.88-0.23 0.2-0.13 0.33-0.3 " +
                "0.42-0.5 0.12-0.23 0.19-0.5 0.2-0.76V7.54c-0.37 0.07-0.73 0.2-1.06 0.4-0.21 " +
                "0.11-0.4 0.25-0.58 0.41 0 0-0.21 0.15-0.36 0.15S5.15 " +
                "8.36 5.15 8.36c-0.18-0.17-0.38-0.3-0.59-0.43C4.1 7.66 " +
                "3.55 7.51 3 7.5c-0.64 0-1.18 0.21-1.56 0.43-0.21 " +
                "0.12-0.4 0.26-0.58 0.42 0 0-0.21 0.15-0.36 0.15C0 8.5 0 " +
                "8 0 8c0-3.78 3.38-6.76 7.5-6.99V0.5c0-0.13 0.05-0.26 0.15-0.35C7.74 " +
                "0.05 7.87 0 8 0Z"
    )

    override fun refreshData() {
        MyShare.getWeatherData(context)?.also { data ->
            data.current?.also { current ->
                humidity = current.humidity.toFloat()
            }
        }
        // Cleared even when the humidity did not change, so the next onDraw always redraws the
        // knob.
        bitmapCache?.recycle()
        bitmapCache = null
        invalidate()
    }
    init {
        refreshData()
    }
    override var color: Int
        get() = super.color
        set(color) {
        // The cached arc was painted with the old paint colour, so it is discarded before the
        // colour changes.
        bitmapCache?.recycle()
        bitmapCache = null
        super.color = color
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val canvasWidth = width.toFloat()
        // Draw drop icon
        val dropBoundWidth = 2f * canvasWidth / 10f
        // The icon is 20% of the width wide and centred horizontally, with 68.5% of the width as
        // its vertical position; for width 200 that is 40 wide at x 80, y 137.
        BitmapUtils.drawPathScaled(canvas, dropPath, paint, dropBoundWidth, (canvasWidth - dropBoundWidth) / 2, 68.5f * canvasWidth / 100f, dropBounds)
        // Draw value
        val sidePadding = (22f * canvasWidth / 100E0f).toInt()
        // Built on the first draw from the width at that time and kept afterwards; for width 200
        // it is Rect(44, 66, 156, 118).
        if (valueBounds == null) valueBounds = Rect(sidePadding, (33f * canvasWidth / 100E0f).toInt(), (canvasWidth - sidePadding).toInt(), (59f * canvasWidth / 100E0f).toInt())
        // Math.round rounds half up, so 64.5 shows as 65.
        valueBounds?.also { OtherUtils.drawCenteredText(canvas, paint, "" + Math.round(humidity), it) }
        // Draw layer cache
        if (bitmapCache == null) {
            val padding = canvasWidth / 10f
            // The shared paint is left in FILL style after this block, so later passes draw the
            // icon and text with FILL.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 8f * canvasWidth / 100
            // Draw arc
            bitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvasCache = Canvas(bitmapCache!!)
            // Starting at -225 degrees and sweeping 270 runs from lower left over the top to lower
            // right, leaving a 90-degree gap at the bottom, inset by 10% of the width.
            canvasCache.drawArc(padding, padding, width - padding, height - padding, -225f, 270f, false, paint)
            // Draw circle
            paint.style = Paint.Style.FILL
            canvasCache.save()
            // Maps 0..100 onto -135..135 degrees around the centre, starting from the top point
            // where the knob is drawn: 0 lands on the arc's start, 50 at the top, 100 at its end.
            canvasCache.rotate(2.7f * humidity - 135f, width / 2f, height / 2f)
            // DST_OUT cuts a hole of radius 6.5% of the width out of the arc; the smaller filled
            // dot drawn next leaves a clear ring around the knob.
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            canvasCache.drawCircle(width / 2f, padding, 13f * canvasWidth / 200f, paint)
            paint.xfermode = null
            canvasCache.drawCircle(width / 2f, padding, paint.strokeWidth / 2f, paint)
            canvasCache.restore()
        }
        canvas.drawBitmap(bitmapCache!!, 0f, 0f, null)
    }
}
