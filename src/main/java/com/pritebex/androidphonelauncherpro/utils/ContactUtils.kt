package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.os.Handler
import android.provider.ContactsContract

import com.pritebex.androidphonelauncherpro.view.ViewOrg

object ContactUtils {

    /**
     * Rows are read on a background thread. Results are delivered through a Handler bound to the
     * calling thread, which must have a Looper.
     */
    fun loadContacts(context: Context, callback: ContactResult) {
        val mDataContact = ArrayList<ViewDelegate>()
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
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                )

                val cursor = context.contentResolver.query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection,
                    null,
                    null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC"
                )

                // Keeps the name-sorted order and drops rows that ViewDelegate considers equal.
                val viSet = LinkedHashSet<ViewDelegate>()
                cursor?.use {
                    val indexPhone = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                    val indexName = it.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)

                    while (it.moveToNext()) {
                        val phone = it.getString(indexPhone)
                        val name = it.getString(indexName)

                        // A name that contains the number counts as unnamed and becomes an unknown
                        // contact.
                        if (name.contains(phone)) {
                            viSet.add(
                                ViewDelegate(
                                    UnKnowContact(phone ?: ""),
                                    ViewOrg.TYPE_APP,
                                    0
                                )
                            )
                        } else {
                            viSet.add(
                                ViewDelegate(
                                    Contact(name ?: "", phone ?: ""),
                                    ViewOrg.TYPE_APP,
                                    0
                                )
                            )
                        }
                    }
                }

                mDataContact.clear()
                mDataContact.addAll(viSet)
            } catch (_: Exception) {
            } finally {
                // Sent in finally, so the callback fires even after a failed query. The list is
                // then empty.
                handler.sendEmptyMessage(16)
            }
        }.start()
    }

    interface ContactResult {
        fun onContactsLoaded(contactList: ArrayList<ViewDelegate>)
    }
}
