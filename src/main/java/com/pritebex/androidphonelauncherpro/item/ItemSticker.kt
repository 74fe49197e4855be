/*
 * Holds a sticker description read from JSON, where animated and onTop are private fields that
 * Gson still fills by reflection using their annotated names. Only onTop has a getter in this
 * class, and the remaining fields are exposed directly through JvmField.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemSticker {
    @SerializedName("anim")
    private var animated: Boolean = false
    @SerializedName("photo")
    @JvmField
    var photo: String? = null
    @SerializedName("onTop")
    private var onTop: Boolean = false
    @SerializedName("size")
    @JvmField
    var size: Int = 0
    /**
     * Read from the JSON key "arrMask", and null when that key is absent.
     */
    @SerializedName("arrMask")
    @JvmField
    var masks: ArrayList<String>? = null
    @SerializedName("y")
    @JvmField
    var positionY: Int = 0

    /**
     * This is the only way to read onTop, and the class offers no setter for it.
     */
    fun isOnTop(): Boolean {
        return onTop
    }
}
