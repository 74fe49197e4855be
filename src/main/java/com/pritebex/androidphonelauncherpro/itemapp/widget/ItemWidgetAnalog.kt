package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetAnalog : ItemWidget {
    @SerializedName("style")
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

    @SerializedName("colorOther")
    @JvmField
    var colorOther = 0

    @SerializedName("circle")
    var isCircle = false

    /**
     * New widgets start at 2x2 with the current time as widgetId and style 6, not the field
     * default of 0.
     */
    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str) {
        style = 6
    }

    /**
     * Keeps the source's spans, widgetId and label, so the copy carries the same id. Add any new
     * field here and in copyFrom.
     */
    constructor(itemWidgetAnalog: ItemWidgetAnalog) : super(
        itemWidgetAnalog.spanX, itemWidgetAnalog.spanY, itemWidgetAnalog.widgetId, itemWidgetAnalog.label
    ) {
        style = itemWidgetAnalog.style
        bgImage = itemWidgetAnalog.bgImage
        color1 = itemWidgetAnalog.color1
        color2 = itemWidgetAnalog.color2
        color3 = itemWidgetAnalog.color3
        colorText = itemWidgetAnalog.colorText
        font = itemWidgetAnalog.font
        colorOther = itemWidgetAnalog.colorOther
        isCircle = itemWidgetAnalog.isCircle
    }

    /**
     * Copies appearance only; spans, widgetId and label of this widget stay unchanged.
     */
    fun copyFrom(itemWidgetAnalog: ItemWidgetAnalog) {
        style = itemWidgetAnalog.style
        bgImage = itemWidgetAnalog.bgImage
        color1 = itemWidgetAnalog.color1
        color2 = itemWidgetAnalog.color2
        color3 = itemWidgetAnalog.color3
        colorText = itemWidgetAnalog.colorText
        font = itemWidgetAnalog.font
        colorOther = itemWidgetAnalog.colorOther
        isCircle = itemWidgetAnalog.isCircle
    }
}
