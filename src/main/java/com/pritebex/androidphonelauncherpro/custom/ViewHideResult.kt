package com.pritebex.androidphonelauncherpro.custom

/**
 * Callback for when a view has finished its hide animation.
 */
interface ViewHideResult {
    /**
     * ViewCalendar calls this after its hide animation ends and the view is already GONE.
     */
    fun onHidden()
}
