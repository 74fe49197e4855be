/*
 * Holds the saved settings of a calendar widget: background image, three colors, the colors kept
 * under colorToday and colorOther, and a font, each stored by Gson under its SerializedName key.
 * New instances are 2 by 2 with the current time in milliseconds as id. The copy constructor keeps
 * the source's id, so a copy and its source share it. copyFrom changes only the listed fields and
 * keeps the target's size, id and label.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetCalendar : ItemWidget {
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
    
    @SerializedName("colorToday") 
    @JvmField
    var todayColor = 0
    
    @SerializedName("colorOther") 
    @JvmField
    var otherColor = 0
    
    @SerializedName("font") 
    @JvmField
    var fontName: String? = null

    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str)

    constructor(itemWidgetCalendar: ItemWidgetCalendar) : super(
        itemWidgetCalendar.spanX, itemWidgetCalendar.spanY, itemWidgetCalendar.widgetId, itemWidgetCalendar.label
    ) {
        backgroundImage = itemWidgetCalendar.backgroundImage
        firstColor = itemWidgetCalendar.firstColor
        secondColor = itemWidgetCalendar.secondColor
        thirdColor = itemWidgetCalendar.thirdColor
        todayColor = itemWidgetCalendar.todayColor
        otherColor = itemWidgetCalendar.otherColor
        // fontName is copied as a reference, but Strings are immutable, so later edits to the
        // source cannot change the copy.
        fontName = itemWidgetCalendar.fontName
    }

    fun copyFrom(itemWidgetCalendar: ItemWidgetCalendar) {
        backgroundImage = itemWidgetCalendar.backgroundImage
        firstColor = itemWidgetCalendar.firstColor
        secondColor = itemWidgetCalendar.secondColor
        thirdColor = itemWidgetCalendar.thirdColor
        todayColor = itemWidgetCalendar.todayColor
        otherColor = itemWidgetCalendar.otherColor
        fontName = itemWidgetCalendar.fontName
    }
}
