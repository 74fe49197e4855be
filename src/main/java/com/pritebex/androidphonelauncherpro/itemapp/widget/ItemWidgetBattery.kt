/*
 * Holds the saved settings of a battery widget: background image, avatar, three colors, text color
 * and font, each stored by Gson under its SerializedName key. A new widget is 2 by 2 and gets the
 * current time in milliseconds as its id. The copy constructor clones every field, widgetId
 * included, while copyFrom overwrites only these settings and keeps the target's spans, id and
 * label.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetBattery : ItemWidget {
    @SerializedName("imBg")
    var backgroundImage: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    /**
     * JvmField exposes these as plain public fields to Java, with no getter or setter.
     */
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

    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str)

    constructor(itemWidgetBattery: ItemWidgetBattery) : super(
        itemWidgetBattery.spanX, itemWidgetBattery.spanY, itemWidgetBattery.widgetId, itemWidgetBattery.label
    ) {
        backgroundImage = itemWidgetBattery.backgroundImage
        avatar = itemWidgetBattery.avatar
        firstColor = itemWidgetBattery.firstColor
        secondColor = itemWidgetBattery.secondColor
        thirdColor = itemWidgetBattery.thirdColor
        textColor = itemWidgetBattery.textColor
        fontName = itemWidgetBattery.fontName
    }

    fun copyFrom(itemWidgetBattery: ItemWidgetBattery) {
        backgroundImage = itemWidgetBattery.backgroundImage
        avatar = itemWidgetBattery.avatar
        firstColor = itemWidgetBattery.firstColor
        secondColor = itemWidgetBattery.secondColor
        thirdColor = itemWidgetBattery.thirdColor
        textColor = itemWidgetBattery.textColor
        fontName = itemWidgetBattery.fontName
    }
}
