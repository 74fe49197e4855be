/*
 * Handles the three InterfaceInAppUpdateAvail outcomes as starters of an update check. The normal
 * outcome is throttled to at most one check per hour through a saved timestamp. The forced outcome
 * checks every time, and the no-update outcome does nothing.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import com.pritebex.androidphonelauncherpro.rm.InterfaceInAppUpdateAvail

class UpdateCheckCallback(private val activity: Activity) : InterfaceInAppUpdateAvail {
    override fun onUpdateAvailable() {
        // Block dialog if Last Shown within One Hour
        try {
            PreferenceAdvance.initPreferences(activity)
            val lastShownTime =
                PreferenceAdvance.sharedPreferences?.getLong("last_updatedialog_show_time", 0L) ?: 0L
            // Example: a dialog shown 30 minutes ago gives 1,800,000 ms, under the 3,600,000 ms
            // window, so no check runs. With no saved time, the default 0 lets the check run, as
            // does a preferences error.
            if ((System.currentTimeMillis() - lastShownTime) < (60 * 60 * 1000)) {
                return
            }
        } catch (e: Exception) {
        }
        // in App Update Dialog
        InUpdateApp.checkForUpdate(activity)
        // Update Last Show Time
        try {
            // The timestamp is written as soon as the check starts, whether or not an update
            // dialog later appears.
            PreferenceAdvance.initPreferences(activity)
            val editor = PreferenceAdvance.sharedPreferences?.edit()
            editor?.putLong("last_updatedialog_show_time", System.currentTimeMillis())
            editor?.apply()
        } catch (e: Exception) {
        }
    }

    override fun onUpdateFailed() {
        InUpdateApp.checkForUpdate(activity)
    }

    override fun onUpdateDownloaded() {}
}
