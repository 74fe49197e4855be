package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemPaths

class ItemWidgetCountdown : ItemWidget {
    @SerializedName("style")
    @JvmField
    var style = 0

    @SerializedName("imBg")
    var bgImage: String? = null

    @SerializedName("color1")
    @JvmField
    var color1 = 0

    @SerializedName("color2")
    @JvmField
    var color2 = 0

    @SerializedName("color3")
    @JvmField
    var color3 = 0

    @SerializedName("colorText")
    @JvmField
    var colorText = 0

    @SerializedName("font")
    @JvmField
    var font: String? = null

    @SerializedName("font1")
    @JvmField
    var font1: String? = null

    @SerializedName("time")
    @JvmField
    var time: Long = 0

    @SerializedName("arrIcon")
    var arrPaths: ArrayList<ItemPaths>? = null

    @SerializedName("content")
    @JvmField
    var content: String? = null

    @SerializedName("ava1")
    var avatar1: String? = null

    @SerializedName("ava2")
    private var avatar2: String? = null

    /**
     * The caller supplies spans and widgetId. Unlike the other widgets, no timestamp id is taken
     * and style stays 0.
     */
    constructor(
        spanX: Int,
        spanY: Int,
        widgetId: Long,
        label: String?
    ) : super(spanX, spanY, widgetId, label)

    /**
     * Keeps the source's spans, widgetId and label, so the copy shares its id. Keep the field list
     * in step with copyFrom.
     */
    constructor(itemWidgetCountdown: ItemWidgetCountdown) : super(
        itemWidgetCountdown.spanX,
        itemWidgetCountdown.spanY,
        itemWidgetCountdown.widgetId,
        itemWidgetCountdown.label
    ) {
        style = itemWidgetCountdown.style
        bgImage = itemWidgetCountdown.bgImage
        color1 = itemWidgetCountdown.color1
        color2 = itemWidgetCountdown.color2
        color3 = itemWidgetCountdown.color3
        colorText = itemWidgetCountdown.colorText
        font = itemWidgetCountdown.font
        font1 = itemWidgetCountdown.font1
        time = itemWidgetCountdown.time
        // The list is shared, not copied, so editing icons in one widget changes the other too.
        arrPaths = itemWidgetCountdown.arrPaths
        content = itemWidgetCountdown.content
        avatar1 = itemWidgetCountdown.avatar1
        // avatar2 is private but still serialized under "ava2", so it has to be copied here to
        // survive duplication.
        avatar2 = itemWidgetCountdown.avatar2
    }

    fun copyFrom(itemWidgetCountdown: ItemWidgetCountdown) {
        style = itemWidgetCountdown.style
        bgImage = itemWidgetCountdown.bgImage
        color1 = itemWidgetCountdown.color1
        color2 = itemWidgetCountdown.color2
        color3 = itemWidgetCountdown.color3
        colorText = itemWidgetCountdown.colorText
        font = itemWidgetCountdown.font
        font1 = itemWidgetCountdown.font1
        time = itemWidgetCountdown.time
        // arrPaths is shared with the source after this call, as in the copy constructor.
        arrPaths = itemWidgetCountdown.arrPaths
        content = itemWidgetCountdown.content
        avatar1 = itemWidgetCountdown.avatar1
        avatar2 = itemWidgetCountdown.avatar2
    }
}
