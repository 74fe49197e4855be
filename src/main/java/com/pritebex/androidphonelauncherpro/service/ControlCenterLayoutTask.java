/*
 * Runnable that updates ControlCenterManager's overlay windows, chosen by mode. Mode 0 shows the
 * start view, 1 re-applies controlCenterParams to the control-center view, and any other value
 * re-applies nightShiftParams to the night-shift view. The two update branches act only when the
 * manager's added flag is set and the view still has a parent.
 */
package com.pritebex.androidphonelauncherpro.service;

import android.view.View;
import android.view.WindowManager;

public final class ControlCenterLayoutTask implements Runnable {
    public final int mode;
    public final ControlCenterManager manager;

    public ControlCenterLayoutTask(ControlCenterManager controlCenterManager, int i) {
        this.mode = i;
        this.manager = controlCenterManager;
    }

    @Override // java.lang.Runnable
    public final void run() {
        View view2;
        switch (this.mode) {
            case 0:
                ControlCenterManager controlCenterManager = this.manager;
                controlCenterManager.showStartView();
                return;
            case 1:
                ControlCenterManager controlCenterManager2 = this.manager;
                if (controlCenterManager2.controlCenterAdded) {
                    View view3 = controlCenterManager2.controlCenterView;
                    // A null view counts as detached. updateViewLayout is reached only for a view
                    // that is still attached, because the window manager rejects views it does not
                    // hold.
                    if ((view3 != null ? view3.getParent() : null) != null) {
                        WindowManager.LayoutParams controlCenterParams = controlCenterManager2.controlCenterParams;
                        // The params are read when the task runs, so any changes made to
                        // controlCenterParams after posting are the ones applied.
                        controlCenterManager2.windowManager.updateViewLayout(view3, controlCenterParams);
                        return;
                    }
                    return;
                }
                return;
            default:
                ControlCenterManager controlCenterManager3 = this.manager;
                if (controlCenterManager3.nightShiftAdded) {
                    view2 = controlCenterManager3.nightShiftView;
                    // Same attachment check as mode 1, done before the night-shift params are
                    // applied.
                    if (view2.getParent() != null) {
                        WindowManager.LayoutParams nightShiftParams = controlCenterManager3.nightShiftParams;
                        controlCenterManager3.windowManager.updateViewLayout(view2, nightShiftParams);
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
