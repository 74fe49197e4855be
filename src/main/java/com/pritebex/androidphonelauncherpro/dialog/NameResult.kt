package com.pritebex.androidphonelauncherpro.dialog

/**
 * Receives the name the user picked.
 */
interface NameResult {
    fun onNameChosen(value: String)

    /** The dialog was closed without a name; nothing to do unless overridden. */
    fun onSkip() {}
}
