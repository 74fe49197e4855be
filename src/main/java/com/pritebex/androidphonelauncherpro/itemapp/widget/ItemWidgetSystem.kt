/*
 * Holds a 2 by 2 system widget's background flag, background color and package name, and passes -1
 * rather than the current time as its id.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import android.graphics.Color
import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetSystem(str: String) : ItemWidget(2, 2, -1, str) {
    @SerializedName("showBg")
    var isShowBackground: Boolean = true

    @SerializedName("colorBg")
    var backgroundColor: Int = Color.parseColor("#30111111")

    @SerializedName("pkg")
    @JvmField
    var packageName: String? = null
}
