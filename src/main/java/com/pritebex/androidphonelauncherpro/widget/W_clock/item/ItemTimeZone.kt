package com.pritebex.androidphonelauncherpro.widget.W_clock.item

import com.google.gson.annotations.SerializedName

/**
 * One time zone of an ItemCountry, filled by Gson; gmtOffset is the offset in seconds, read as
 * text.
 */
class ItemTimeZone {
    @SerializedName("zoneName")
    var zoneName: String? = null

    @SerializedName("gmtOffset")
    var gmtOffset: String? = null

    @SerializedName("tzName")
    var tzName: String? = null
}
