/*
 * Callback for the clear and show-less actions of ViewClearAllApp.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

interface ClearAppResult {
    fun onClear()

    fun onShowLess()
}
