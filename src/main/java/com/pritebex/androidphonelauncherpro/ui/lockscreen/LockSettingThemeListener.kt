/*
 * Saves the lock screen theme choice: type 0 selects light (true) and any other type selects dark
 * (false). It writes the flag through MyShare and then broadcasts the setting_change action with
 * data_id_notification 5, so that receivers can reload. The preference is written before the
 * broadcast, so a receiver reading it afterwards sees the new value.
 */
package com.pritebex.androidphonelauncherpro.ui.lockscreen

import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.utils.MyShare

class LockSettingThemeListener(
    private val settingView: ViewLockSettingNew,
    private val type: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(
        buttonView: CompoundButton?,
        isChecked: Boolean
    ) {
        val from: View = settingView
        when (type) {
            // Only the button that becomes checked acts. The uncheck event from the other button
            // is ignored, so each switch gives exactly one save and one broadcast.
            0 -> if (isChecked) {
                MyLauncherApp.logCustomEvent(
                    from.context,
                    "ViewLockSettingNew",
                    "RBLightClick"
                )
                MyShare.setThemeLauncher(from.context, true)
                val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
                intent.putExtra("data_id_notification", 5)
                // A failed broadcast is ignored and the saved preference stays in place.
                try {
                    from.context.sendBroadcast(intent)
                } catch (e: Exception) {
                }
            }

            else -> if (isChecked) {
                MyLauncherApp.logCustomEvent(
                    from.context,
                    "ViewLockSettingNew",
                    "RBDarkClick"
                )
                MyShare.setThemeLauncher(from.context, false)
                val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
                intent.putExtra("data_id_notification", 5)
                try {
                    from.context.sendBroadcast(intent)
                } catch (e: Exception) {
                }
            }
        }
    }
}
