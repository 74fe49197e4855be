/*
 * Draws a temperature range gauge: a 250-degree arc with a knob placing the current temperature
 * between the first daily minimum and maximum, the current value in the centre and the minimum and
 * maximum below it. All of it, text included, is rendered into a cached bitmap, so new values
 * appear only after refreshData or the color setter clears the cache. When the unit flag is false,
 * values are converted with F = C × 1.8 + 32.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewWidgetRangeTemp(context: Context) : BaseViewWidget(context) {
    private var bitmapCache: Bitmap? = null
    private var minTemp = 0
    private var maxTemp = 0
    private var currentTemp = 0
    private val textBounds = Rect()

    override fun refreshData() {
        // With no stored data the method returns before clearing the cache or invalidating, so the
        // old values stay on screen.
        val data = MyShare.getWeatherData(context) ?: return
        val tempValue = MyShare.isTempValue(context)
        data.current?.also { current ->
            currentTemp = if (tempValue) {
                Math.round(current.temp)
            } else {
                // For example 20.4 becomes 36.72 + 32 = 68.72, rounded to 69.
                Math.round(current.temp * 1.8f + 32)
            }
        }
        // Only the first daily entry is used; a null temp on it throws at the !! access.
        data.daily?.takeIf { it.isNotEmpty() }?.get(0)?.also { daily ->
            if (tempValue) {
                minTemp = Math.round(daily.temp!!.min)
                maxTemp = Math.round(daily.temp!!.max)
            } else {
                minTemp = Math.round(daily.temp!!.min * 1.8f + 32)
                maxTemp = Math.round(daily.temp!!.max * 1.8f + 32)
            }

        }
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
        bitmapCache?.recycle()
        bitmapCache = null
        super.color = color
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (bitmapCache == null) {
            val canvasWidth = width.toFloat()
            val sidePadding = (22f * canvasWidth / 100E0f).toInt()
            val padding = canvasWidth / 10f
            bitmapCache = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 8f * canvasWidth / 100
            // Draw arc
            val canvasCache = Canvas(bitmapCache!!)
            // Runs from -215 to 35 degrees, leaving a 110-degree gap at the bottom.
            canvasCache.drawArc(padding, padding, width - padding, height - padding, -215f, 250f, false, paint)
            // Draw circle
            paint.style = Paint.Style.FILL
            canvasCache.save()
            // Position of the current temperature on the 250 degree arc, NaN ends up at the end of the arc
            var angle = (currentTemp - minTemp) * 250f / (maxTemp - minTemp)
            // For min 10, max 20 and current 15 the angle is 125, the top of the arc; a current of
            // 8 gives -50 and is clamped to 0. Equal min and max divide by zero, giving an
            // infinity or NaN that these two checks clamp.
            if (angle < 0) angle = 0f
            if (!(angle <= 250)) angle = 250f
            // Subtracting 125 centres the 0..250 range on the top point where the knob is drawn,
            // so 0 lands on the arc's start and 250 on its end.
            canvasCache.rotate(angle - 125, width / 2f, height / 2f)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            canvasCache.drawCircle(width / 2f, padding, 13f * canvasWidth / 200f, paint)
            paint.xfermode = null
            canvasCache.drawCircle(width / 2f, padding, paint.strokeWidth / 2f, paint)
            canvasCache.restore()
            // Draw current weather
            textBounds[sidePadding, (36.4f * canvasWidth / 100E0f).toInt(), (canvasWidth - sidePadding).toInt()] = (62.2f * canvasWidth / 100E0f).toInt()
            OtherUtils.drawCenteredText(canvasCache, paint, StringBuilder().append(currentTemp).append("").toString(), textBounds)
            // Draw weather range
            val subSidePadding = 24.8f * canvasWidth / 100
            // Minimum and maximum share the 73%–86.4% row, split by a gap from 48% to 52% of the
            // width; for width 200 they are (49, 146, 96, 172) and (104, 146, 150, 172).
            textBounds[subSidePadding.toInt(), (73f * canvasWidth / 100).toInt(), (48f * canvasWidth / 100).toInt()] = (86.4f * canvasWidth / 100).toInt()
            OtherUtils.drawCenteredText(canvasCache, paint, StringBuilder().append(minTemp).append("").toString(), textBounds)
            textBounds[(52f * canvasWidth / 100).toInt(), (73f * canvasWidth / 100).toInt(), (canvasWidth - subSidePadding).toInt()] = (86.4f * canvasWidth / 100).toInt()
            OtherUtils.drawCenteredText(canvasCache, paint, StringBuilder().append(maxTemp).append("").toString(), textBounds)
        }
        canvas.drawBitmap(bitmapCache!!, 0f, 0f, null)
    }
}
