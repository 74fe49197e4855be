/*
 * Key listener for a dialog of the home activity that reacts only when the back key is released.
 * Mode 0 closes the app on the first release. Any other mode counts releases in the activity's
 * backPressCount and closes the app only when that count reaches exactly 3.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class HomeBackKeyListener implements DialogInterface.OnKeyListener {
    public final int mode;
    public final MyHoemAtivity activity;

    public HomeBackKeyListener(MyHoemAtivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        boolean handled = false;
        MyHoemAtivity activity = this.activity;
        switch (this.mode) {
            case 0:
                // Only ACTION_UP is handled, so each press counts once; the matching ACTION_DOWN
                // returns false and is not consumed.
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    activity.finishAffinity();
                    handled = true;
                }
                return handled;
            default:
                if (i == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    // Close the app on the third back press
                    if (++activity.backPressCount == 3) {
                        activity.finishAffinity();
                    }
                    handled = true;
                }
                return handled;
        }
    }
}
