package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

class ItemWidgetColorClock : ItemWidget {
    @SerializedName("style")
    @JvmField
    var style = 0

    /**
     * Only this class can assign it; Gson writes the field by reflection.
     */
    @SerializedName("itemTimeShow")
    var timeShow: ItemTimeShow? = null
        private set

    @SerializedName("imBg")
    var imBg: String? = null

    @SerializedName("color1")
    var color1 = 0

    @SerializedName("color2")
    var color2 = 0

    @SerializedName("color3")
    var color3 = 0

    @SerializedName("colorText")
    var colorText = 0

    @SerializedName("font")
    var font: String? = null

    @SerializedName("font1")
    var font1: String? = null

    /**
     * Keeps the source's spans, widgetId and label, so the copy shares its id. Keep the field list
     * in step with copyFrom.
     */
    constructor(itemWidgetColorClock: ItemWidgetColorClock) : super(
        itemWidgetColorClock.spanX,
        itemWidgetColorClock.spanY,
        itemWidgetColorClock.widgetId,
        itemWidgetColorClock.label
    ) {
        style = itemWidgetColorClock.style
        // Assigns the same ItemTimeShow object, not a copy, so changes to it show in both widgets.
        timeShow = itemWidgetColorClock.timeShow
        imBg = itemWidgetColorClock.imBg
        color1 = itemWidgetColorClock.color1
        color2 = itemWidgetColorClock.color2
        color3 = itemWidgetColorClock.color3
        colorText = itemWidgetColorClock.colorText
        font = itemWidgetColorClock.font
        font1 = itemWidgetColorClock.font1
    }

    fun copyFrom(itemWidgetColorClock: ItemWidgetColorClock) {
        style = itemWidgetColorClock.style
        // Shares the ItemTimeShow object with the source, as in the copy constructor.
        timeShow = itemWidgetColorClock.timeShow
        imBg = itemWidgetColorClock.imBg
        color1 = itemWidgetColorClock.color1
        color2 = itemWidgetColorClock.color2
        color3 = itemWidgetColorClock.color3
        colorText = itemWidgetColorClock.colorText
        font = itemWidgetColorClock.font
        font1 = itemWidgetColorClock.font1
    }
}
