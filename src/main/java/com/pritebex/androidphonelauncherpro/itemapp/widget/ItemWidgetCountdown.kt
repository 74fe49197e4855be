/*
 * Holds the saved settings of a countdown widget: style, background image, colors, two fonts, a
 * time value, an icon list, content text and two avatars, each stored by Gson under its
 * SerializedName key. Unlike the other widgets here, its first constructor takes the spans,
 * widgetId and label from the caller. The copy constructor clones all fields, including the id.
 * copyFrom replaces the content and look but keeps the target's size, id and label.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths

class ItemWidgetCountdown : ItemWidget {
    @SerializedName("style")
    @JvmField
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

    @SerializedName("font1")
    @JvmField
    var secondaryFont: String? = null

    @SerializedName("time")
    @JvmField
    var time: Long = 0

    /**
     * Null until assigned, so code that reads it must handle null.
     */
    @SerializedName("arrIcon")
    var icons: ArrayList<ItemPaths>? = null

    @SerializedName("content")
    @JvmField
    var content: String? = null

    @SerializedName("ava1")
    var avatar1: String? = null

    /**
     * avatar2 is private and has no accessor, so it changes only through Gson or by copying from
     * another countdown widget.
     */
    @SerializedName("ava2")
    private var avatar2: String? = null

    /**
     * Spans and id come straight from the caller, and nothing here checks them.
     */
    constructor(
        spanX: Int,
        spanY: Int,
        widgetId: Long,
        label: String
    ) : super(spanX, spanY, widgetId, label)

    constructor(itemWidgetCountdown: ItemWidgetCountdown) : super(
        itemWidgetCountdown.spanX,
        itemWidgetCountdown.spanY,
        itemWidgetCountdown.widgetId,
        itemWidgetCountdown.label
    ) {
        style = itemWidgetCountdown.style
        backgroundImage = itemWidgetCountdown.backgroundImage
        firstColor = itemWidgetCountdown.firstColor
        secondColor = itemWidgetCountdown.secondColor
        thirdColor = itemWidgetCountdown.thirdColor
        textColor = itemWidgetCountdown.textColor
        fontName = itemWidgetCountdown.fontName
        secondaryFont = itemWidgetCountdown.secondaryFont
        time = itemWidgetCountdown.time
        // Only the reference is copied, so the new widget and its source hold the same icon list,
        // and adding to one shows in the other.
        icons = itemWidgetCountdown.icons
        content = itemWidgetCountdown.content
        avatar1 = itemWidgetCountdown.avatar1
        avatar2 = itemWidgetCountdown.avatar2
    }

    fun copyFrom(itemWidgetCountdown: ItemWidgetCountdown) {
        style = itemWidgetCountdown.style
        backgroundImage = itemWidgetCountdown.backgroundImage
        firstColor = itemWidgetCountdown.firstColor
        secondColor = itemWidgetCountdown.secondColor
        thirdColor = itemWidgetCountdown.thirdColor
        textColor = itemWidgetCountdown.textColor
        fontName = itemWidgetCountdown.fontName
        secondaryFont = itemWidgetCountdown.secondaryFont
        time = itemWidgetCountdown.time
        // icons is shared with the source after this call, as in the copy constructor.
        icons = itemWidgetCountdown.icons
        content = itemWidgetCountdown.content
        avatar1 = itemWidgetCountdown.avatar1
        avatar2 = itemWidgetCountdown.avatar2
    }
}
