/*
 * Runnable that fills a caller-owned list in place and reports through a Handler. Id 0 reads
 * contacts from ContactsContract, and any other id hands the list and handler to
 * LoadApps.collectAllApps.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.os.Handler
import android.provider.ContactsContract
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import java.util.ArrayList

@Suppress("UNCHECKED_CAST")
class AppLoadTask(val context: Context, val list: ArrayList<*>, val handler: Handler, val id: Int) : Runnable {
    override fun run() {
        when (id) {
            0 -> {
                val ctx: Context = context
                val contacts = list as ArrayList<Any>
                val h: Handler = handler
                try {
                    val cur = ctx.contentResolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null)
                    // A null cursor or zero rows skips the loop.
                    if ((cur?.count ?: 0) > 0) {
                        while (cur!!.moveToNext()) {
                            val name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
                            // This local id shadows the task's id field inside the loop.
                            val id = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID))
                            val image_uri = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.PHOTO_URI))
                            // Rows with no name, id or photo URI, or with an empty name, are
                            // dropped.
                            if (name != null && name.isNotEmpty() && id != null && image_uri != null) contacts.add(ItemContact(id, name, image_uri))
                        }
                    }
                    cur?.close()
                } catch (ignored: SecurityException) {}
                // An empty result sends no message at all, so the receiver gets no callback.
                if (contacts.size > 0) {
                    contacts.sortWith(FunctionComparator(SortComparator(2), 2))
                    h.sendEmptyMessage(1)
                }
            }
            else -> {
                val ctx: Context = context
                val listApp = list as ArrayList<ItemApplication>
                val h: Handler = handler
                try {
                    LoadApps.collectAllApps(ctx, listApp, h)
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }
}
