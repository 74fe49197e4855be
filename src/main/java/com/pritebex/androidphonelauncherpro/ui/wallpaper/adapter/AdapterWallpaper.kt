/*
 * Backs the wallpaper grid. items starts with a null picker slot, and the constructor starts a
 * BackgroundTask thread given this adapter and the context. Each row is a LayoutWallpaper whose
 * tile and overlay image get separate HolderClickListener instances. The overlay appears only for
 * entries that are neither the picker slot nor links starting with "https:/" or "default".
 */
package com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter

import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.motion.widget.BackgroundTask
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import listeners.HolderClickListener

class AdapterWallpaper(context: Context, val resultCallback: WallpaperResult) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Elements are nullable because index 0 holds null. The list is public and
     * ViewWallpaperSetting edits it directly, so each edit must be followed by the matching notify
     * call.
     */
    val items = ArrayList<ItemWallpaper?>()
    val loadHandler: Handler = Handler(ServiceMessageHandler(4, this))

    init {
        // The null entry is the "pick an image" slot
        items.add(null)
        Thread(BackgroundTask(17, this, context)).start()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = holder as Holder
        val wallpaper = items[position]
        // The null picker entry is passed to setPathImage as well, so the layout has to accept
        // null.
        item.wallpaperView.setPathImage(wallpaper)
        val overlay = item.wallpaperView.overlayImage
        // Unlike the activity's check, these prefixes are compared without lowercasing, so a link
        // starting with "HTTPS:/" still shows the overlay.
        if (wallpaper == null || wallpaper.link?.startsWith("https:/") == true
            || wallpaper.link?.startsWith("default") == true
        ) {
            overlay.visibility = View.GONE
        } else {
            overlay.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(LayoutWallpaper(parent.context))
    }

    interface WallpaperResult {
        fun onWallpaperClick(wallpaperPath: ItemWallpaper?)
        fun onWallpaperApply(path: ItemWallpaper?)
    }

    inner class Holder(val wallpaperView: LayoutWallpaper) :
        RecyclerView.ViewHolder(wallpaperView) {
        init {
            // The tile and the overlay get separate listeners, told apart by the second argument:
            // 0 for the tile, 1 for the overlay.
            wallpaperView.setOnClickListener(
                HolderClickListener(this, 0)
            )
            val overlay = wallpaperView.overlayImage
            overlay.setOnClickListener(HolderClickListener(this, 1))
        }
    }
}
