/*
 * Callback contract with separate confirm and cancel hooks.
 */
package com.pritebex.androidphonelauncherpro.dialog

interface DialogResult {
    fun onConfirm()
    fun onCancel3()
}
