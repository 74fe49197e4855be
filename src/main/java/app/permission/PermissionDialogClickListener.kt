/*
 * Handles the buttons of permission dialogs shown by ActivityRequestPer: each click logs an
 * analytics event, may call back into the activity, and then dismisses the dialog. The allow-style
 * codes, 1, 3 and any code not listed, call an activity hook and then scheduleCheck before
 * dismissing, so the permission poll is armed by the time the dialog closes. Codes 0, 2 and 4 only
 * log and dismiss, and code 0 also resets deniedCount.
 */
package app.permission

import android.app.Dialog
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer

class PermissionDialogClickListener(
    private val activity: ActivityRequestPer,
    private val dialog: Dialog,
    private val action: Int
) :
    View.OnClickListener {

    private val RESULT_RESET = 0

    override fun onClick(view: View?) {
        when (action) {
            1 -> {
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "BaseSetting",
                    "Show_Dialog_Permission_Allow_Click"
                )
                // onDismiss runs before scheduleCheck, and both run before dismiss, so the
                // activity has acted on the choice when the dialog goes away.
                activity.onDismiss();
                activity.scheduleCheck();
                dialog.dismiss()
            }
            RESULT_RESET -> {
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "BaseSetting",
                    "Show_Dialog_Permission_Cancel_Click"
                )
                // Only this cancel path resets deniedCount to 0, while code 2 logs the same cancel
                // event but leaves the count unchanged.
                activity.deniedCount = 0
                dialog.dismiss()
            }
            3 -> {
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "BaseSetting",
                    "Show_Dialog_Permission_Allow_Click"
                )
                // This logs the same allow event as code 1 but calls onSkip instead of onDismiss.
                activity.onSkip();
                activity.scheduleCheck();
                dialog.dismiss()
            }
            2 -> {
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "BaseSetting",
                    "Show_Dialog_Permission_Cancel_Click"
                )
                dialog.dismiss()
            }
            4 -> {
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "PermissionActivity",
                    "DrawPermissionCancelClick"
                )
                dialog.dismiss()
            }
            else -> {
                // This is the catch-all for codes other than 0 to 4. It clears skipOpenAd before
                // calling onCancel and scheduling the check.
                OpenAppRepoScreen.skipOpenAd = false
                MyLauncherApp.logCustomEvent(
                    activity.applicationContext,
                    "PermissionActivity",
                    "DrawPermissionAllowClick"
                )
                activity.onCancel()
                activity.scheduleCheck()
                dialog.dismiss()
            }
        }
    }
}
