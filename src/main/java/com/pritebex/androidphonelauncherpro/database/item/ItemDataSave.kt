/*
 * Gson record for one saved home-page item, built by MyDatabase.toWidgetSave: a position plus one
 * nullable slot for each kind of item, either an app, a folder or one of the widget types. Every
 * slot defaults to null, and Gson leaves null fields out by default, so the stored JSON holds only
 * the slots that were filled. The JSON keys come from @SerializedName, so the stored names stay
 * fixed if a property is renamed.
 */
package com.pritebex.androidphonelauncherpro.database.item

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather

class ItemDataSave {

    /**
     * The stored key is capitalised ("ItemDataApp"), unlike the property, and the same holds for
     * the folder slot below; data already saved depends on these exact keys.
     */
    @SerializedName("ItemDataApp")
    @JvmField
    var itemDataApp: ItemDataApp? = null

    @SerializedName("ItemDataFolder")
    @JvmField
    var itemDataFolder: ItemDataFolder? = null

    /**
     * Stored as "x" and "y". Because the class has a no-argument constructor, Gson runs these
     * initialisers, so an entry read back without a position keeps 0f.
     */
    @SerializedName("x")
    @JvmField
    var posX: Float = 0f

    @SerializedName("y")
    @JvmField
    var posY: Float = 0f

    /**
     * Each widget slot stores the widget item object itself, so that class's own fields and
     * annotations decide the shape of its JSON.
     */
    @SerializedName("itemWidgetCollectApp")
    @JvmField
    var itemWidgetCollectApp: ItemWidgetCollectApp? = null

    @SerializedName("itemWidgetColorClock")
    @JvmField
    var itemWidgetColorClock: ItemWidgetColorClock? = null

    @SerializedName("itemWidgetWeather")
    @JvmField
    var itemWidgetWeather: ItemWidgetWeather? = null

    @SerializedName("itemWidgetClock")
    @JvmField
    var itemWidgetClock: ItemWidgetClock? = null

    @SerializedName("itemWidgetAnalog")
    @JvmField
    var itemWidgetAnalog: ItemWidgetAnalog? = null

    @SerializedName("itemWidgetCountdown")
    @JvmField
    var itemWidgetCountdown: ItemWidgetCountdown? = null

    @SerializedName("itemWidgetDayCounter")
    @JvmField
    var itemWidgetDayCounter: ItemWidgetDayCounter? = null

    @SerializedName("itemWidgetCalendar")
    @JvmField
    var itemWidgetCalendar: ItemWidgetCalendar? = null

    @SerializedName("itemWidgetSystem")
    @JvmField
    var itemWidgetSystem: ItemWidgetSystem? = null

    @SerializedName("itemWidgetContact")
    @JvmField
    var itemWidgetContact: ItemWidgetContact? = null

    @SerializedName("itemWidgetPhoto")
    @JvmField
    var itemWidgetPhoto: ItemWidgetPhoto? = null

    @SerializedName("itemWidgetBattery")
    @JvmField
    var itemWidgetBattery: ItemWidgetBattery? = null
}
