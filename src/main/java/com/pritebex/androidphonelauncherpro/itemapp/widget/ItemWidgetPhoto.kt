/*
 * Keeps photo strings and a Gson-saved position that nextPhoto cycles through.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetPhoto(label: String) :
    ItemWidget(2, 2, System.currentTimeMillis(), label) {
    @SerializedName("arrPhoto")
    @JvmField
    val photos = ArrayList<String>()

    @SerializedName("pos")
    private var pos = 0

    fun nextPhoto(): String {
        if (photos.size == 0) return ""
        // Advances before reading: with three photos, pos 0 yields index 1, and pos 2 wraps to 0.
        pos++
        if (pos >= photos.size) pos = 0
        return photos[pos]
    }
}
