/*
 * Gson record for one app entry: package, label, class name, an icon path and an integer
 * appIconChange defaulting to 0. The stored keys come from @SerializedName, not the property
 * names.
 */
package com.pritebex.androidphonelauncherpro.database.item

import com.google.gson.annotations.SerializedName

class ItemDataApp {

    @SerializedName("pkg")
    @JvmField
    var pkg: String? = null

    @SerializedName("label")
    @JvmField
    var label: String? = null

    @SerializedName("className")
    @JvmField
    var className: String? = null

    @SerializedName("pathIcon")
    @JvmField
    var pathIcon: String? = null

    @SerializedName("appIconChange")
    @JvmField
    var appIconChange: Int = 0
}
