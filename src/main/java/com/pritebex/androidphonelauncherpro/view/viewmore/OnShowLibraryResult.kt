/*
 * Callback for a chosen app or for closing the library view.
 */
package com.pritebex.androidphonelauncherpro.view.viewmore

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

interface OnShowLibraryResult {
    fun onAppClick(app: ItemApplication)
    fun onDismiss()
}
