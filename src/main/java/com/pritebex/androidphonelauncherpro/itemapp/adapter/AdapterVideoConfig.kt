/*
 * Lists video options as radio buttons and checks the row whose value equals the selectedValue
 * fixed at construction. A click on a button goes to a SwitchClickListener built with that row's
 * holder.
 */
package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.dialog.DialogVideo
import com.pritebex.androidphonelauncherpro.item.ItemInt

class AdapterVideoConfig(
    val selectedValue: Int,
    val items: ArrayList<ItemInt>,
    val callback: AdapterVideoConfig.AdapterVideoResult?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.item_video_config, parent, false)

        return Holder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as Holder
        val name = items[position].name
        holder.radioButton.text = name
        // selectedValue never changes, so the checked row moves only when a new adapter is built.
        // Rows with duplicate values would all be checked.
        holder.radioButton.isChecked = items[position].value == selectedValue
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Exposes a DialogVideo to any code that holds the callback.
     */
    interface  AdapterVideoResult {
        val dialog: DialogVideo
    }
    inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val radioButton: RadioButton
        /**
         * Lets code that holds only the holder reach items, selectedValue and callback.
         */
        val adapter = this@AdapterVideoConfig

        init {
            radioButton = itemView.findViewById(R.id.radio_button)
            radioButton.setOnClickListener(SwitchClickListener(1,this))
        }
    }
}
