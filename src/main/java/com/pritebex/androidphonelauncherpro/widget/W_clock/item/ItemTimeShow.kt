/*
 * Holds one clock entry for display: the country name and code, the zone's offset, its zone ID and
 * its short name, each mapped to a JSON key for Gson. Callers build an entry from all five values
 * or copy another entry field by field. They then read the zone ID and short name directly and the
 * other fields through getters.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.item

import com.google.gson.annotations.SerializedName

class ItemTimeShow {
    @SerializedName("nameCountry")
    private var nameCountry: String

    @SerializedName("alpha3")
    private var alpha3: String

    @SerializedName("offset")
    private var offset: String

    @SerializedName("name")
    @JvmField
    var timeZoneId: String

    @SerializedName("shortname")
    @JvmField
    var shortName: String

    constructor(
        alpha3: String,
        nameCountry: String,
        timeZoneId: String,
        offset: String,
        shortName: String
    ) {
        this.alpha3 = alpha3
        this.nameCountry = nameCountry
        this.timeZoneId = timeZoneId
        this.offset = offset
        this.shortName = shortName
    }

    constructor(itemTimeShow: ItemTimeShow) {
        nameCountry = itemTimeShow.nameCountry
        alpha3 = itemTimeShow.alpha3
        offset = itemTimeShow.offset
        timeZoneId = itemTimeShow.timeZoneId
        shortName = itemTimeShow.shortName
    }

    fun getAlpha3(): String {
        return alpha3
    }

    fun getNameCountry(): String {
        return nameCountry
    }
}
