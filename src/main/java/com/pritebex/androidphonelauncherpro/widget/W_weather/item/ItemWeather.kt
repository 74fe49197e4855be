/*
 * Root object that Gson builds from the whole weather response. It holds location, time zone and
 * name fields plus the current conditions, the hourly list and the daily list. Each of these is
 * null when its key is absent.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class ItemWeather {
    @SerializedName("lat")
    @JvmField
    var lat = 0.0

    @SerializedName("lon")
    @JvmField
    var lon = 0.0

    @SerializedName("timezone")
    @JvmField
    var timezone: String? = null

    @SerializedName("timezone_offset")
    var timezoneOffset = 0
        private set

    @SerializedName("name")
    @JvmField
    var name: String? = null

    @SerializedName("current")
    @JvmField
    var current: Current? = null

    @SerializedName("hourly")
    @JvmField
    var hourly: List<Hourly>? = null

    @SerializedName("daily")
    @JvmField
    var daily: List<Daily>? = null

}
