/*
 * Holds the saved settings of a day counter widget: style, background image, three colors, text
 * color, font, a time value, an icon list, content text and two avatars, each stored by Gson under
 * its SerializedName key. The label constructor makes a new 2 by 2 widget with the current time in
 * milliseconds as its id and style 8. The copy constructor clones everything, widgetId included,
 * so a copy and its source carry the same id.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths

class ItemWidgetDayCounter : ItemWidget {
    /**
     * Without JvmField, Java reaches style through getStyle and setStyle.
     */
    @SerializedName("style")
    var style = 0

    @SerializedName("imBg")
    var backgroundImage: String? = null

    @SerializedName("color1")
    @JvmField
    var firstColor = 0

    @SerializedName("color2")
    @JvmField
    var secondColor = 0

    @SerializedName("color3")
    @JvmField
    var thirdColor = 0

    @SerializedName("colorText")
    @JvmField
    var textColor = 0

    @SerializedName("font")
    @JvmField
    var fontName: String? = null

    @SerializedName("time")
    @JvmField
    var time: Long = 0

    @SerializedName("arrIcon")
    var icons: ArrayList<ItemPaths>? = null

    @SerializedName("content")
    @JvmField
    var content: String? = null

    @SerializedName("ava1")
    var avatar1: String? = null

    /**
     * Unlike in the countdown widget, avatar2 here is public and can be read or set directly.
     */
    @SerializedName("ava2")
    var avatar2: String? = null

    constructor(label: String) : super(2, 2, System.currentTimeMillis(), label) {
        // Overrides the field default of 0, so a new widget starts at style 8.
        style = 8
    }

    constructor(itemWidgetDayCounter: ItemWidgetDayCounter) : super(
        itemWidgetDayCounter.spanX,
        itemWidgetDayCounter.spanY,
        itemWidgetDayCounter.widgetId,
        itemWidgetDayCounter.label
    ) {
        style = itemWidgetDayCounter.style
        backgroundImage = itemWidgetDayCounter.backgroundImage
        firstColor = itemWidgetDayCounter.firstColor
        secondColor = itemWidgetDayCounter.secondColor
        thirdColor = itemWidgetDayCounter.thirdColor
        textColor = itemWidgetDayCounter.textColor
        fontName = itemWidgetDayCounter.fontName
        time = itemWidgetDayCounter.time
        // The icon list is shared by reference with the source, not duplicated, so edits through
        // either widget show in both.
        icons = itemWidgetDayCounter.icons
        content = itemWidgetDayCounter.content
        avatar1 = itemWidgetDayCounter.avatar1
        avatar2 = itemWidgetDayCounter.avatar2
    }

    /**
     * Copies appearance and content only; spans, widgetId and label stay unchanged. icons ends
     * up shared with the source.
     */
    fun copyFrom(itemWidgetDayCounter: ItemWidgetDayCounter) {
        style = itemWidgetDayCounter.style
        backgroundImage = itemWidgetDayCounter.backgroundImage
        firstColor = itemWidgetDayCounter.firstColor
        secondColor = itemWidgetDayCounter.secondColor
        thirdColor = itemWidgetDayCounter.thirdColor
        textColor = itemWidgetDayCounter.textColor
        fontName = itemWidgetDayCounter.fontName
        time = itemWidgetDayCounter.time
        icons = itemWidgetDayCounter.icons
        content = itemWidgetDayCounter.content
        avatar1 = itemWidgetDayCounter.avatar1
        avatar2 = itemWidgetDayCounter.avatar2
    }
}
