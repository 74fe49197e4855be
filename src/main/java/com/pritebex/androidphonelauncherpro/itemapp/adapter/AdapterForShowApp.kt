/*
 * Lists installed apps for HideAppActivity, each row showing an icon, a title and a toggle image
 * picked by mode. The secondary constructor, or setting activity and items by hand, must come
 * before RecyclerView creates or binds rows, because binding reads both lateinit properties.
 * update swaps the backing list and forces a full rebind. Each row's toggle gets a
 * TaggedClickListener holding this adapter and that row's item.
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

class AdapterForShowApp() : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    lateinit var activity: HideAppActivity
    lateinit var arrangeListener: OnItemHideClick
    lateinit var items: ArrayList<ItemApplication>

    // Selects which toggle icon is drawn next to each app
    var mode = 0

    /**
     * Fills activity, items and mode but leaves arrangeListener unset.
     */
    constructor(activity: HideAppActivity, items: ArrayList<ItemApplication>, mode: Int) : this() {
        this.activity = activity
        this.items = items
        this.mode = mode
    }

    /** Shows [list] (when given) and rebinds every row. */
    fun update(list: ArrayList<ItemApplication>?) {
        // A null list keeps the current items, so update(null) only redraws every row.
        list?.let { items = it }
        notifyDataSetChanged()
    }

    /**
     * The views are looked up once per holder here, so each bind reuses the holder's fields.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflate = LayoutInflater.from(activity)
            .inflate(R.layout.item_show_app, parent, false)
        val holder = ViewHolder(inflate)
        holder.iconView = inflate.findViewById<ImageView>(R.id.image_app)
        holder.toggleView = inflate.findViewById<ImageView>(R.id.image_visible)
        holder.titleView = inflate.findViewById<TextView>(R.id.txt_title)
        return holder
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        val holder: ViewHolder = viewHolder as ViewHolder

        val item: ItemApplication? = items[position] as ItemApplication
        // The icon edge is a tenth of the screen width, so a 1080 px wide screen gives 108 px.
        val iconSize: Int = activity.resources.displayMetrics.widthPixels * 10 / 100
        // appIconChange 1 draws a generated clock, 2 draws a generated calendar, and any other
        // value is passed to OtherUtils.loadAppIconAsync.
        if (item!!.appIconChange == 1) {
            // The corner radius is 42/180 of the icon size, so 108 px gives about 25.2 px.
            val radius: Float = iconSize * 42.0f / 180.0f
            holder.iconView.setImageBitmap(
                UtilsClock.createClockBitmap(
                    activity,
                    iconSize,
                    radius
                )
            )
        } else if (item.appIconChange == 2) {
            holder.iconView.setImageBitmap(
                OtherUtils.createCalendarIconBitmap(
                    iconSize,
                    activity
                )
            )
        } else {
            OtherUtils.loadAppIconAsync(holder.iconView, item, iconSize)
        }
        // A custom label is used when it is non-empty; a null or empty one falls back to label.
        if (item.labelChange.isNullOrEmpty()) {
            holder.titleView?.setText(item.label)
        } else {
            holder.titleView?.setText(item.labelChange)
        }

        if (mode == 0) {
            holder.toggleView?.setImageDrawable(activity.resources?.getDrawable(R.drawable.vector_2671))
        } else {
            holder.toggleView?.setImageDrawable(activity.resources?.getDrawable(R.drawable.vector_2681))
        }
        // The launcher's own entries cannot be toggled
        if (item.packageName != null) {
            // The prefix match also hides entries whose package name only begins with the
            // launcher's package name.
            if (item.packageName.startsWith(activity.packageName)) {
                holder.toggleView?.visibility = View.GONE
            } else {
                holder.toggleView?.visibility = View.VISIBLE
            }
        } else {
            // Visibility is set in every branch because a recycled holder may still be GONE from a
            // launcher row.
            holder.toggleView?.visibility = View.VISIBLE
        }
        // A new listener on each bind ties the click to this row's current item, not to whatever
        // the recycled holder showed before.
        holder.toggleView?.setOnClickListener(
            TaggedClickListener(
                16,
                this@AdapterForShowApp,
                item
            )
        )
    }

    override fun getItemCount(): Int {
        return items.size
    }

    interface OnItemHideClick {
        fun onHideClick(app: ItemApplication?)
    }

    /**
     * inflate must be non-null, and the three views are assigned in onCreateViewHolder before any
     * bind reads them.
     */
    inner class ViewHolder(inflate: View?) : RecyclerView.ViewHolder(inflate!!) {
        lateinit var iconView: ImageView
        lateinit var toggleView: ImageView
        lateinit var titleView: TextView
    }
}
