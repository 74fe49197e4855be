/*
 * Widget item whose id and grid cell are serialized by Gson as id, locX and locY. Span sizes go to
 * the inherited fields in init, and the cell stays at -1 until setLocation sets both coordinates.
 */
package com.pritebex.androidphonelauncherpro.itemapp

import com.google.gson.annotations.SerializedName

open class ItemWidget(spanX: Int, spanY: Int, appWidgetId: Long, label: String) :
    BaseItem(2, label) {
    /** id widget  */
    @JvmField
    @SerializedName("id")
    var widgetId: Long = 0

    /** Cột được chiếm trong lưới  */
    @SerializedName("locX")
    var locationX = -1
        private set

    /** Hàng được chiếm trong lưới  */
    @SerializedName("locY")
    var locationY = -1
        private set

    init {
        widgetId = appWidgetId
        this.spanX = spanX
        this.spanY = spanY
    }

    fun setLocation(locationX: Int, locationY: Int) {
        this.locationX = locationX
        this.locationY = locationY
    }

}
