/*
 * Holds four edge values and a roundness flag, read from the single-letter JSON keys l, t, r, b
 * and ro. Any key that is missing leaves zero or false.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemJsonThunder {
    @SerializedName("l")
    @JvmField
    var left: Int = 0
    @SerializedName("t")
    @JvmField
    var top: Int = 0
    @SerializedName("r")
    @JvmField
    var right: Int = 0
    @SerializedName("b")
    @JvmField
    var bottom: Int = 0
    @SerializedName("ro")
    @JvmField
    var isRound: Boolean = false
}
