/*
 * When the fade ends, widgetPage is set to GONE. A null widgetPage throws at the !!, and the
 * exception is swallowed.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.View

class ViewOrgHideViewEndRunnable(private val owner: ViewOrgHideViewRunnable) : Runnable {
    override fun run() {
        try {
            owner.owner.org.widgetPage!!.visibility = View.GONE
        } catch (e: Exception) {
        }
    }
}
