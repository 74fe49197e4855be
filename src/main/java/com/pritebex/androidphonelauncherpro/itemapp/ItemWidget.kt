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
    private var locationX = -1

    /** Hàng được chiếm trong lưới  */
    @SerializedName("locY")
    private var locationY = -1

    /**
     * This block must stay below the property declarations. Initializers run in order, so an
     * earlier init would have widgetId reset to 0.
     */
    init {
        widgetId = appWidgetId
        this.spanX = spanX
        this.spanY = spanY
    }

    fun getLocationX(): Int {
        return locationX
    }

    fun getLocationY(): Int {
        return locationY
    }

    /**
     * Both coordinates stay -1 until this is called.
     */
    fun setLocation(locationX: Int, locationY: Int) {
        this.locationX = locationX
        this.locationY = locationY
    }

}
