/*
 * Lists the device contacts, loaded through ContactUtils, as ItemWorldClock rows that each show a
 * name. allContacts holds the full loaded set and contacts holds what is displayed; both start
 * with the same entries. Row clicks go to SwitchClickListener with code 23 and the holder.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.adapter

import android.content.Context
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.utils.ContactUtils
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact

class AdapterPickContact(context: Context,val listener:ContactResult):RecyclerView.Adapter<RecyclerView.ViewHolder?>() {
    val allContacts = ArrayList<ItemContact>()
    val contacts = ArrayList<ItemContact>()
    interface ContactResult {
        val pickContact: ViewPickContact
    }

    /**
     * The list stays empty until onContactsLoaded runs. The loaded entries are then appended to
     * both lists and the whole list is refreshed; a second callback would append them again.
     */
    init {
        ContactUtils.loadContacts(context, object : ContactUtils.ContactResult {
            override fun onContactsLoaded(arrayList: java.util.ArrayList<ItemContact>) {
                allContacts.addAll(arrayList)
                contacts.addAll(arrayList)
                notifyDataSetChanged()
            }

        })


    }

    /**
     * The count comes from contacts, not allContacts, so narrowing contacts changes what is shown
     * while the full set is kept.
     */
    override fun getItemCount(): Int {
        return contacts.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as Holder
        val itemContact = contacts.get(position)
        if (itemContact != null){
            // A null or empty name shows the R.string.no_name text, so the row is never blank.
            if (itemContact.name == null || itemContact.name.length == 0){
                holder.clockView.setTextCity(holder.clockView.context.getString(R.string.no_name))
            }
            else{
                holder.clockView.setTextCity(itemContact.name)
            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Rows are built in code instead of inflated from a layout, and viewType is ignored.
        return Holder(ItemWorldClock(context))
    }
    inner class Holder(val clockView: ItemWorldClock):RecyclerView.ViewHolder(clockView){
        val adapter = this@AdapterPickContact
        init {
            clockView.setOnClickListener(SwitchClickListener(23, this))
        }
    }


}
