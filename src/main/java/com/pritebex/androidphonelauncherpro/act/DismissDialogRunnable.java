/*
 * Runnable that dismisses a stored Dialog when run, so dismissal can be posted to a later point.
 * Type 0 calls dismiss directly, so any exception it throws reaches whoever runs it. Every other
 * type wraps dismiss in a try/catch that discards any exception, so a failing dismiss is silently
 * ignored.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.Dialog;

public final class DismissDialogRunnable implements Runnable {
    /**
     * Only 0 behaves differently; 1 to 4 and every other value take the same guarded path.
     */
    public final int type;
    public final Dialog dialog;

    public DismissDialogRunnable(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                int i = AnalogClockEditActivity.initialType;
                this.dialog.dismiss();
                return;
            case 1:
                int i2 = LauncherSettingActivity.DEFAULT_STATE;
                // The catch returns without logging, so a failed dismiss leaves no trace.
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 2:
                int i3 = LauncherSettingActivity.DEFAULT_STATE;
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 3:
                int i4 = LauncherSettingActivity.DEFAULT_STATE;
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            case 4:
                int i5 = LauncherSettingActivity.DEFAULT_STATE;
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
            default:
                int i6 = LauncherSettingActivity.DEFAULT_STATE;
                try {
                    this.dialog.dismiss();
                    return;
                } catch (Exception e) {
                    return;
                }
        }
    }
}
