/*
 * Handles long presses on the lock screen's two quick buttons, logging each press as a custom
 * analytics event under the ViewLockScreen tag before acting on it. Kind 0 hands action 1 to the
 * lock screen's performAction. Any other kind toggles the flashlight through the screen's
 * provider. The ServiceControl given at construction serves only as the context for logging.
 */
package app.lockscreen;

import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.service.ServiceControl;
import com.pritebex.androidphonelauncherpro.utils.FlashlightProvider;
import com.pritebex.androidphonelauncherpro.view.lockscreen.ViewLockScreen;

public final class LockScreenLongClickListener implements View.OnLongClickListener {
    public final int kind;
    public final ServiceControl control;
    public final ViewLockScreen screen;

    public LockScreenLongClickListener(ServiceControl serviceControl, ViewLockScreen viewLockScreen, int i) {
        this.kind = i;
        this.control = serviceControl;
        this.screen = viewLockScreen;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        ViewLockScreen viewLockScreen = this.screen;
        ServiceControl serviceControl = this.control;
        switch (this.kind) {
            case 0:
                int i = ViewLockScreen.DEFAULT_ACTION;
                FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(serviceControl, "ViewLockScreen", "CameraLongClick");
                // Returning true consumes the long press, so the view's ordinary click does not
                // also fire.
                viewLockScreen.performAction(1);
                return true;
            default:
                int i2 = ViewLockScreen.DEFAULT_ACTION;
                FirebaseAnalytics firebaseAnalytics2 = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(serviceControl, "ViewLockScreen", "FlashLongClick");
                FlashlightProvider flashlightProvider = viewLockScreen.flashlightProvider;
                // This is a toggle: a lit flash is turned off and an unlit one is turned on. With
                // no provider, nothing happens beyond the log entry.
                if (flashlightProvider != null && flashlightProvider.isFlashOn()) {
                    flashlightProvider.turnOffFlashlight();
                } else if (flashlightProvider != null) {
                    flashlightProvider.turnOnFlashlight();
                }
                return true;
        }
    }
}
