/*
 * Holds a single private value read from the JSON key 1h.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.item

import com.google.gson.annotations.SerializedName

class Rain {
    @SerializedName("1h")
    private var oneHour = 0.0
}
