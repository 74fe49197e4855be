/*
 * Gson model for one icon's name, size and paths. Only the path list is exposed, through getPaths,
 * and it may be null.
 */
package com.pritebex.androidphonelauncherpro.widget.icon.item

import com.google.gson.annotations.SerializedName

class ItemIcon{
    @SerializedName("name")
    private var name: String?= null
    @SerializedName("size")
    private var size:Int = 0
    @SerializedName("paths")
    private var paths: ArrayList<ItemPaths>?=null

    fun getPaths(): ArrayList<ItemPaths>?{
        return paths
    }
}
