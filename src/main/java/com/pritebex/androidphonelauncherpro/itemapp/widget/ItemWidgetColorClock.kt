/*
 * Holds the saved settings of a color clock widget: style, one ItemTimeShow, background image,
 * three colors, text color and two fonts, each stored by Gson under its SerializedName key. New
 * widgets are 2 by 2 with the current time in milliseconds as id. The copy constructor clones
 * every field, id included. copyFrom overwrites the settings but keeps the target's size, id and
 * label.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

class ItemWidgetColorClock : ItemWidget {
    @SerializedName("style")
    @JvmField
    var style = 0

    @SerializedName("itemTimeShow")
    var timeShow: ItemTimeShow? = null
        private set

    @SerializedName("imBg")
    var backgroundImage: String? = null

    /**
     * These fields lack JvmField, so Java reaches them through getFirstColor and setFirstColor
     * style accessors.
     */
    @SerializedName("color1")
    var firstColor = 0

    @SerializedName("color2")
    var secondColor = 0

    @SerializedName("color3")
    var thirdColor = 0

    @SerializedName("colorText")
    var textColor = 0

    @SerializedName("font")
    var fontName: String? = null

    @SerializedName("font1")
    var secondaryFont: String? = null

    constructor(label: String) : super(2, 2, System.currentTimeMillis(), label)

    constructor(itemWidgetColorClock: ItemWidgetColorClock) : super(
        itemWidgetColorClock.spanX,
        itemWidgetColorClock.spanY,
        itemWidgetColorClock.widgetId,
        itemWidgetColorClock.label
    ) {
        style = itemWidgetColorClock.style
        timeShow = itemWidgetColorClock.timeShow
        backgroundImage = itemWidgetColorClock.backgroundImage
        firstColor = itemWidgetColorClock.firstColor
        secondColor = itemWidgetColorClock.secondColor
        thirdColor = itemWidgetColorClock.thirdColor
        textColor = itemWidgetColorClock.textColor
        fontName = itemWidgetColorClock.fontName
        secondaryFont = itemWidgetColorClock.secondaryFont
    }

    fun copyFrom(itemWidgetColorClock: ItemWidgetColorClock) {
        style = itemWidgetColorClock.style
        // The same ItemTimeShow object is now shared with the source, so changing it through one
        // widget changes both.
        timeShow = itemWidgetColorClock.timeShow
        backgroundImage = itemWidgetColorClock.backgroundImage
        firstColor = itemWidgetColorClock.firstColor
        secondColor = itemWidgetColorClock.secondColor
        thirdColor = itemWidgetColorClock.thirdColor
        textColor = itemWidgetColorClock.textColor
        fontName = itemWidgetColorClock.fontName
        secondaryFont = itemWidgetColorClock.secondaryFont
    }
}
