/*
 * Each run refreshes the owning ViewContent's settings, then reposts itself on the view's main
 * handler ten seconds later.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background

class ClockTicker(private val owner: ViewContent) : Runnable {
    override fun run() {
        owner.refreshSettings()
        owner.mainHandler.postDelayed(this, 10_000)
    }

}
