/*
 * Holds the saved settings of an analog clock widget, each stored by Gson under the key in its
 * SerializedName. The string constructor makes a new 2 by 2 widget with the current time in
 * milliseconds as id. The copy constructor clones every field, including spanX, spanY, widgetId
 * and label, so a copy carries its source's id. copyFrom overwrites only the appearance fields of
 * an existing widget and leaves its size, id and label as they were.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetAnalog : ItemWidget {
    /**
     * Changing a SerializedName key stops widgets saved under the old key from loading that value,
     * while renaming the Kotlin property alone does not.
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

    @SerializedName("colorOther")
    @JvmField
    var otherColor = 0

    @SerializedName("circle")
    var isCircle = false

    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str) {
        // New widgets start at style 6 rather than the field default 0.
        style = 6
    }

    constructor(itemWidgetAnalog: ItemWidgetAnalog) : super(
        itemWidgetAnalog.spanX, itemWidgetAnalog.spanY, itemWidgetAnalog.widgetId, itemWidgetAnalog.label
    ) {
        style = itemWidgetAnalog.style
        backgroundImage = itemWidgetAnalog.backgroundImage
        firstColor = itemWidgetAnalog.firstColor
        secondColor = itemWidgetAnalog.secondColor
        thirdColor = itemWidgetAnalog.thirdColor
        textColor = itemWidgetAnalog.textColor
        fontName = itemWidgetAnalog.fontName
        otherColor = itemWidgetAnalog.otherColor
        isCircle = itemWidgetAnalog.isCircle
    }

    fun copyFrom(itemWidgetAnalog: ItemWidgetAnalog) {
        style = itemWidgetAnalog.style
        backgroundImage = itemWidgetAnalog.backgroundImage
        firstColor = itemWidgetAnalog.firstColor
        secondColor = itemWidgetAnalog.secondColor
        thirdColor = itemWidgetAnalog.thirdColor
        textColor = itemWidgetAnalog.textColor
        fontName = itemWidgetAnalog.fontName
        otherColor = itemWidgetAnalog.otherColor
        isCircle = itemWidgetAnalog.isCircle
    }
}
