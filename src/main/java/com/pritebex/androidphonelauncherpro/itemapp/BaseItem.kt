/*
 * Open base class that holds a private item type and a public label, both from its constructor,
 * plus spans that default to 1 by 1.
 */
package com.pritebex.androidphonelauncherpro.itemapp

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

open class BaseItem(@SerializedName("itemType")
                    private var itemType: Int,
                    @field:SerializedName("label") @JvmField
                    var label: String) {
    @SerializedName("spanX")
    @JvmField
    var spanX: Int = 1
    @SerializedName("spanY")
    @JvmField
    var spanY: Int = 1

    /**
     * Recomputed on every read rather than stored, so a 2 by 3 item reports 6, and any change to
     * spanX or spanY shows up at once.
     */
    val area: Int
        get() = spanX * spanY

    companion object

}
