/*
 * Clears PermissionActivity's isDialogShowing flag whenever the dialog closes, by any route, so
 * the flag is false once the dialog is gone.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.content.DialogInterface;

public final class PermissionDismissListener implements DialogInterface.OnDismissListener {
    public final PermissionActivity activity;

    public PermissionDismissListener(PermissionActivity permissionActivity) {
        this.activity = permissionActivity;
    }

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.activity.isDialogShowing = false;
    }
}
