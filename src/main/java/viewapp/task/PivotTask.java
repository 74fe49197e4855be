/*
 * Applies a stored pivot point to an app view when run, then restarts its ring if the view's
 * status is RING.
 */
package viewapp.task;

import com.pritebex.androidphonelauncherpro.view.StatusView;
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp;

public final class PivotTask implements Runnable {
    public final ViewApp viewApp;
    public final float pivotX;
    public final float pivotY;

    public PivotTask(ViewApp viewApp, float f, float f2) {
        this.viewApp = viewApp;
        this.pivotX = f;
        this.pivotY = f2;
    }

    @Override
    public void run() {
        int i = ViewApp.defaultIndex;
        ViewApp viewApp = this.viewApp;
        viewApp.setPivotX(pivotX);
        viewApp.setPivotY(pivotY);
        // The pivot is set before this check, so a ring started here already sees the new point.
        if (viewApp.getStatus() == StatusView.RING) {
            viewApp.startRing();
        }
    }
}
