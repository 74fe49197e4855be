/*
 * Settings view that puts a three-column RecyclerView grid of wallpapers inside a card from
 * BaseSetting. It also lets the activity splice newly added images into that grid. setInterface
 * must run before replaceWallpaper, because until then adapter is null and replaceWallpaper does
 * nothing.
 */
package com.pritebex.androidphonelauncherpro.ui.wallpaper

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.AdapterWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper

class ViewWallpaperSetting(context: Context) : BaseSetting(context) {
    var adapter: AdapterWallpaper? = null
    /**
     * Each call adds another card and creates a new adapter, which replaces the one that
     * replaceWallpaper edits.
     */
    fun setInterface(act: AdapterWallpaper.WallpaperResult) {
        val list = createCardLayout()
        val re = RecyclerView(context)
        re.overScrollMode = OVER_SCROLL_NEVER
        // -1 is MATCH_PARENT for both width and height.
        list.addView(re, LinearLayout.LayoutParams(-1, -1))
        adapter = AdapterWallpaper(context, act)
        re.adapter = adapter
        re.layoutManager = GridLayoutManager(context, 3)
    }


    fun replaceWallpaper(existing: String?, link: String?) {
        if (adapter != null) {
            val items = adapter!!.items
            if (existing != null) {
                // Drop the old entry with the same link before inserting the new one
                for (i in items.indices.reversed()) {
                    val item = items[i]
                    if (item?.link.equals(existing, false)) {
                        items.removeAt(i)
                        adapter!!.notifyItemRemoved(i)
                        break
                    }
                }
                // The insert goes at index 2 even when nothing was removed. With fewer than two
                // items it goes at the end.
                val pos = minOf(2, items.size)
                items.add(pos, ItemWallpaper(link))
                adapter!!.notifyItemInserted(pos)
            } else {
                // Index 1 sits just after the null picker slot the adapter keeps at index 0, so
                // the list must hold at least one item.
                items.add(1, ItemWallpaper(link))
                adapter!!.notifyItemInserted(1)
            }
        }
    }
}
