/*
 * Routes a Handler message to one of four UI updates chosen by kind. Before each update, target
 * and payload are cast to the types that branch needs, and a wrong type throws ClassCastException.
 * Every branch returns true, so the message always counts as handled.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog.DialogFavAssis
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.AdapterTimezone

class AnimCallback(val kind: Int, val target: Any, val payload: Any) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (kind) {
            0 -> {
                val r = target as ContactUtils.ContactResult
                val list = payload as ArrayList<ItemContact>
                // Kind 0 ignores msg.what and hands the payload list over by reference, so
                // whatever fills it must finish before the message is posted.
                r.onContactsLoaded(list)
                return true
            }
            1 -> {
                when (msg.what) {
                    1 -> {
                        val owner = payload as DialogFavAssis
                        // msg.what 1 removes the progress bar and then refreshes the list, 2 only
                        // shows a toast, and any other value does nothing.
                        owner.container?.removeView(owner.progressBar)
                        owner.updateList()
                    }
                    2 -> Toast.makeText(target as Context, 2131952145, Toast.LENGTH_SHORT).show()
                }
                return true
            }
            2 -> {
                val owner = target as HomeActivity.DownloadAnimHost
                val list = payload as ArrayList<Any>
                // An empty list skips the download call.
                if (list.size > 0) {
                    owner.startDownload(list)
                }
                return true
            }
            else -> {
                val r = target as ViewPickCity
                val list = payload as ArrayList<Nothing>
                val adapter: AdapterTimezone = r.adapter
                // Zones are appended to both lists, so allZones and zones grow in step, and
                // nothing filters duplicates.
                adapter.allZones.addAll(list)
                adapter.zones.addAll(list)
                adapter.notifyDataSetChanged()
                return true
            }
        }
    }

}
