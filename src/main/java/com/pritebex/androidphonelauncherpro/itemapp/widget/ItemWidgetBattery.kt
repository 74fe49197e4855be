package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetBattery : ItemWidget {
    @SerializedName("imBg")
    var bgImage: String? = null

    @SerializedName("avatar")
    var bgIcon: String? = null

    @SerializedName("color1")
    @JvmField
    var colorFirst = 0

    @SerializedName("color2")
    @JvmField
    var colorBorder = 0

    @SerializedName("color3")
    @JvmField
    var colorBg = 0

    @SerializedName("colorText")
    @JvmField
    var colorText = 0

    @SerializedName("font")
    @JvmField
    var font: String? = null

    /**
     * New widgets start at 2x2 with the current time as widgetId; every color stays 0 until set.
     */
    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str)

    /**
     * Keeps the source's spans, widgetId and label, so the copy shares its id. Keep the field list
     * in step with copyFrom.
     */
    constructor(itemWidgetBattery: ItemWidgetBattery) : super(
        itemWidgetBattery.spanX, itemWidgetBattery.spanY, itemWidgetBattery.widgetId, itemWidgetBattery.label
    ) {
        bgImage = itemWidgetBattery.bgImage
        bgIcon = itemWidgetBattery.bgIcon
        colorFirst = itemWidgetBattery.colorFirst
        colorBorder = itemWidgetBattery.colorBorder
        colorBg = itemWidgetBattery.colorBg
        colorText = itemWidgetBattery.colorText
        font = itemWidgetBattery.font
    }

    /**
     * Copies appearance only; spans, widgetId and label of this widget stay unchanged.
     */
    fun copyFrom(itemWidgetBattery: ItemWidgetBattery) {
        bgImage = itemWidgetBattery.bgImage
        bgIcon = itemWidgetBattery.bgIcon
        colorFirst = itemWidgetBattery.colorFirst
        colorBorder = itemWidgetBattery.colorBorder
        colorBg = itemWidgetBattery.colorBg
        colorText = itemWidgetBattery.colorText
        font = itemWidgetBattery.font
    }
}
