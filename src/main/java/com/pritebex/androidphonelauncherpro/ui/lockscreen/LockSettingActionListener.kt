/*
 * Handles clicks for several lock screen setting buttons, with type choosing the action. Every
 * branch first logs an analytics event under "LockScreenActivity", but only while the view has an
 * activity. Type 0 starts a service, type 1 starts the change-password flow, and any other type
 * opens the system screen for setting a device password. Type 0 and the default branch act only
 * when BaseSetting.permissionsGranted is true.
 */
package com.pritebex.androidphonelauncherpro.ui.lockscreen

import android.app.admin.DevicePolicyManager
import android.content.Intent
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.utils.MyShare

class LockSettingActionListener(
    private val settingView: ViewLockSettingNew,
    private val type: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                val activity = settingView.activity
                if (activity != null) MyLauncherApp.logCustomEvent(
                    activity,
                    "LockScreenActivity",
                    "PreviewLockScreenClick"
                )
                if (BaseSetting.permissionsGranted == true) {
                    val context = settingView.activity
                    // The service intent comes from settingView with code 7. Nothing starts if the
                    // activity is null.
                    context?.startService(settingView.createServiceIntent(7))
                }
            }
            1 -> {
                val activity = settingView.activity
                if (activity != null) MyLauncherApp.logCustomEvent(
                    activity,
                    "LockScreenActivity",
                    "ChangePasswordClick"
                )

                // passMode and savedPass are set before showPassSetup is called, so that the setup
                // sees the stored password and mode 3.
                settingView.passMode = 3
                settingView.savedPass = MyShare.getPasswordLock(settingView.context)
                settingView.showPassSetup()
            }

            else -> {
                val activity = settingView.activity
                if (activity != null) MyLauncherApp.logCustomEvent(
                    activity,
                    "LockScreenActivity",
                    "DisableSystemLockClick"
                )
                if (BaseSetting.permissionsGranted == true) {
                    val i = Intent(DevicePolicyManager.ACTION_SET_NEW_PASSWORD)
                    // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                    // view's context, which may not be an Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    settingView.context.startActivity(i)
                }
            }
        }
    }
}
