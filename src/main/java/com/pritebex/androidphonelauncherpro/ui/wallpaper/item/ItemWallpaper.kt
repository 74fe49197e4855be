/*
 * Gson model for one wallpaper: a link read from "link" and a thumbnail URL read from "thumb". The
 * thumbnail has no setter here.
 */
package com.pritebex.androidphonelauncherpro.ui.wallpaper.item

import com.google.gson.annotations.SerializedName

class ItemWallpaper {
    /**
     * Exposes link to Java as a plain field, with no getter or setter.
     */
    @JvmField
    @SerializedName("link")
    var link: String? = null

    @SerializedName("thumb")
    private var thumbUrl: String? = null

    /**
     * No-argument constructor, which Gson can use to create instances.
     */
    constructor()

    constructor(link: String?) {
        this.link = link
    }

    fun getThumbUrl(): String? {
        return thumbUrl
    }
}
