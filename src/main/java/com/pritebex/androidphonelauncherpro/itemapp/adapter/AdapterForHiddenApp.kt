/*
 * Shows HideAppActivity's hidden apps, one row per ItemApplication with an icon, a label and a
 * button that makes the app visible again. The secondary constructor fills the lateinit activity
 * and items that binding relies on. onCreateViewHolder looks up the views once and stores them in
 * the holder. Clock and calendar icons are built in coroutines off the main thread. Each holder
 * records the item it currently shows, so a bitmap that finishes after the row was recycled is
 * dropped instead of landing on another app's row.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.HideAppActivity
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdapterForHiddenApp() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: HideAppActivity
    lateinit var items: ArrayList<ItemApplication>
    lateinit var arrAllAppCallback: OnItemHideClick

    /**
     * The no-argument constructor leaves these fields unset, and reading them before they are
     * assigned throws UninitializedPropertyAccessException.
     */
    constructor(activity: HideAppActivity, items: ArrayList<ItemApplication>) : this() {
        this.activity = activity
        this.items = items
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var iconView: ImageView
        lateinit var hideButton: ImageView
        lateinit var nameView: TextView
        /**
         * This is set on every bind. The coroutines compare it by identity with the item they
         * started for.
         */
        var boundItem: ItemApplication? = null
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val item = items[position]
        holder.boundItem = item
        // The icon edge is 10% of the screen width using integer maths, so for example 1080 px
        // gives 108 px.
        val size = (activity.resources.displayMetrics.widthPixels*10)/100
        when (item.appIconChange) {
            /*Thay icon clock*/
            1 -> {
                // Each launch uses a fresh scope that is not tied to the activity, so the work
                // runs to completion even after the row or screen is gone; only the identity check
                // guards the view.
                CoroutineScope(Dispatchers.Main).launch {
                    val clockBitmap = withContext(Dispatchers.IO) {
                        // For a size of 108 this is 42 * 108 / 180 = 25.2.
                        val heightIcon = 42F * size / 180
                        UtilsClock.createClockBitmap(activity, size, heightIcon)
                    }
                    if (holder.boundItem === item) holder.iconView.setImageBitmap(clockBitmap)
                }
            }
            /*Thay icon calendar*/
            2 -> {
                CoroutineScope(Dispatchers.Main).launch {
                    try {
                        val calendarBitmap = withContext(Dispatchers.IO) {
                            OtherUtils.createCalendarIconBitmap(size, activity)
                        }
                        if (holder.boundItem !== item) return@launch
                        // A recycled bitmap cannot be drawn, so the default settings icon is shown
                        // in its place.
                        if (!calendarBitmap.isRecycled){
                            holder.iconView.setImageBitmap(calendarBitmap)
                        } else{
                            holder.iconView.setImageResource(R.drawable.ic_icon_app_default_setting)
                        }
                    } catch (e: Exception) {
                        // Any exception while building the bitmap also falls back to the default
                        // icon, but only if the holder still shows this item.
                        if (holder.boundItem === item) holder.iconView.setImageResource(R.drawable.ic_icon_app_default_setting)
                    }
                }
            }

            /*Icon mặc định*/
            else -> {
                OtherUtils.loadAppIconAsync(holder.iconView, item, size)
            }
        }

        var label = item.labelChange
        // A null or empty custom label falls back to the app's own label.
        label = if (label.isNullOrEmpty()) item.label else item.labelChange
        holder.nameView.text = label

        val hideButtonImg =
            activity.getDrawable(R.drawable.ic_button_show_desktop_select)
        holder.hideButton.setImageDrawable(hideButtonImg)

        // Shows the row's app again (TaggedClickListener 15): back to the visible list, saved and
        // broadcast to the home pages.
        holder.hideButton.setOnClickListener(TaggedClickListener(15, this, item))
    }

    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(activity)
        // The view is inflated with the activity's inflater, not the parent's context.
        val root = inflater.inflate(R.layout.item_for_hide_activity, parent, false)
        val holder = ViewHolder(root)
        holder.iconView = root.findViewById(R.id.icon)
        holder.hideButton = root.findViewById(R.id.hideButton)
        holder.nameView = root.findViewById(R.id.name)
        return holder
    }

    interface OnItemHideClick {
        fun onAppClick(list: ArrayList<ItemApplication>?, which: Int)
    }

}
