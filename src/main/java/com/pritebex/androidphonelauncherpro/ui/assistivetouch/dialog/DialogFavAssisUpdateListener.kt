package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

/**
 * Receives the position of the app tapped in DialogFavAssis's grid, an index into its app list.
 */
interface DialogFavAssisUpdateListener {
    fun onAppSelected(position: Int)
}
