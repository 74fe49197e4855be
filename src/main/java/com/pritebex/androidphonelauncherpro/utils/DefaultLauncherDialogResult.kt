/*
 * Dialog outcome handler: confirming applies the launcher's stored resolveInfo as default, skipped
 * when it is null; cancelling does nothing.
 */
package com.pritebex.androidphonelauncherpro.utils

import com.pritebex.androidphonelauncherpro.dialog.DialogResult

class DefaultLauncherDialogResult(
    private val launcher: SetDefaultLauncher
) : DialogResult {

    override fun onConfirm() {
        launcher.resolveInfo?.let {
            launcher.setAsDefault(it)
        }
    }

    override fun onCancel3() {
        // Không làm gì
    }
}
