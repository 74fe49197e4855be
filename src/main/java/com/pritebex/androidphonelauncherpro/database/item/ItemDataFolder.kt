/*
 * Gson record for a folder, holding its label and the ItemDataApp entries inside it; both stay
 * null until set.
 */
package com.pritebex.androidphonelauncherpro.database.item

import com.google.gson.annotations.SerializedName

class ItemDataFolder {
    @SerializedName("arrApp")
    @JvmField
    var arrApp: ArrayList<ItemDataApp>? = null

    @SerializedName("label")
    @JvmField
    var label: String? = null
}
