/*
 * Handles the buttons of the BaseSetting draw-permission dialog, with actionType choosing the
 * branch; every branch logs its own event name and then dismisses the dialog.
 */
package app.click

import android.app.Dialog
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting

class PermissionDialogClickListener(val setting: BaseSetting, val dialog: Dialog, val actionType: Int) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        when (actionType) {
            0 -> {
                MyLauncherApp.logCustomEvent(setting.context, "BaseSetting", "DrawPermissionCancelClick")
                dialog.dismiss()
            }
            // Code 1 is the only branch that clears skipOpenAd and notifies dialogPerResult, and
            // it reports the allow click through onCancel.
            1 -> {
                OpenAppRepoScreen.skipOpenAd = false
                MyLauncherApp.logCustomEvent(setting.context, "BaseSetting", "DrawPermissionAllowClick")
                setting.dialogPerResult?.onCancel()
                dialog.dismiss()
            }
            else -> {
                MyLauncherApp.logCustomEvent(setting.context, "BaseSetting", "Show_Dialog_Permission_Cancel_Click")
                dialog.dismiss()
            }
        }
    }
}
