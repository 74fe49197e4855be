/*
 * Runnable with two jobs on a long-click popup. Kind 0 cancels a pending task and reports the
 * cancellation. Any other kind reports the popup's base view as the selection; kind 1 is the one
 * LongClickListener passes to collapse.
 */
package app.longpress;

import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick;

public final class LongClickActionRunnable implements Runnable {
    public final int kind;
    public final ViewLongClick view;

    public LongClickActionRunnable(ViewLongClick viewLongClick, int i) {
        this.kind = i;
        this.view = viewLongClick;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                ViewLongClick viewLongClick = this.view;
                Runnable runnable = viewLongClick.runnable;
                if (runnable != null) {
                    // The pending runnable is pulled from aHandler before onCancel2 is called, so
                    // it cannot fire after the cancellation has been reported.
                    viewLongClick.aHandler.removeCallbacks(runnable);
                }
                ViewLongClick.ActionResult actionResult = viewLongClick.actionResult;
                if (actionResult != null) {
                    actionResult.onCancel2();
                    break;
                }
                break;
            default:
                ViewLongClick viewLongClick2 = this.view;
                ViewLongClick.ActionResult actionResult2 = viewLongClick2.actionResult;
                if (actionResult2 != null) {
                    actionResult2.onPageSelected(viewLongClick2.baseView);
                    break;
                }
                break;
        }
    }
}
