/*
 * Closes the given dialog on click; the type value picks a switch branch, but type 0 and all other
 * values both only dismiss it, so one listener class serves several dialogs.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.Dialog;
import android.view.View;

import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer;

public final class DismissClickListener implements View.OnClickListener {
    public final int type;
    public final Dialog dialog;

    /**
     * The dialog is held for the listener's lifetime and dismissed on each click.
     */
    public DismissClickListener(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.type;
        Dialog dialog = this.dialog;
        switch (i) {
            case 0:
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                dialog.dismiss();
                return;
            default:
                int code = ActivityRequestPer.RESULT_RESET;
                dialog.dismiss();
                return;
        }
    }
}
