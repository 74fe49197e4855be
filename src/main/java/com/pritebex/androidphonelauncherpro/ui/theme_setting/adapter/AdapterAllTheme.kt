/*
 * Creates theme preview cells for a RecyclerView, each one a ViewItemChoose. View type 0 yields a
 * HolderTop with extra left padding, type 1 a HolderBot with extra right padding, and any other
 * type a plain ViewHolder. Every holder attaches a SwitchClickListener built with 19 and with the
 * holder itself when the holder is constructed.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.ui.theme_setting.custom.ViewItemChoose
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class AdapterAllTheme : RecyclerView.Adapter<AdapterAllTheme.ViewHolder>() {

    inner open class ViewHolder(itemView: ViewItemChoose) : RecyclerView.ViewHolder(itemView) {
        init {
            // The listener is set once, when the holder is created, rather than on each bind.
            itemView.setOnClickListener(SwitchClickListener(19, this))
        }
    }

    inner class HolderTop(itemView: ViewItemChoose) : ViewHolder(itemView)

    inner class HolderBot(itemView: ViewItemChoose) : ViewHolder(itemView)

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val vh: ViewHolder
        if (viewType == 0) {
            val view = ViewItemChoose(parent.context)
            vh = HolderTop(view)
            // Padding is four fifths of a quarter of the short screen side: a 1080 px short side
            // gives size 270 and padding 54, so 216 px on the left.
            val size: Int = OtherUtils.getScreenShortSide(view.context) / 4
            val padding: Int = size / 5
            view.setPadding(size - padding, 0, 0, 0)
        } else if (viewType == 1) {
            val view = ViewItemChoose(parent.context)
            vh = HolderBot(view)
            val size: Int = OtherUtils.getScreenShortSide(view.context) / 4
            val padding: Int = size / 5
            view.setPadding(0, 0, size - padding, 0)
        } else {
            val view = ViewItemChoose(parent.context)
            vh = ViewHolder(view)
        }
        return vh
    }

    override fun getItemCount(): Int {
        throw NullPointerException()
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int
    ) {
        throw NullPointerException()
    }

    override fun getItemViewType(position: Int): Int {
        if (position != 0) throw NullPointerException()
        return 0
    }
}
