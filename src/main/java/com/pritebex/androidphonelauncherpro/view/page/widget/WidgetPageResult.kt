/*
 * Declares a single callback, onResult, which passes no data back.
 */
package com.pritebex.androidphonelauncherpro.view.page.widget

interface WidgetPageResult{

    fun onResult()
}
