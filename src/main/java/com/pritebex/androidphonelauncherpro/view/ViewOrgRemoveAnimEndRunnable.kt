/*
 * Removes showLibraryView from container once the fade ends. A null container throws, and the
 * exception is swallowed.
 */
package com.pritebex.androidphonelauncherpro.view

class ViewOrgRemoveAnimEndRunnable(private val owner: ViewOrgRemoveAnimRunnable) : Runnable {
    override fun run() {
        try {
            val org = owner.owner.org
            org.container!!.removeView(org.showLibraryView)
        } catch (e: Exception) {
        }
    }
}
