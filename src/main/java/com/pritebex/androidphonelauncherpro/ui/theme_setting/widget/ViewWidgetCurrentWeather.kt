package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF

import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather

/**
 * Wide widget: the current condition's icon on the left, the temperature beside it and the
 * condition's description with the place name below.
 */
class ViewWidgetCurrentWeather(context: Context) : BaseViewWidget(context) {
    private var icon: Bitmap? = null
    private var tempText = "--"
    private var description = ""
    private var conditionText = ""
    private val iconBounds = RectF()
    private val textBounds = Rect()

    /**
     * Without data, the last values stay.
     */
    override fun refreshData() {
        val data = MyShare.getWeatherData(context) ?: return
        data.current?.also { current ->
            tempText = UtilsWeather.formatTemperature(context, current.temp)
            current.weather?.firstOrNull()?.also {
                icon = UtilsWeather.loadWeatherIcon(context, it)
                conditionText = it.description ?: ""
                description = conditionText
            }
        }
        data.name?.takeIf { it.isNotEmpty() }?.also { description = "$conditionText, $it" }
        invalidate()
    }

    init {
        refreshData()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val h = height.toFloat()
        val pad = h / 10f
        // The icon is a square of 60% of the height, from the left edge.
        iconBounds.set(pad, pad, pad + 6f * h / 10f, pad + 6f * h / 10f)
        icon?.also { canvas.drawBitmap(it, null, iconBounds, null) }
        paint.alpha = 255
        textBounds.set((iconBounds.right + pad).toInt(), pad.toInt(), (width - pad).toInt(), iconBounds.bottom.toInt())
        OtherUtils.drawFittedText(canvas, Paint.Align.LEFT, paint, textBounds, tempText)
        paint.alpha = 180
        textBounds.set(pad.toInt(), (iconBounds.bottom + pad / 2).toInt(), (width - pad).toInt(), (h - pad / 2).toInt())
        OtherUtils.drawFittedText(canvas, Paint.Align.LEFT, paint, textBounds, description)
        paint.alpha = 255
    }
}
