/*
 * Holds daily temperatures read by Gson; day, min and max are public fields, while night, eve and
 * morn stay private.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Temp {
    @SerializedName("day")
    @JvmField
    var day = 0f

    @SerializedName("min")
    @JvmField
    var min = 0f

    @SerializedName("max")
    @JvmField
    var max = 0f

    @SerializedName("night")
    private var night = 0f

    @SerializedName("eve")
    private var eve = 0f

    @SerializedName("morn")
    private var morn = 0f
}
