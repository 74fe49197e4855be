/*
 * Handles the cancel button of a colour dialog by writing two colour values back to preferences,
 * restarting a service and closing the dialog. The mode picks the screen: 0 treats the setting as
 * a ViewNotificationSettingNew, and any other value as a ViewControlCenterUiNew. Each branch logs
 * an analytics event and stores prefKeyA and prefKeyB through MyShare. It then starts a service
 * with the intent its view builds for code 10, and dismisses the dialog last.
 */
package com.pritebex.androidphonelauncherpro.ui.notification

import android.app.AlertDialog
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.utils.MyShare

class CancelDialogClickListener(
    private val setting: BaseSetting,
    private val prefKeyA: Int,
    private val prefKeyB: Int,
    private val dialog: AlertDialog,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                // The cast throws ClassCastException if mode 0 arrives with another setting type,
                // so mode and setting must be chosen together.
                val vnsn = setting as ViewNotificationSettingNew
                vnsn.activity?.let {
                    MyLauncherApp.logCustomEvent(
                        it,
                        "ViewNotificationSettingNew",
                        "ColorCancelClick"
                    )
                }
                MyShare.setNotificationColor(prefKeyA , vnsn.context)
                MyShare.setOrgColorNotification(prefKeyB , vnsn.context)
                // With no activity the service start is skipped, yet the preferences above are
                // already written.
                vnsn.activity?.startService(vnsn.createServiceIntent(
                    10
                ))
                dialog.dismiss()
            }

            else -> {
                val vccun = setting as ViewControlCenterUiNew
                vccun.host?.let {
                    MyLauncherApp.logCustomEvent(
                        it,
                        "ViewControlCenterUiNew",
                        "BtnCancelClick"
                    )
                }
                MyShare.setControlCenterColor(prefKeyA , vccun.context)
                MyShare.setOrgControlCenterColor(prefKeyB , vccun.context)
                vccun.host?.startControlService(
                    vccun.createServiceIntent(
                        10
                    )
                )
                dialog.dismiss()
            }
        }
    }
}
