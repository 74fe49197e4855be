/*
 * Shows a list of installed-app entries as LayoutAllApp rows and forwards each tap to a
 * DialogFavAssisUpdateListener as a row index. The adapter holds no selection state. The listener
 * gets only the position, so it must read the app from the same arrApp list.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom.LayoutAllApp
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogFavAssisUpdateListener

class AdapterAllApp(
    val arrApp: ArrayList<ItemApplication>,
    val updateListener: DialogFavAssisUpdateListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount() = arrApp.size
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as Holder).appView.setApp(arrApp.get(position))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return Holder(LayoutAllApp(parent.context))
    }

    inner class Holder(val appView: LayoutAllApp) : RecyclerView.ViewHolder(appView) {
        val adapter = this@AdapterAllApp
        init {
            appView.setOnClickListener {
                // layoutPosition is the index from the last layout pass, so it matches arrApp only
                // if every change to the list was followed by a notify call.
                updateListener.onAppSelected(layoutPosition)
            }
        }
    }
}
