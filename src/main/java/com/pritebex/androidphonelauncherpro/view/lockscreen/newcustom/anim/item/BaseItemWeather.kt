/*
 * Base for animated weather items: each holds optional weather data, draws itself, advances per
 * frame and frees resources.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.graphics.Canvas
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

abstract class BaseItemWeather(val itemWeather: ItemWeather?) {
    abstract fun release()
    abstract fun draw(canvas: Canvas?)
    abstract fun update()
}
