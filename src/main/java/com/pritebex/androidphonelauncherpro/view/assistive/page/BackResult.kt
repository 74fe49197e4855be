/*
 * Callback interface a page uses to report a back action.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.page

interface BackResult {
    fun onBack()
}
