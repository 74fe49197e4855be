/*
 * Callback that a BaseViewBig calls once a hide has finished and the view is GONE.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

interface ViewHideResult {
    fun onHidden()
}
