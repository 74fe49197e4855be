/*
 * Restores an app's stock icon and moves the app from the hidden list back to the main list.
 * Action 0 only posts a copy of the task with action 1 to the UI thread, and any other action does
 * the work. It deletes any saved custom icon file, resets appIconChange, and rebuilds a PNG icon
 * from the launcher activity when imageResource is set. It then persists the result with
 * saveIconChange and refreshes the activity's apps and hiddenApps lists and both adapters, on the
 * UI thread where Android requires view updates.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Context
import android.content.pm.LauncherApps
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.io.File

class ChangedAppIconResetTask(
    private val activity: ChangedAppIconActivity,
    private val app: ItemApplication,
    private val action: Int
) : Runnable {
    override fun run() {
        when (action) {
            0 -> {
                // runOnUiThread runs the task at once if already on the UI thread and otherwise
                // queues it there.
                activity.runOnUiThread(
                    ChangedAppIconResetTask(
                        activity, app, 1
                    )
                )
            }
            else -> {
                var bitmap: Bitmap?
                val iconPath = app.iconPath
                // Deleting the old file and clearing iconPath first means that if no new icon is
                // written below, the app is left with no custom icon path.
                if (iconPath != null && iconPath.length != 0) {
                    val file = File(iconPath)
                    file.delete()
                    app.iconPath = null
                }
                // 0 marks the icon as unchanged; the save task writes 1, 2 or 0 into this field.
                app.appIconChange = 0
                bitmap = null
                // A zero imageResource skips the rebuild and leaves iconPath null; a nonzero value
                // looks up the app's current icon.
                if (app.imageResource != 0) {
                    val packageName = app.packageName
                    if (packageName != null) {
                        val iconPackageName = app.className
                        if (iconPackageName != null) {
                            // Searches every user profile's launcher activities for the entry
                            // whose package name and activity name match this app. The labeled
                            // break leaves both loops at the first match, and if nothing matches,
                            // bitmap stays null.
                            var launcherApps = activity.getSystemService(
                                Context.LAUNCHER_APPS_SERVICE
                            ) as LauncherApps?
                            if (launcherApps != null) {
                                val userHandles = launcherApps.profiles
                                if (userHandles != null) {
                                    // Stop at the first matching launcher activity
                                    profiles@ for (userHandle in userHandles) {
                                        val activityList2 = launcherApps.getActivityList(
                                            null,
                                            userHandle
                                        )
                                        for (activityInfo in activityList2) {
                                            if (activityInfo.componentName.packageName == packageName && activityInfo.name == iconPackageName) {
                                                try {
                                                    val iconDrawable = activityInfo.getIcon(0)
                                                    bitmap = OtherUtils.drawableToIcon(
                                                        activity,
                                                        iconDrawable
                                                    )
                                                    break@profiles
                                                } catch (e: Exception) {
                                                    // If loading or converting the icon throws, the
                                                    // error drawable stands in, and the search still
                                                    // ends because the app was found.
                                                    val errorDrawable = activity.getDrawable(R.drawable.ic_app_error)
                                                    if (errorDrawable != null) {
                                                        bitmap = OtherUtils.drawableToIcon(
                                                            activity,
                                                            errorDrawable
                                                        )
                                                    }
                                                    break@profiles
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // With no match, or with a null error drawable, the bundled default image is
                    // used.
                    if (bitmap == null) {
                        val resources = activity.resources
                        bitmap = BitmapFactory.decodeResource(
                            resources,
                            R.drawable.ic_app_default
                        )
                    }
                    // The file name carries the current time in milliseconds, so each rebuild
                    // writes a new file instead of overwriting an earlier one.
                    val appIcon =
                        OtherUtils.getIconDir(activity) + "/icon" + System.currentTimeMillis() + ".png"
                    if (bitmap != null) {
                        val iconPath3 = OtherUtils.saveBitmapPng(appIcon, bitmap)
                        // iconPath is set only when saveBitmapPng reports success; on failure it
                        // stays null from the deletion above.
                        if (iconPath3) {
                            app.iconPath = appIcon
                        }
                    }
                }
                // hidden is cleared before the save, so the stored record matches the list the app
                // is moved into below.
                app.hidden = false
                val appIconChange = app.appIconChange
                val packageNameValue = app.packageName
                val iconPackageNameValue = app.className
                activity.saveIconChange(
                    appIconChange,
                    packageNameValue,
                    iconPackageNameValue,
                    app.iconPath,
                    app.hidden
                )
                val hiddenApps = activity.hiddenApps
                // The app is removed from hiddenApps and appended to apps, and each adapter then
                // receives its own list.
                hiddenApps.remove(app)
                val allApps = activity.apps
                allApps.add(app)
                val applicationAdapter = activity.appAdapter
                if (applicationAdapter != null) {
                    applicationAdapter.updateItems(allApps)
                }
                val hiddenAdapter = activity.hiddenAppAdapter
                if (hiddenAdapter != null) {
                    hiddenAdapter.updateItems(hiddenApps)
                }
                activity.updateVisibility()
            }
        }
    }
}
