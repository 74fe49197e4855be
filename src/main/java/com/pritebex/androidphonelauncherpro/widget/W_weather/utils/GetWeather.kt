/*
 * Starts a new thread that runs IconLoadTask with the given context, handler and coordinates, and
 * returns at once.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.utils

import android.content.Context
import android.os.Handler
import launcher.icon.IconLoadTask

object GetWeather {
    @JvmStatic
    fun fetchWeather(context: Context?, handler: Handler?, lat: String?, lon: String?) {
        val thread = Thread(IconLoadTask(context, handler, lat, lon))
        thread.start()
    }
}
