package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetCalendar : ItemWidget {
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
    
    @SerializedName("colorToday") 
    @JvmField
    var colorToday = 0
    
    @SerializedName("colorOther") 
    @JvmField
    var colorOther = 0
    
    @SerializedName("font") 
    @JvmField
    var font: String? = null

    /**
     * New widgets start at 2x2 with the current time as widgetId; colors stay 0 and fonts null
     * until set.
     */
    constructor(str: String) : super(2, 2, System.currentTimeMillis(), str)

    /**
     * Keeps the source's spans, widgetId and label, so the copy shares its id. Keep the field list
     * in step with copyFrom.
     */
    constructor(itemWidgetCalendar: ItemWidgetCalendar) : super(
        itemWidgetCalendar.spanX, itemWidgetCalendar.spanY, itemWidgetCalendar.widgetId, itemWidgetCalendar.label
    ) {
        bgImage = itemWidgetCalendar.bgImage
        color1 = itemWidgetCalendar.color1
        color2 = itemWidgetCalendar.color2
        color3 = itemWidgetCalendar.color3
        colorToday = itemWidgetCalendar.colorToday
        colorOther = itemWidgetCalendar.colorOther
        font = itemWidgetCalendar.font
    }

    /**
     * Copies appearance only; spans, widgetId and label remain this widget's own.
     */
    fun copyFrom(itemWidgetCalendar: ItemWidgetCalendar) {
        bgImage = itemWidgetCalendar.bgImage
        color1 = itemWidgetCalendar.color1
        color2 = itemWidgetCalendar.color2
        color3 = itemWidgetCalendar.color3
        colorToday = itemWidgetCalendar.colorToday
        colorOther = itemWidgetCalendar.colorOther
        font = itemWidgetCalendar.font
    }
}
