/*
 * Loads the device's phone contacts on a background thread and hands the result to a callback on
 * the caller's thread. loadContacts builds a Handler on the calling thread's Looper, then queries
 * phone rows sorted by display name on a new Thread. It collapses the rows to one ItemContact per
 * contact id. It always posts message 16 in finally, so the callback fires even when the query
 * fails.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.os.Handler
import android.provider.ContactsContract

import com.pritebex.androidphonelauncherpro.item.ItemContact

object ContactUtils {

    fun loadContacts(context: Context, callback: ContactResult) {
        val mDataContact = ArrayList<ItemContact>()
        // Bound to the calling thread's Looper, so loadContacts must be called from a thread that
        // has one, such as the main thread; the callback runs there.
        val handler = Handler { msg ->
            if (msg.what == 16) {
                callback.onContactsLoaded(mDataContact)
            }
            true
        }

        Thread {
            try {
                val projection = arrayOf(
                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI
                )

                val cursor = context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
                )

                // Keeps the name-sorted order, one entry per contact (its first number's row).
                val viSet = LinkedHashMap<String, ItemContact>()
                cursor?.use {
                    val indexPhone = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val indexName = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                    val indexId = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)
                    val indexPhoto = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)

                    while (it.moveToNext()) {
                        val phone = it.getString(indexPhone)
                        val name = it.getString(indexName)
                        val id = it.getString(indexId)
                        val photo = it.getString(indexPhoto) ?: ""

                        // A name that contains the number counts as unnamed, and the number stands
                        // for its name.
                        if (phone != null && name?.contains(phone) == true) {
                            // getOrPut keeps the first row seen for each id: a contact with
                            // numbers on rows A then B yields one ItemContact built from row A.
                            // The number itself reaches ItemContact only when it stands in for the
                            // name.
                            viSet.getOrPut(id) { ItemContact(id, phone ?: "", photo) }
                        } else {
                            viSet.getOrPut(id) { ItemContact(id, name ?: "", photo) }
                        }
                    }
                }

                // The list is filled on the worker thread and read on the handler thread only
                // after message 16, so the callback sees the finished list. After an early failure
                // it stays empty.
                mDataContact.clear()
                mDataContact.addAll(viSet.values)
            } catch (_: Exception) {
            } finally {
                handler.sendEmptyMessage(16)
            }
        }.start()
    }

    interface ContactResult {
        fun onContactsLoaded(contactList: ArrayList<ItemContact>)
    }
}
