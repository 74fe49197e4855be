/*
 * Holds a nullable data string and name, both read from JSON. Each is null when its key is
 * missing.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemDownload {
    @SerializedName("data")
    @JvmField
    var data: String? = null
    @SerializedName("name")
    @JvmField
    var name: String? = null

}
