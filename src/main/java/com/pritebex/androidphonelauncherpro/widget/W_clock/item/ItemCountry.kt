/*
 * Holds one country's codes, name and list of time zones as read from JSON by Gson, which fills
 * the private fields through their serialized names; callers read them only through the getters.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.item

import com.google.gson.annotations.SerializedName

class ItemCountry {
    @SerializedName("alpha2")
    private var alpha2: String? = null

    @SerializedName("alpha3")
    private var alpha3: String? = null

    @SerializedName("name")
    private var countryName: String? = null

    @SerializedName("timezones")
    private var timeZones: ArrayList<ItemTimeZone>? = null
    fun getAlpha2(): String? {
        return alpha3
    }

    fun getAlpha3(): String? {
        return countryName
    }

    fun getTimeZones(): ArrayList<ItemTimeZone>? {
        return timeZones
    }
}
