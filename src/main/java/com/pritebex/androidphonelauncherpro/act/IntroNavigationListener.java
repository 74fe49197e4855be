/*
 * Callback that leaves the intro screen when its onLoaded is invoked, choosing the next screen
 * from MyLauncherApp's app screen number. Both mode branches run the same steps.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.content.Intent;

import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;

public final class IntroNavigationListener implements InterfaceFullRepo {
    public final int mode;
    public final IntroActivity activity;

    public IntroNavigationListener(IntroActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onLoaded() {
        IntroActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // A value of 1 or more opens FirstActivity, and 0 or any negative value opens
                // MyHoemAtivity; for example, 2 goes to FirstActivity and 0 goes to the home
                // activity.
                if (MyLauncherApp.Companion.getAppScreenNumber() >= 1) {
                    activity.startActivity(new Intent(activity, FirstActivity.class));
                    // Finishing right after the start removes the intro from the back stack, so
                    // pressing back does not return to it.
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, MyHoemAtivity.class));
                    activity.finish();
                }
                return;
            default:
                if (MyLauncherApp.Companion.getAppScreenNumber() >= 1) {
                    activity.startActivity(new Intent(activity, FirstActivity.class));
                    activity.finish();
                } else {
                    activity.startActivity(new Intent(activity, MyHoemAtivity.class));
                    activity.finish();
                }
                return;
        }
    }
}
