/*
 * Holds one control-center item's display fields, an id and a position index. Equality and
 * hashCode both use only id, so items with the same id match in sets and maps.
 */
package com.pritebex.androidphonelauncherpro.ui.controlcenter.item

import android.graphics.drawable.Drawable

class ItemIcon {
    @JvmField
    var title: String? = null

    @JvmField
    var type: String? = null

    @JvmField
    var icon: Drawable? = null

    @JvmField
    var resId = 0

    @JvmField
    var name: String? = null
    /**
     * The key ends with the current time in milliseconds, so identical items get different keys
     * when built at different milliseconds.
     */
    fun buildKey(): String {
        return type + "-" + name + "-" + resId + "-" + title + "-" + icon + "-" + System.currentTimeMillis()
    }

    @JvmField
    var id: String? = null

    @JvmField
    var index = 0

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is ItemIcon) return false
        val that = obj as ItemIcon
        return id == that.id
    }

    override fun hashCode(): Int {
        return id!!.hashCode()
    }
}
