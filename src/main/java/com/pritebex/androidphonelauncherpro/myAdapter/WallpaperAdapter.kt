/*
 * Shows wallpapers given as resource ids, loads each into its row through Glide, and shows a
 * selection frame on the row at selectedPosition. wallpapers, activity and listener are lateinit
 * and must be set first. selectedPosition defaults to 0, so the first wallpaper looks selected
 * until it is changed. A tap builds a MultiActionClickListener with the position, the number 6 and
 * this adapter.
 */
package com.pritebex.androidphonelauncherpro.myAdapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.WallpaperListActivity
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener

class WallpaperAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var wallpapers: ArrayList<Int>
    lateinit var activity: WallpaperListActivity
    lateinit var listener: OnItemWallClick
    /**
     * This is a plain public field with no notify call. After setting it, the caller must refresh
     * the affected rows, such as the old and new positions, or both frames stay as they were.
     */
    var selectedPosition = 0
    override fun getItemCount(): Int {
        return wallpapers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        Glide.with(activity).load(wallpapers[position]).into(viewHolder.wallpaperView)
        viewHolder.wallpaperView.setOnClickListener(MultiActionClickListener(position, 6, this))
        if (position == selectedPosition) {
            viewHolder.selectionFrame.visibility = View.VISIBLE
        } else {
            viewHolder.selectionFrame.visibility = View.GONE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(activity)
            .inflate(R.layout.row_wallpaper, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.wallpaperView = view.findViewById(R.id.wallpaper)
        viewHolder.selectionFrame = view.findViewById(R.id.frame_selected)
        return viewHolder
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        lateinit var wallpaperView: ImageView
        lateinit var selectionFrame: RelativeLayout
    }

    interface OnItemWallClick {
        fun onItemClick(position: Int, imageResId: Int)
    }
}
