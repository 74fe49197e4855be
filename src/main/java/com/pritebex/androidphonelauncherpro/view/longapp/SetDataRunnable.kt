/*
 * Polls a shared preference once a second on the long-click overlay's handler. When the drag flag
 * reads 1, it dismisses the overlay and calls onSwipeUp2 first with no current view, then again
 * with the held view. It then clears the flag and stops polling.
 */
package com.pritebex.androidphonelauncherpro.view.longapp

import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView

// Re-posts itself every second until the drag animation flag is set.
class SetDataRunnable(
    private val viewLongClick: ViewLongClick, private val viewOrg: ViewOrg,
    private val baseView: BaseView?
) : Runnable {
    override fun run() {
        val context = viewLongClick.getContext()
        if (MyShare.getPreferences(context).getInt("animation_drag", 0) == 1) {
            viewLongClick.dismiss()
            // currentView is nulled before the first onSwipeUp2 and set to baseView before the
            // second. The second call is skipped when baseView is null.
            viewOrg.currentView = null
            viewOrg.onSwipeUp2()
            viewOrg.currentView = baseView
            if (baseView != null) {
                viewOrg.onSwipeUp2()
            }
            // Setting the flag back to 0 means a later poll waits for a fresh 1 instead of firing
            // at once.
            MyShare.setAnimationDrag(0, viewLongClick.getContext())
            viewLongClick.aHandler.removeCallbacks(this)
        } else {
            viewLongClick.aHandler.postDelayed(this, 1000)
        }
    }
}
