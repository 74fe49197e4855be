/*
 * Fades widgetPage to fully transparent over 400 ms, then hands off to ViewOrgHideViewEndRunnable.
 * If widgetPage is null, nothing happens.
 */
package com.pritebex.androidphonelauncherpro.view

class ViewOrgHideViewRunnable(val owner: ViewOrg.HideView) : Runnable {
    override fun run() {
        try {
            val page = owner.org.widgetPage
            page?.animate()?.alpha(0f)?.setDuration(400)
                ?.withEndAction(ViewOrgHideViewEndRunnable(this))?.start()
        } catch (e: Exception) {
        }
    }
}
