/*
 * Builds the weather widget's settings screen: it sets the title, card image and texts, attaches
 * an ItemWidgetWeather as the widget to add, and fills three preview pages with live weather
 * views.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather

import android.content.Context
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

/**
 * Settings page for the weather widget: the small, medium and large layouts of the stored weather
 * on pages 0 to 2.
 */
class SettingWeather(context: Context) : BaseSettingWidget(context) {
    init {
        setTitle(R.drawable.img_weather, resources.getString(R.string.weather))
        cardImage.setImageResource(R.drawable.img_weather)
        setTexts(intArrayOf(R.string.weather), intArrayOf(R.string.when_weather_change))
        itemWidget = ItemWidgetWeather(context.getString(R.string.weather))
        // Pages 0, 1 and 2 get styles 4, 8 and 16, which refreshWeatherImage draws as the small,
        // medium and large layouts. The image and style must be set before the refresh, because
        // drawing returns early while no image is set.
        for ((page, style) in intArrayOf(4, 8, 16).withIndex()) {
            val weather = ViewWeather(context)
            val image = ImageView(context)
            weather.weatherImage = image
            weather.layoutStyle = style
            weather.addView(image, -1, -1)
            weather.refreshWeatherImage()
            getPageCard(page)?.addView(weather, -1, -1)
        }
    }
}
