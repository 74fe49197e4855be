/*
 * Runnable that clears the animating flag on a control-center view. Kind 0 and every other kind
 * take the same path, so the kind value does not change what runs.
 */
package app.controlcenter;

import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl;

public final class ControlPanelRunnable implements Runnable {
    public final int kind;
    public final BaseViewControl control;

    public ControlPanelRunnable(BaseViewControl baseViewControl, int i) {
        this.kind = i;
        this.control = baseViewControl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                this.control.setAnimating(false);
                return;
            default:
                this.control.setAnimating(false);
                return;
        }
    }
}
