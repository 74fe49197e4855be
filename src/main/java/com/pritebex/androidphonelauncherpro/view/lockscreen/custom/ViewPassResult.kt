/*
 * Callback contract for ViewPadNumber: receives the completed digit string or a cancel.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

interface ViewPassResult {
    fun onPassEntered(code:String)
    fun onCancel()
}
