/*
 * Shows a fixed number of contact slots as ViewItemContact rows, filled from the given list in
 * order and padded with empty slots. The items list is shared: SimpleItemTouchContact reorders it
 * in place during drags and sets changed, so the owner of this adapter can read the new order
 * back. Each row's click goes to SwitchClickListener with code 22 and the holder, whose adapter
 * field leads back to this adapter and its listener.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ContactSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewItemContact

/**
 * itemLimit alone sets the row count, and contacts beyond it are dropped: with 5 contacts and
 * itemLimit 3, only the first three are kept.
 */
class AdapterContact(arrayList: ArrayList<ItemContact>, val itemLimit : Int, val listener: OnItemContactClick):RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    /**
     * Only SimpleItemTouchContact.onMove sets this to true, and nothing here resets it.
     */
    var changed = false
    val items = ArrayList<ItemContact?>()
    interface OnItemContactClick {
        val contactSetting: ContactSetting
    }

    init {
        // Always holds itemLimit slots; missing contacts are padded with null
        for (i in 0 until itemLimit){
            if (i < arrayList.size){
                items.add(arrayList.get(i))
            }
            else{
                items.add(null)
            }
        }
    }

    /**
     * This matches items.size because init adds exactly itemLimit entries; an itemLimit of 0 gives
     * an empty list.
     */
    override fun getItemCount(): Int {
        return itemLimit
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
         val holder = holder as Holder
        val itemContact = items.get(position)
        // Padded slots pass null here, so the row view has to handle an empty contact.
        holder.contactView.setItemContact(itemContact)
        val lastPos = itemLimit - 1
        // The last slot hides its divider, for example position 3 when itemLimit is 4. The else
        // branch is needed because recycled holders keep the visibility from their previous
        // position.
        if (position >= lastPos){
            holder.divider.visibility = View.GONE
        }
        else{
            holder.divider.visibility = View.VISIBLE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_contact, parent, false)
        return Holder(itemView)
    }
    inner class Holder(view: View):RecyclerView.ViewHolder(view){
        val contactView:ViewItemContact
        val divider: View
        /**
         * Gives the click handler a way to reach this adapter from the holder.
         */
        val adapter = this@AdapterContact
        init {
            val screenWidth = view.resources.displayMetrics.widthPixels

            divider = view.findViewById(R.id.item_w_contact_divider)
            contactView = view.findViewById(R.id.item_w_contact_clock)
            // Row height is 12.3% of the screen width, so a 1080 px wide screen gives 132 px.
            contactView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (12.3f * screenWidth / 100).toInt())

            // A single slot gets its own rounded background, with a radius of 12.4% of the screen
            // width, and its inner divider is hidden.
            if (itemLimit == 1){
                contactView.background = OtherUtils.createScaledRoundRect(12.4f * screenWidth / 100, Color.parseColor("#2c2c2e"))
                contactView.divider?.visibility = View.GONE
            }
            contactView.setOnClickListener(SwitchClickListener(22, this))
        }
    }
}
