/*
 * Handles the allow button of a BaseSetting permission dialog: it logs an analytics event, tells
 * the setting's result callback which way to go, and always dismisses the dialog.
 */
package app.click

import android.app.Dialog
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting

class PermissionAllowClickListener(val setting: BaseSetting, val allowPermission: Boolean, val dialog: Dialog) : android.view.View.OnClickListener {

    override fun onClick(v: android.view.View) {
        MyLauncherApp.logCustomEvent(setting.context, "BaseSetting", "Show_Dialog_Permission_Allow_Click")
        // A true allowPermission reports onSkip and a false one reports onDismiss; with a null
        // dialogPerResult no callback fires, but the dialog still closes.
        if (allowPermission) {
            setting.dialogPerResult?.onSkip()
        } else {
            setting.dialogPerResult?.onDismiss()
        }
        dialog.dismiss()
    }
}
