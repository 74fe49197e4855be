/*
 * Sets the dialog's second button from the availability outcome. The available and no-update
 * outcomes label it Later, each with a different click listener. The forced outcome labels it
 * Exit, with a listener that receives the activity.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import android.widget.TextView
import app.click.IndexedClickListener
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.rm.InterfaceInAppUpdateAvail

class UpdateDialogCallback(private val btnLater: TextView?,private val activity: Activity) : InterfaceInAppUpdateAvail {
    override fun onUpdateAvailable() {
        btnLater?.text = "Later"
        btnLater?.setOnClickListener(IndexedClickListener(4))
    }

    override fun onUpdateDownloaded() {
        btnLater?.text = "Later"
        btnLater?.setOnClickListener(IndexedClickListener(3))
    }

    override fun onUpdateFailed() {
        btnLater?.text = "Exit"
        btnLater?.setOnClickListener(SwitchClickListener(5, activity))
    }
}
