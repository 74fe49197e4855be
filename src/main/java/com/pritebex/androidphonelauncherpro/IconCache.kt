/*
 * Keeps one bitmap per package name in a process-wide map, ignoring recycled bitmaps; a later call
 * with the same name replaces the earlier entry.
 */
package com.pritebex.androidphonelauncherpro

import android.graphics.Bitmap

object IconCache {
    val bitmaps: MutableMap<String, Bitmap> = mutableMapOf()

    fun cacheIcon(pkg: String, bitmap: Bitmap) {
        if (!bitmap.isRecycled) {
            bitmaps[pkg] = bitmap
        }
    }
}
