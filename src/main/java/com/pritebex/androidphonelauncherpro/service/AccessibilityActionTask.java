/*
 * Runnable that acts for a ControlCenterManager.ActionCallback: mode 0 sends a global back action
 * through the manager's accessibility service, and any other mode calls the manager's
 * performPendingAction.
 */
package com.pritebex.androidphonelauncherpro.service;

import android.accessibilityservice.AccessibilityService;

public final class AccessibilityActionTask implements Runnable {
    public final int mode;
    public final ControlCenterManager.ActionCallback host;

    public AccessibilityActionTask(ControlCenterManager.ActionCallback actionCallback, int i) {
        this.mode = i;
        this.host = actionCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                AccessibilityService accessibilityService = this.host.controlCenterManager.serviceControl;
                // If the manager holds no accessibility service, the back action is skipped
                // without error.
                if (accessibilityService != null) {
                    // 1 = GLOBAL_ACTION_BACK
                    accessibilityService.performGlobalAction(1);
                    return;
                }
                return;
            default:
                // The manager is reached through host at run time, so the pending action is
                // whatever the manager holds when the task executes.
                this.host.controlCenterManager.performPendingAction();
                return;
        }
    }
}
