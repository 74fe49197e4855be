/*
 * Handles the two buttons of the exit screen. Both log an event under the ExitActivity tag; mode 0
 * then closes the whole task, while any other mode closes only the exit screen.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.Activity;
import android.view.View;

import com.pritebex.androidphonelauncherpro.MyLauncherApp;

public final class ExitClickListener implements View.OnClickListener {
    public final int mode;
    public final ExitActivity activity;

    public ExitClickListener(ExitActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Activity activity = this.activity;
        switch (this.mode) {
            case 0:
                MyLauncherApp.Companion.logEvent(activity, "ExitActivity", "ExitDoneClick");
                // finishAffinity also finishes the activities beneath this one that share its
                // affinity, so the app closes instead of showing the previous screen.
                activity.finishAffinity();
                return;
            default:
                MyLauncherApp.Companion.logEvent(activity, "ExitActivity", "ExitCancelClick");
                activity.finish();
                return;
        }
    }
}
