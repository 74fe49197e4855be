/*
 * Holds one current-conditions object that Gson fills from JSON, matching each field to the key
 * named in its SerializedName annotation. JvmField members are plain public fields for Java
 * callers, and the private ones have no accessor. A key missing from the JSON leaves its field at
 * zero or null.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Current {
    @SerializedName("dt")
    @JvmField
    var timestamp: Long = 0

    @SerializedName("sunrise")
    @JvmField
    var sunrise: Long = 0

    @SerializedName("sunset")
    @JvmField
    var sunset: Long = 0

    @SerializedName("temp")
    @JvmField
    var temp = 0f

    @SerializedName("feels_like")
    private var feelsLike = 0f

    @SerializedName("pressure")
    private var pressure = 0

    @SerializedName("humidity")
    @JvmField
    var humidity = 0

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
    @JvmField
    var windSpeed = 0f

    @SerializedName("wind_deg")
    private var windDeg = 0

    @SerializedName("weather")
    @JvmField
    var weather: List<Weather>? = null
}
