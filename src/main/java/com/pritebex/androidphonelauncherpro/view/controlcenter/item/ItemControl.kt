/*
 * Control entry whose fields Gson maps under the keys className, pkg and type. type stays 0 unless
 * the one-int constructor sets it.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.item

import com.google.gson.annotations.SerializedName

class ItemControl() {

    @SerializedName("className")
    @JvmField
    var className: String? = null

    @SerializedName("pkg")
    @JvmField
    var pkg: String? = null

    @SerializedName("type")
    @JvmField
    var type: Int = 0

    constructor(i: Int) : this() {
        type = i
    }

    constructor(i: Int, j: Int) : this()
}
