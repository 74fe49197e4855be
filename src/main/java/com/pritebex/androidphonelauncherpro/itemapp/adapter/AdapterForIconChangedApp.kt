/*
 * Lists the given ItemApplication rows, each with an icon, a label, a hide button and an optional
 * show button, and forwards taps with the row's item to an OnItemHideClick listener.
 * hideButtonMode 0 removes the show button, while any other value displays it. updateItems swaps
 * in a whole new list and redraws every row. Clock and calendar icons are built synchronously
 * inside onBindViewHolder, and only other icons go through OtherUtils.loadAppIconAsync.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class AdapterForIconChangedApp(
    private val hideButtonMode: Int,
    private val context: Context,
    arrShow: ArrayList<ItemApplication>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The adapter keeps the caller's list reference, so outside changes appear only after a notify
     * call such as the one in updateItems.
     */
    private var items: ArrayList<ItemApplication> = arrShow
    /**
     * Until this is set, taps do nothing because every call goes through ?.
     */
    var listener: OnItemHideClick? = null

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var iconView: ImageView
        lateinit var deleteButton: ImageView
        lateinit var toggleButton: ImageView
        lateinit var nameView: TextView
    }

    fun updateItems(arrShow: ArrayList<ItemApplication>){
        this.items=arrShow
        // Every row is refreshed because no per-item difference is computed.
        notifyDataSetChanged()
    }
    
    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        val item = items[position]
        // This is 10% of the screen width with integer division, so for example 720 px gives 72
        // px.
        val size = (context.resources.displayMetrics.widthPixels*10)/100
        val calendarIcon = holder.iconView

        when (item.appIconChange) {

            /*Thay icon clock*/
            1 -> {
                // For a size of 72 this is 42 * 72 / 180 = 16.8.
                val heightIcon = 42F*size/180
                // The bitmap is built on the thread running the bind, so the bind does not return
                // until it is done.
                val vui: Bitmap =
                    UtilsClock.createClockBitmap(context, size, heightIcon)
                calendarIcon.setImageBitmap(vui)
            }

            /*Thay icon calendar*/
            2 -> {
                val floatingBitmap: Bitmap =
                    OtherUtils.createCalendarIconBitmap(size, context)
                calendarIcon.setImageBitmap(floatingBitmap)
            }

            /*Icon mặc định*/
            else -> {
                OtherUtils.loadAppIconAsync(calendarIcon, item, size)
            }
        }

        var label = item.labelChange
        label = if (label.isNullOrEmpty()) item.label else item.labelChange
        holder.nameView.text = label

        val hideButtonImg = context.resources.getDrawable(R.drawable.ic_button_hide_desktop_select)

        // Both listeners capture this bind's item, and they are replaced on each rebind, so a
        // recycled holder reports its new item.
        val hideListener =
            View.OnClickListener { listener?.onHideClick(item) }
        val showListener =
            View.OnClickListener { listener?.onShowClick(item) }

        holder.deleteButton.setImageDrawable(hideButtonImg)
        holder.deleteButton.setOnClickListener(hideListener)
        holder.toggleButton.setOnClickListener(showListener)
        // Visibility is set in both cases so that a recycled holder never keeps a stale state.
        holder.toggleButton.visibility =
            if (hideButtonMode == 0) View.GONE else View.VISIBLE
    }

    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        val root = inflater.inflate(R.layout.item_icon_changed_application, parent, false)
        val holder = ViewHolder(root)
        holder.iconView = root.findViewById(R.id.icon)
        holder.deleteButton = root.findViewById(R.id.hideButton)
        holder.toggleButton = root.findViewById(R.id.showButton)
        holder.nameView = root.findViewById(R.id.name)
        return holder
    }

    interface OnItemHideClick {
        fun onHideClick(app: ItemApplication?)
        fun onShowClick(app: ItemApplication?)
    }
}
