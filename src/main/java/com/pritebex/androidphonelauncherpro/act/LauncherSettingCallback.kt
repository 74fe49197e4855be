/*
 * Serves two roles for the launcher settings screen. As an activity-result callback, it closes the
 * task when the activity's pendingRequestCode is 10. As an InterfaceFullRepo, it opens a settings
 * sub-screen when onLoaded fires. The index given at construction selects that screen, and any
 * index outside 1 to 5 opens AppLibraryActivity.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo

class LauncherSettingCallback(private val activity: LauncherSettingActivity, private val clickIndex: Int) : ActivityResultCallback<Any>, InterfaceFullRepo {
    override fun onActivityResult(result: Any) {
        val o = result as ActivityResult

        LauncherSettingActivity.DEFAULT_STATE
        // The result itself is not inspected; only the request code stored on the activity
        // decides. finishAndRemoveTask also removes the task from the recents list.
        if (activity.pendingRequestCode == 10) {
            activity.finishAndRemoveTask()
        }
    }

    override fun onLoaded() {

        // Navigation happens only in onLoaded, so the sub-screen opens after that callback fires
        // and not when the click first happens.
        when (clickIndex) {
            1 -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, ChangedAppLabelActivity::class.java))
            }
            2 -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, WallpaperListActivity::class.java))
            }
            3 -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, ChangedAppIconActivity::class.java))
            }
            4 -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, AppLayoutActivity::class.java))
            }
            5 -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, HideAppActivity::class.java))
            }
            else -> {
                LauncherSettingActivity.DEFAULT_STATE
                activity.startActivity(Intent(activity, AppLibraryActivity::class.java))
            }
        }

    }
}
