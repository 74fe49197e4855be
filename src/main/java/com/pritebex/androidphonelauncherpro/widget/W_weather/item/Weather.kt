/*
 * Describes one weather condition: a numeric id, whose hundreds digit UtilsWeather maps to a
 * category, plus main, description and icon strings.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Weather {
    @SerializedName("id")
    @JvmField
    var id = 0

    @SerializedName("main")
    @JvmField
    var main: String? = null

    @SerializedName("description")
    @JvmField
    var description: String? = null

    @SerializedName("icon")
    @JvmField
    var icon: String? = null
}
