/*
 * Gson record for an app's category, keyed by package and class name; DataSaveTask writes a list
 * of these under "all_category".
 */
package com.pritebex.androidphonelauncherpro.database.item

import com.google.gson.annotations.SerializedName

class ItemLibrary {

    @SerializedName("pkg")
    @JvmField
    var pkg: String? = null

    @SerializedName("className")
    @JvmField
    var className: String? = null

    @SerializedName("category")
    @JvmField
    var category: Int = 0
}
