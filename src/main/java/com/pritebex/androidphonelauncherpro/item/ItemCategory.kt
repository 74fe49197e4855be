/*
 * Holds a numeric category and its name, both read from JSON. A missing key leaves category at
 * zero and name empty.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemCategory {
    @SerializedName("category")
    @JvmField
    var category: Int = 0
    @SerializedName("name")
    @JvmField
    var name: String = ""
}
