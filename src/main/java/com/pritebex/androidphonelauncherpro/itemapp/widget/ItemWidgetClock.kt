/*
 * Holds a clock widget's style and four ItemTimeShow entries stored under the keys t1 to t4. Each
 * new widget is 2 by 2, gets the current time in milliseconds as its id, and starts with entries
 * for the IANA zones Asia/Kolkata, Europe/Paris, America/New_York and Europe/London.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

class ItemWidgetClock(str: String) : ItemWidget(2, 2, System.currentTimeMillis(), str) {
    @SerializedName("style")
    @JvmField
    var style = 0

    @SerializedName("t1")
    @JvmField
    var firstTime =
        ItemTimeShow("IND", "India", "Asia/Kolkata", "+0530", "Kolkata")

    @SerializedName("t2")
    @JvmField
    var secondTime =
        ItemTimeShow("FRA", "France", "Europe/Paris", "+0100", "Paris")

    @SerializedName("t3")
    @JvmField
    var thirdTime =
        ItemTimeShow("USA", "United States", "America/New_York", "-0400", "New York")

    @SerializedName("t4")
    @JvmField
    var fourthTime =
        ItemTimeShow("GBR", "United Kingdom", "Europe/London", "+0000", "London")
}
