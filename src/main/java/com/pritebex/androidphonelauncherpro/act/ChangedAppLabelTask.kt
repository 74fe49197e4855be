/*
 * Clears an app's labelChange and locked fields, reports those values to ChangedAppLabelActivity,
 * and moves the app from the hidden list back to the shown list. A task built with step 0 only
 * reposts itself with step 1 to the UI thread, so it can be started from any thread while reset,
 * with its list and adapter updates, runs on the UI thread.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.pm.LauncherApps
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ChangedAppLabelTask(
    val activity: ChangedAppLabelActivity,
    val app: ItemApplication,
    val step: Int
) : Runnable {

    override fun run() {
        if (step == 0) {
            activity.runOnUiThread(ChangedAppLabelTask(activity, app, 1))
        } else {
            reset()
        }
    }

    private fun reset() {
        app.run {
            val pkg = packageName
            if (pkg != null) {
                val cls = className
                if (cls != null) {
                    val launcherApps = activity.getSystemService("launcherapps") as LauncherApps
                    // Look up the matching launcher activity across all user profiles
                    profileLoop@ for (handle in launcherApps.profiles) {
                        for (info in launcherApps.getActivityList(null, handle)) {
                            if (info.componentName.packageName == pkg && info.name == cls) {
                                info.name
                                break@profileLoop
                            }
                        }
                    }
                }
            }
            labelChange = ""
            locked = false
            // Sends the values just written to app, so the activity gets the same cleared label
            // and a lock of false.
            activity.sendLabelChange(packageName, className, labelChange, false)
            val hiddenApps = activity.hiddenApps
            hiddenApps.remove(app)
            val list = activity.shownApps
            // The app is appended to the end of the shown list; both adapters are then refreshed,
            // and updateVisibility runs last so it sees the final contents of both lists.
            list.add(app)
            activity.shownAdapter?.updateItems(list)
            activity.hiddenAdapter?.updateItems(hiddenApps)
        }
        activity.updateVisibility()
    }
}
