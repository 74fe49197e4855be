/*
 * Holds one daily forecast entry read by Gson, with nested Temp and FeelsLike objects and a
 * Weather list. JvmField members are public fields, the three moon values expose getters only, and
 * the rest stay private. Absent keys keep zero or null.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Daily {
    @SerializedName("dt")
    @JvmField
    var timestamp: Long = 0

    @SerializedName("sunrise")
    @JvmField
    var sunrise: Long = 0

    @SerializedName("sunset")
    @JvmField
    var sunset: Long = 0

    @SerializedName("moonrise")
    var moonrise: Long = 0
        private set

    @SerializedName("moonset")
    var moonset: Long = 0
        private set

    @SerializedName("moon_phase")
    var moonPhase = 0f
        private set

    /**
     * Null when the entry has no temp object, so it must be checked before day, min or max is
     * read.
     */
    @SerializedName("temp")
    @JvmField
    var temp: Temp? = null

    @SerializedName("feels_like")
    private var feelsLike: FeelsLike? = null

    @SerializedName("pressure")
    private var pressure = 0

    @SerializedName("humidity")
    @JvmField
    var humidity = 0

    @SerializedName("dew_point")
    private var dewPoint = 0f

    @SerializedName("wind_speed")
    private var windSpeed = 0f

    @SerializedName("wind_deg")
    private var windDeg = 0

    @SerializedName("weather")
    @JvmField
    var weather: List<Weather>? = null

    @SerializedName("clouds")
    private var clouds = 0

    @SerializedName("pop")
    private var pop = 0f

    @SerializedName("uvi")
    private var uvi = 0f

    /**
     * Rain and snow are plain numbers here, while Hourly reads rain as a nested Rain object.
     */
    @SerializedName("rain")
    private var rain = 0f

    @SerializedName("snow")
    private var snow = 0f
}
