/*
 * Holds one hourly entry read by Gson. Timestamp, temp and weather expose getters only, uvi is a
 * public field, and the rest stay private, including a nested Rain object.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Hourly {
    @SerializedName("dt")
    var timestamp: Long = 0
        private set

    @SerializedName("temp")
    var temp = 0f
        private set

    @SerializedName("feels_like")
    private var feelsLike = 0f

    @SerializedName("pressure")
    private var pressure = 0

    @SerializedName("humidity")
    private var humidity = 0

    @SerializedName("dew_point")
    private var dewPoint = 0f

    @SerializedName("uvi")
    @JvmField
    var uvi = 0f

    @SerializedName("clouds")
    private var clouds = 0

    @SerializedName("visibility")
    private var visibility = 0

    @SerializedName("wind_speed")
    private var windSpeed = 0f

    @SerializedName("wind_deg")
    private var windDeg = 0

    @SerializedName("wind_gust")
    private var windGust = 0f

    /**
     * Stays null if the entry has no weather array, so null must be handled before indexing.
     */
    @SerializedName("weather")
    var weather: List<Weather>? = null
        private set

    @SerializedName("pop")
    private var pop = 0f

    @SerializedName("rain")
    private var rain: Rain? = null
}
