/*
 * Lists ItemCategory names in a RecyclerView and highlights the entry whose category id equals
 * selectedId. categories and context are lateinit and must be assigned before the list is counted
 * or bound. Each title click is routed through a MultiActionClickListener built from the row
 * position and this adapter.
 */
package com.pritebex.androidphonelauncherpro.ui.library

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.itemapp.adapter.MultiActionClickListener
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView

class AdapterSelectCat : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Declares no members. ViewLibrarySettingNewOnItemClick implements it.
     */
    interface OnItemClick

    lateinit var categories: ArrayList<ItemCategory>
    lateinit var context: Context
    lateinit var itemClickListener: ViewLibrarySettingNewOnItemClick
    /**
     * Compared with ItemCategory.category, not with the row position. Its default of 0 marks a
     * category with id 0 as selected until it is changed.
     */
    var selectedId = 0
    override fun getItemCount(): Int {
        return categories.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        val item = categories[position]
        val nameItem = item.name
        viewHolder.titleView.text = nameItem
        val finalPosition = position
        viewHolder.titleView.setOnClickListener(
            MultiActionClickListener(
                finalPosition,
                1,
                this
            )
        )
        // Both branches set all three views because holders are recycled. Without the else, a
        // reused row would keep the previous highlight.
        if (selectedId == item.category) {
            viewHolder.itemContainer.background =
                context.resources.getDrawable(R.drawable.bg_oval)
            viewHolder.titleView.setTextColor(context.getColor(R.color.colorAccent))
            viewHolder.checkIcon.visibility = View.VISIBLE
        } else {
            viewHolder.itemContainer.background = null
            viewHolder.titleView.setTextColor(Color.BLACK)
            viewHolder.checkIcon.visibility = View.GONE
        }
    }

    /**
     * The three child views are looked up once per holder, so binding does not search the layout
     * again. Passing false leaves attaching the view to the RecyclerView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_items_cat, parent, false)
        val viewHolder = ViewHolder(view)
        viewHolder.titleView = view.findViewById(R.id.tvTitle)
        viewHolder.checkIcon = view.findViewById(R.id.icon_check)
        viewHolder.itemContainer = view.findViewById(R.id.layoutItem)
        return viewHolder
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var titleView: MyLanguageTextView
        lateinit var checkIcon: ImageView
        lateinit var itemContainer: RelativeLayout
    }
}
