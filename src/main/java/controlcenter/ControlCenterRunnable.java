/*
 * Removes the control center's overlay view from the control center when run; the type code is
 * stored, but both branches make the same removal, so every code gives the same result.
 */
package controlcenter;

import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter;

public final class ControlCenterRunnable implements Runnable {
    public final int type;
    public final ViewControlCenter controlCenter;

    public ControlCenterRunnable(ViewControlCenter controlCenter, int type) {
        this.type = type;
        this.controlCenter = controlCenter;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                ViewControlCenter controlCenter = this.controlCenter;
                // The overlay is fetched at run time, so the view the getter returns at that
                // moment is the one removed.
                controlCenter.removeView(controlCenter.getOverlay());
                return;
            }
            default: {
                ViewControlCenter controlCenter = this.controlCenter;
                controlCenter.removeView(controlCenter.getOverlay());
                return;
            }
        }
    }
}
