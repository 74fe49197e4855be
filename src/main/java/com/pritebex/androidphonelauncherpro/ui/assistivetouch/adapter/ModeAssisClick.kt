package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

/**
 * Receives the ItemMode type of the row tapped in AdapterMode, for the caller to store.
 */
interface ModeAssisClick {
    fun onModeSelected(mode: Int)
}
