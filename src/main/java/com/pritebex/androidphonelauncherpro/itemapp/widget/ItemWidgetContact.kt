/*
 * Keeps the ordered ItemContact list of a 2 by 2 contact widget, which Gson saves under
 * arrContact. addContact appends without limit, and trimContacts later cuts the list to what the
 * widget's area allows.
 */
package com.pritebex.androidphonelauncherpro.itemapp.widget

import com.google.gson.annotations.SerializedName
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

class ItemWidgetContact(label: String) : ItemWidget(2, 2, System.currentTimeMillis(), label) {

    @SerializedName("arrContact")
    private val contacts = ArrayList<ItemContact>()

    fun getContacts(): ArrayList<ItemContact> = contacts

    fun getFirstContact(): ItemContact? {
        // Returns null for an empty list instead of throwing.
        return if (contacts.isEmpty()) null else contacts[0]
    }

    fun addContact(itemContact: ItemContact) {
        contacts.add(itemContact)
    }

    fun setContacts(list: ArrayList<ItemContact>) {
        // Because the list is cleared first, passing in the list from getContacts leaves it empty.
        contacts.clear()
        contacts.addAll(list)
    }

    // Drops the contacts that no longer fit the widget's area
    fun trimContacts() {
        when {
            area == 4 -> {
                if (contacts.isNotEmpty()) {
                    val first = contacts[0]
                    contacts.clear()
                    contacts.add(first)
                }
            }

            // Keeps at most the first four non-null contacts. Area 4 keeps only the first contact,
            // and any other area keeps all of them.
            area == 8 -> {
                val list = ArrayList<ItemContact>()
                for (i in 0 until 4) {
                    if (i < contacts.size) {
                        contacts[i]?.let { list.add(it) }
                    }
                }
                contacts.clear()
                contacts.addAll(list)
            }
        }
    }
}
