/*
 * Holds one calendar event whose fields Gson maps to and from the JSON keys given in
 * @SerializedName. @JvmField exposes the public fields directly to Java callers.
 */
package com.pritebex.androidphonelauncherpro.widget.W_calendar.item

import com.google.gson.annotations.SerializedName

import kotlin.jvm.JvmField

class ItemEvent (@JvmField
                         @SerializedName("title") val title: String,
                 @SerializedName("Description") private val description: String,
                 @JvmField
                         @SerializedName("startDate") val startDate: Long,
                 @JvmField @SerializedName("endDate")val endDate: Long,
                 @JvmField
                         @SerializedName("allDay") val allDay: Int,
                 @JvmField
                         @SerializedName("color") val color: Int) {

    fun getDescription():String {
        return description
    }
}
