/*
 * Gson model for the JSON keys name and icons; only icons can be read from outside.
 */
package com.pritebex.androidphonelauncherpro.widget.icon.item

import com.google.gson.annotations.SerializedName

class ItemData {
    @SerializedName("name")
    private var name: String?= null
    @SerializedName("icons")
    @JvmField
    var icons: ArrayList<ItemIcon>?= null

}
