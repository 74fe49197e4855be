/*
 * Pairs a package name with a count, stored under the JSON keys "pkg" and "count".
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemCountNotification {
    @SerializedName("pkg")
    @JvmField
    var packageName: String? = null

    @SerializedName("count")
    @JvmField
    var count: Int = 0

    /**
     * The empty constructor leaves packageName null and count zero.
     */
    constructor()
    constructor(packageName: String?, count: Int) {
        this.packageName = packageName
        this.count = count
    }


}
