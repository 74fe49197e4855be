/*
 * Gson model for one path entry with string id, opacity and data. Only data and opacity have
 * getters, and either may return null.
 */
package com.pritebex.androidphonelauncherpro.widget.icon.item

import com.google.gson.annotations.SerializedName

class ItemPaths {
    @SerializedName("id")
    private var id: String?= null
    @SerializedName("opacity")
    private var opacity:String?= null
    @SerializedName("data")
    private  var data:String?=null
    fun getData():String?{
        return data
    }
    fun getOpacity():String? {
        return opacity
    }
}
