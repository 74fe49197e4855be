/*
 * Reacts to the light and dark theme buttons: mode 0 stores the light flag (true) and any other
 * mode the dark flag (false) through MyShare.setThemeLauncher. Either way it then broadcasts the
 * setting_change action with data_id_notification set to 5.
 */
package com.pritebex.androidphonelauncherpro.ui.notification

import android.content.Intent
import android.widget.CompoundButton
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.utils.MyShare

class LightDarkCheckListener(
    private val view: ViewNotificationSettingNew,
    private val mode: Int
) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton,
        isChecked: Boolean
    ) {
        when (mode) {
            // Only a button turning on acts; the event for a button being cleared does nothing, so
            // the flag is written once per switch.
            0 -> if (isChecked) {
                MyLauncherApp.logCustomEvent(
                    view.context,
                    "ViewLockSettingNew",
                    "RBLightClick"
                )
                MyShare.setThemeLauncher(view.context, true)
                val its = android.content.Intent("com.pritebex.androidphonelauncherpro.setting_change")
                its.putExtra("data_id_notification", 5)
                // Any exception from sendBroadcast is caught and dropped, so the theme flag stays
                // saved even when the broadcast fails.
                try {
                    view.context.sendBroadcast(its)
                } catch (e: Exception) {
                }
            }

            else -> if (isChecked) {
                MyLauncherApp.logCustomEvent(
                    view.context,
                    "ViewLockSettingNew",
                    "RBDarkClick"
                )
                MyShare.setThemeLauncher(view.context, false)
                val its = android.content.Intent("com.pritebex.androidphonelauncherpro.setting_change")
                its.putExtra("data_id_notification", 5)
                try {
                    view.context.sendBroadcast(its)
                } catch (e: Exception) {
                }
            }
        }
    }
}
