package com.pritebex.androidphonelauncherpro.itemapp.adapter

import android.view.View
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ItemHideClickListener(
    val adapter: AdapterForIconChangedApp,
    val application: ItemApplication,
    val kind: Int,
) : View.OnClickListener {
    /**
     * Kind 0 hides the app; any other value shows it. listener must be non-null at click
     * time, or the !! throws NullPointerException.
     */
    override fun onClick(view: View) {
        if (kind == 0) {
            adapter.listener!!.onHideClick(application)
        } else {
            adapter.listener!!.onShowClick(application)
        }
    }
}
