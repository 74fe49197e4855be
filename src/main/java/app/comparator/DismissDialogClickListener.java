/*
 * Click listener that dismisses the AlertDialog it holds whenever the clicked view fires, whatever
 * mode it was built with.
 */
package app.comparator;

import android.app.AlertDialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {

    public final int mode;
    public final AlertDialog dialog;

    /**
     * The mode only picks a switch branch; because the branches are identical, any int gives the
     * same behavior, including values outside 0 to 3, which fall to default.
     */
    public DismissDialogClickListener(AlertDialog alertDialog, int i) {
        this.mode = i;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Every mode just dismisses the dialog.
        switch (this.mode) {
            case 0:
                this.dialog.dismiss();
                return;
            case 1:
                this.dialog.dismiss();
                return;
            case 2:
                this.dialog.dismiss();
                return;
            case 3:
                this.dialog.dismiss();
                return;
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
