/*
 * Click handler for a long-click popup. Kind 0 closes the popup at once. Any other kind collapses
 * it and hands collapse a LongClickActionRunnable of kind 1, which reports the base view through
 * actionResult.onPageSelected.
 */
package app.longpress;

import android.view.View;

import com.pritebex.androidphonelauncherpro.view.ViewOrg;
import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick;

public final class LongClickListener implements View.OnClickListener {
    public final int kind;
    public final ViewLongClick view;

    public LongClickListener(ViewLongClick viewLongClick, int i) {
        this.kind = i;
        this.view = viewLongClick;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ViewLongClick viewLongClick = this.view;
        switch (this.kind) {
            case 0:
                ViewOrg viewOrg = viewLongClick.viewOrg;
                if (viewOrg != null) {
                    // The organizer's currentView is cleared before dismiss, so it no longer
                    // refers to the view it held.
                    viewOrg.currentView = null;
                }
                viewLongClick.dismiss();
                break;
            default:
                int i = ViewLongClick.NO_STATE;
                viewLongClick.collapse(new LongClickActionRunnable(viewLongClick, 1));
                break;
        }
    }
}
