/*
 * Holds an app reference for Gson serialization: an integer id plus the package and class name
 * copied from an ItemApplication. pkg and className stay null when no app is given or when the
 * no-argument constructor is used.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.item

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ItemFav {
    @SerializedName("id")
    private var id = 0

    @SerializedName("pkg")
    private var pkg: String? = null

    @SerializedName("className")
    private var className: String? = null

    constructor(id: Int, itemApp: ItemApplication?) {
        this.id = id
        if (itemApp != null) {
            pkg = itemApp.packageName
            className = itemApp.className
        }
    }

    constructor(id: Int) {
        this.id = id
    }

    constructor() {}

    fun getClassName(): String? {
        return className
    }

    fun getItemId(): Int {
        return id
    }

    fun getPackageName(): String? {
        return pkg
    }
}
