/*
 * Lists ItemIcon entries through ListAdapter, which diffs each submitted list: two entries are the
 * same row when their ids match, and unchanged when equals holds. Every row inflates the same
 * layout and binds its LayoutCustomControl with the shared imAction flag and its item. Taps go to
 * AppClickResult.onItemClick with the row's position.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.controlcenter.item.ItemIcon
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutClick
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutCustomControl

class AdapterAppCcIcon(
    val imAction: Boolean,
    val clickResult: AppClickResult
) : ListAdapter<ItemIcon, RecyclerView.ViewHolder>(diffCallback) {

    var selected = false

    inner class Holder(itemView: View): RecyclerView.ViewHolder(itemView) {
        lateinit var control: LayoutCustomControl
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_choose_size_account, parent, false)

        val holder = Holder(view)
        holder.control = view.findViewById(R.id.layout_account_control)
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder1 = holder as Holder
        val itemIcon = getItem(position) as ItemIcon
        val control = holder1.control

        // Set on every bind because holders are reused, so a recycled control does not keep the
        // flag from another bind.
        control.setImAction(imAction)

        control.setApp(itemIcon)

        // A new listener is attached on each bind and reads adapterPosition at tap time. The
        // reported position therefore follows later list updates rather than the position at bind
        // time.
        control.setLayoutClick(object : LayoutClick {
            override fun onLayoutClick() {
                clickResult.onItemClick(holder1.adapterPosition)
            }
        })
    }

    interface AppClickResult {
        fun onItemClick(position: Int)
        fun onExtraClick()
    }

    companion object {
        val diffCallback = object : DiffUtil.ItemCallback<ItemIcon>() {
            override fun areContentsTheSame(oldItem: ItemIcon, newItem: ItemIcon): Boolean {
                return oldItem == newItem
            }
            override fun areItemsTheSame(oldItem: ItemIcon, newItem: ItemIcon): Boolean {
                return oldItem.id == newItem.id
            }
        }
    }
}
