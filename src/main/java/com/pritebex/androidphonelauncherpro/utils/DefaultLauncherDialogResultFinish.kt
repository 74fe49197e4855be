/*
 * Confirming sets the launcher's stored resolveInfo as default when it is non-null, then finishes
 * the current activity if it is a MyHoemAtivity, even without a resolveInfo; cancelling does
 * nothing.
 */
package com.pritebex.androidphonelauncherpro.utils

import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.dialog.DialogResult

class DefaultLauncherDialogResultFinish(
    private val launcher: SetDefaultLauncher
) : DialogResult {

    override fun onConfirm() {
        launcher.resolveInfo?.let {
            launcher.setAsDefault(it)
        }
        val activity = launcher.currentActivity
        if (activity is MyHoemAtivity) {
            activity.finish()
        }
    }

    override fun onCancel3() {

    }
}
