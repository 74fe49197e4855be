/*
 * Holds four feels-like values that Gson reads from the matching keys; every field is private.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class FeelsLike {
    @SerializedName("day")
    private var day = 0f

    @SerializedName("night")
    private var night = 0f

    @SerializedName("eve")
    private var eve = 0f

    @SerializedName("morn")
    private var morn = 0f
}
