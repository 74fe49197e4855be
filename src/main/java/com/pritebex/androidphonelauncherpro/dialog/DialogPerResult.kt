/*
 * Declares five no-argument callbacks for reporting a dialog outcome.
 */
package com.pritebex.androidphonelauncherpro.dialog

interface DialogPerResult {
    fun onAllow()
    fun onDeny()
    fun onCancel()
    fun onSkip()
    fun onDismiss()
}
