package com.pritebex.androidphonelauncherpro.dialog

/**
 * Receives the name the user picked.
 */
interface NameResult {
    fun onNameChosen(value: String)
}
