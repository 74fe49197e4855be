/*
 * Performs one app-view update chosen by the action code given at construction. Code 0 hides the
 * second badge, 1 hides the shadow and reports a page change, 2 forwards the view's location, and
 * any other code hides the shadow view.
 */
package viewapp.task;

import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult;
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp;

public final class ViewAppTask implements Runnable {
    /** Selects which of the posted actions this task performs. */
    public final int action;
    public final ViewApp viewApp;

    public ViewAppTask(ViewApp viewApp, int action) {
        this.action = action;
        this.viewApp = viewApp;
    }

    @Override
    public void run() {
        ViewApp viewApp = this.viewApp;
        switch (action) {
            case 0:
                // Visibility 8 is View.GONE, so the badge also stops taking layout space.
                viewApp.getBadge2().setVisibility(8);
                return;
            case 1: {
                int i = ViewApp.defaultIndex;
                viewApp.hideShadow();
                ItemTouchResult itemTouchResult = viewApp.itemTouchResult;
                // The touch-result callback is optional; without one, only the shadow is hidden.
                if (itemTouchResult != null) {
                    itemTouchResult.onPageChanged();
                }
                return;
            }
            case 2:
                ViewApp.Companion.forwardLocation(viewApp);
                return;
            default:
                viewApp.getShadowView().setVisibility(8);
                return;
        }
    }
}
