/*
 * A data holder that Gson fills and writes through the JSON keys in @SerializedName, so properties
 * can be renamed without changing the stored keys. Outside code can reach only notificationKey and
 * time, the latter as a plain Java field.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.item

import android.graphics.drawable.Drawable
import com.google.gson.annotations.SerializedName

class ItemNotification {
    @SerializedName("pkg")
    private var packageName: String? = null

    @SerializedName("title")
    private var title: String? = null

    @SerializedName("content")
    private var content: String? = null

    @SerializedName("icon")
    private var icon: Drawable? = null

    @SerializedName("id")
    private var notificationId = 0

    @SerializedName("key")
    var notificationKey: String? = null

    @SerializedName("time")
    @JvmField
    var time: Long = 0

    @SerializedName("isClear")
    private var isCleared = false
}
