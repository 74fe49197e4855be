/*
 * Callback contract with a two-integer result event and an end event.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

interface CustomWidgetResult {
    fun onResult(i: Int, i2: Int)

    fun onEnd()
}
