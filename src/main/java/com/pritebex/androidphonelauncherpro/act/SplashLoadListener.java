/*
 * Listener for the splash screen's loading steps. A cancelled or failed task continues the launch
 * at once, while onLoaded continues it through continueLaunchDelayed with 150. Mode 2 and every
 * other mode take the same path.
 */
package com.pritebex.androidphonelauncherpro.act;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;

public final class SplashLoadListener implements OnCanceledListener, OnFailureListener, InterfaceFullRepo {
    public final int mode;
    public final SplashActivity activity;

    public SplashLoadListener(SplashActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onCanceled() {
        this.activity.continueLaunch();
    }

    @Override
    public void onFailure(Exception e) {
        // The exception is not inspected, so a failure never stops the splash from moving on.
        this.activity.continueLaunch();
    }

    @Override
    public void onLoaded() {
        switch (this.mode) {
            case 2:
                this.activity.continueLaunchDelayed(150L);
                return;
            default:
                this.activity.continueLaunchDelayed(150L);
                return;
        }
    }
}
