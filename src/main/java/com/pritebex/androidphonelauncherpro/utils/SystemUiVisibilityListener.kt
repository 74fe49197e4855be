/*
 * Reapplies full-screen visibility flags on mainRoot whenever a change arrives with
 * SYSTEM_UI_FLAG_FULLSCREEN cleared, and ignores changes that keep that flag set.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.view.View

class SystemUiVisibilityListener(val mainRoot: View, val kind: Int) : View.OnSystemUiVisibilityChangeListener {

    override fun onSystemUiVisibilityChange(myUiVisibility: Int) {
        when (kind) {
            0 -> {
                // Kind 0 also hides the navigation bar again with sticky immersive mode, so bars
                // swiped in hide themselves.
                if ((myUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mainRoot.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                }
            }
            1 -> {
                // Kinds 1, 2 and any other value set the same two layout flags. These let content
                // extend under the bars without hiding them.
                if ((myUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mainRoot.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
            2 -> {
                if ((myUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mainRoot.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
            else -> {
                if ((myUiVisibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    mainRoot.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                }
            }
        }
    }

}
