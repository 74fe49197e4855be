/*
 * Holds one setting entry that Gson reads from JSON, including a nested background and sticker.
 * Keys missing from the JSON leave the defaults below, so the colour falls back to white and the
 * font to its named asset.
 */
package com.pritebex.androidphonelauncherpro.item

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemSetting {
    @SerializedName("id")
    @JvmField
    var id: Int = 0
    @SerializedName("color")
    @JvmField
    var color: Int = Color.WHITE
    @SerializedName("font")
    @JvmField
    var font: String = "IOS_2.ttf"
    /**
     * Gson reads this and itemSticker from nested JSON objects, and each stays null when its key
     * is absent.
     */
    @SerializedName("itemBackground")
    @JvmField
    var itemBackground: ItemBackground? = null
    @SerializedName("itemSticker")
    @JvmField
    var itemSticker: ItemSticker? = null
    @SerializedName("styleDate")
    @JvmField
    var dateStyle: Int = 0
    /**
     * Stored under the key "listWidget" as a list of integers.
     */
    @SerializedName("listWidget")
    @JvmField
    var widgets: ArrayList<Int>? = null
    @SerializedName("type")
    @JvmField
    var type: Int = 0
}
