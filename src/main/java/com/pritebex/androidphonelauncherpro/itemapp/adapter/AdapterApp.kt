/*
 * Shows a searchable app list in a RecyclerView with one spacer row on top. Rows come from
 * filteredApps, which filter rebuilds from apps. The header takes position 0, so every app row and
 * every click maps to filteredApps[position - 1]. A tap is passed to the ItemAppClick callback
 * along with the tapped view.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.LayoutApp
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.text.Normalizer
import java.util.Locale

class AdapterApp(
    val apps: ArrayList<ItemApplication>,
    val itemAppClick: ItemAppClick)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val filteredApps: ArrayList<ItemApplication> = arrayListOf()

    /**
     * Read only when a header holder is created, so it must be set before the list first lays out;
     * changing it later does not resize an existing header.
     */
    var headerHeight: Int = 0

    init {
        filteredApps.addAll(apps)
    }

    /**
     * An empty query restores the full list. Otherwise an app is kept when the query, lowercased
     * in the default locale, occurs in its label, in its changed label, or in either one after NFD
     * decomposition with combining marks removed. For example, "Cài" becomes "Cai", so typing
     * "cai" finds it. The query itself is not stripped.
     */
    fun filter(text: String) {
        filteredApps.clear()
        if (text.isEmpty()) {
            filteredApps.addAll(apps)
        } else {
            for (item in apps) {
                // Chuyển đổi tiểu từ có dấu sang không dấu
                val nonDiacriticLabel = Normalizer
                    .normalize(item.label, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "")

                var nonDiacriticLabelChange: String? = null
                if (item.labelChange != null) {
                    nonDiacriticLabelChange = Normalizer.normalize(item.labelChange, Normalizer.Form.NFD)
                        .replace(Regex("\\p{M}"), "")
                }

                if (item.label.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))
                    || (item.labelChange != null
                            && item.labelChange!!.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())))
                    || nonDiacriticLabel.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault()))
                    || (nonDiacriticLabelChange != null
                            && nonDiacriticLabelChange.lowercase(Locale.getDefault()).contains(text.lowercase(Locale.getDefault())))
                ) {
                    filteredApps.add(item)
                }
            }
        }
        // Refreshes every row, the header included, since any part of the list may have changed.
        notifyDataSetChanged()
    }

    interface ItemAppClick {
        /**
         * khi click mở ứng dụng
         */
        fun onAppClick(app: ItemApplication, v: View)
    }

    /**
     * Viewholder ứng dụng
     */
    inner class Holder(itemView: LayoutApp): RecyclerView.ViewHolder(itemView) {
        val appView: LayoutApp = itemView
        val owner = this@AdapterApp

        init {
            itemView.setOnClickListener { v ->
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    // Subtracts one for the header row. The NO_POSITION check skips taps on a row
                    // that is no longer laid out.
                    itemAppClick.onAppClick(filteredApps[position - 1], v)
                }
            }
        }
    }

    inner class HolderTop(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val topView: View = itemView.findViewById(R.id.item_app_top_space)

        init {
            // -1 is MATCH_PARENT width, and the height is whatever headerHeight holds at this
            // moment.
            topView.layoutParams = LinearLayout.LayoutParams(-1, headerHeight)
        }
    }

    /**
     * Trả về viewholder ứng dụng
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_app_top, parent, false)
            return HolderTop(view)
        }
        return Holder(LayoutApp(parent.context))
    }

    /**
     * Số item: ứng dụng đã lọc cộng với phần đầu
     * @return tổng
     */
    override fun getItemCount(): Int {
        // Never below one, so the header shows even when nothing matches.
        return filteredApps.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == 1) {
            val holder1 = holder as Holder
            val itemApp = filteredApps[position - 1]
            holder1.appView.setApp(itemApp)
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            0
        } else {
            1
        }
    }
}
