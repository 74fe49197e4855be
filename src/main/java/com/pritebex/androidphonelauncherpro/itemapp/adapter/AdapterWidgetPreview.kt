/*
 * Shows widget-preview entries in a list, where a null entry becomes a header view and every other
 * entry becomes an app row. visibleItems is a copy of widgets taken at construction and again in
 * refresh. The view-type, count and bind logic all read that copy, so changes to widgets appear
 * only after refresh. darkTheme switches the label and divider colours of app rows and the theme
 * of the header, and it takes effect on the next bind.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.LayoutApp
import com.pritebex.androidphonelauncherpro.widget.view.search.ViewHeaderWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.ItemWidgetPreview
import com.pritebex.androidphonelauncherpro.widget.view.setting.PreviewClickResult

class AdapterWidgetPreview(
    val widgets: ArrayList<ItemWidgetPreview?>,
    val clickCallback: PreviewClickResult
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A separate list, so clearing it in refresh leaves widgets intact.
     */
    val visibleItems: ArrayList<ItemWidgetPreview?> = ArrayList(widgets)
    var darkTheme = false

    /**
     * Rebuilds the copy from widgets and redraws every row. This is also how a darkTheme change
     * reaches rows already on screen.
     */
    fun refresh() {
        visibleItems.clear()
        visibleItems.addAll(widgets)
        for (item in widgets) {
            if (item != null) {
                val app = item.app
                if (app != null) {
                    if ("com.remi.widget" == app.packageName) {
                        break
                    }
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // 0: header (null entry), 1: app, 2: footer
        if (position >= visibleItems.size) {
            return 2
        }
        // A null slot marks the header, so widgets of [null, a, b] give view types 0, 1, 1.
        return if (visibleItems[position] == null) 0 else 1
    }

    override fun getItemCount(): Int {
        return visibleItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            // HolderTop's init hands the click callback to the header, so this happens once per
            // created view rather than on each bind.
            val view = ViewHeaderWidget(
                parent.context
            )
            return HolderTop(view)
        } else if (viewType == 2) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.search_app_widget, parent, false)
            return HolderBot(view)
        }
        val view: LayoutApp = LayoutApp(parent.context)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is Holder) {
            val preview = visibleItems[position]
            if (preview != null) {
                val item = preview.app
                holder.layoutApp.setApp(item)
            }
            // Colours are reapplied on every bind because a recycled row keeps whatever an earlier
            // bind set.
            if (darkTheme) {
                val color = Color.parseColor("#40333333")
                holder.layoutApp.label.setTextColor(Color.BLACK)
                holder.layoutApp.divider.setBackgroundColor(color)
            } else {
                val color = Color.parseColor("#40999999")
                holder.layoutApp.label.setTextColor(Color.WHITE)
                holder.layoutApp.divider.setBackgroundColor(color)
            }
        } else if (holder is HolderTop) {
            (holder as HolderTop).header.setTheme(darkTheme)
        }
    }

    class Holder(val layoutApp: LayoutApp) :
        RecyclerView.ViewHolder(
            layoutApp
        ) {
        /**
         * Starts each row in the dark-theme colours; onBindViewHolder sets them again before the
         * row is shown.
         */
        init {
            val color = Color.parseColor("#40333333")
            layoutApp.label.setTextColor(Color.BLACK)
            layoutApp.divider.setBackgroundColor(color)
            layoutApp.setOnClickListener(SwitchClickListener(2, this))
        }

        companion object {
            const val TYPE_APP = 0
        }
    }

    inner class HolderTop(val header: ViewHeaderWidget) :
        RecyclerView.ViewHolder(
            header
        ) {
        init {
            header.previewClickResult = clickCallback
        }
    }

    inner class HolderBot(itemView: View) : RecyclerView.ViewHolder(
        itemView
    )
}
