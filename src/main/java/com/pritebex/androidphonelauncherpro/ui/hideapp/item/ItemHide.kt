/*
 * Holds a package and class name pair that Gson maps to the keys "pkg" and "className". Both stay
 * null unless set.
 */
package com.pritebex.androidphonelauncherpro.ui.hideapp.item

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class ItemHide {
    @SerializedName("pkg")
    @JvmField
    var packageName: String? = null

    @SerializedName("className")
    @JvmField
    var className: String? = null

    constructor() {}
    constructor(packageName: String?, className: String?) {
        this.packageName = packageName
        this.className = className
    }
}
