/*
 * Holds a background description that Gson reads from JSON, where the keys differ from the
 * property names (for example, emojis comes from "arrEmoji" and paths from "path"). Fields a JSON
 * document leaves out keep these defaults: zero, false or null lists.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemBackground {
    @SerializedName("typeEmoji")
    @JvmField
    var typeEmoji: Int = 0
    @SerializedName("arrEmoji")
    @JvmField
    var emojis: ArrayList<String>? = null
    @SerializedName("arrColor")
    @JvmField
    var colors: ArrayList<Int>? = null
    @SerializedName("path")
    @JvmField
    var paths: ArrayList<String>? = null
    @SerializedName("radian")
    @JvmField
    var radian: Boolean = false
    @SerializedName("angle")
    @JvmField
    var angle: Int = 0
}
