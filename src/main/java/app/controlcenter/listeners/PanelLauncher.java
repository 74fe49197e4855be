/*
 * Starts one of two activities when onLoaded fires, picked by the action code fixed at
 * construction. Code 0 launches the add-icon screen from the control center view's own context.
 * Any other code launches night reading mode from the host returned by getHost(), and skips the
 * launch when that host is null.
 */
package app.controlcenter.listeners;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.pritebex.androidphonelauncherpro.act.CustomControlAddIconActivity;
import com.pritebex.androidphonelauncherpro.act.NightReadingModeActivity;
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew;

public final class PanelLauncher implements InterfaceFullRepo {
    /** 0 opens the add-icon screen, anything else opens night reading mode. */
    public final int action;
    public final ViewControlCenterUiNew controlCenter;

    /**
     * Both fields are final, so each instance always performs the same launch; a different action
     * needs a new launcher.
     */
    public PanelLauncher(ViewControlCenterUiNew viewControlCenterUiNew, int action) {
        this.action = action;
        this.controlCenter = viewControlCenterUiNew;
    }

    @Override
    public void onLoaded() {
        ViewControlCenterUiNew controlCenter = this.controlCenter;
        switch (action) {
            case 0: {
                TextView view = ViewControlCenterUiNew.statusText;
                controlCenter.getContext().startActivity(new Intent(controlCenter.getContext(), CustomControlAddIconActivity.class));
                return;
            }
            default: {
                Context context = controlCenter.getHost();
                // When the host is null, the call does nothing instead of trying to start from a
                // missing context.
                if (context != null) {
                    Intent intent = new Intent(controlCenter.getHost(), NightReadingModeActivity.class);
                    context.startActivity(intent);
                }
                return;
            }
        }
    }
}
