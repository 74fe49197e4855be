/*
 * Resizes an alert dialog once it is shown, setting its window to 40% of the screen width and 90%
 * of the screen height and centring it.
 */
package dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground;

public final class DialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog alertDialog;
    public final AdapterAnalogBackground.ViewHolder viewHolder;

    public DialogShowListener(AlertDialog alertDialog, AdapterAnalogBackground.ViewHolder viewHolder) {
        this.alertDialog = alertDialog;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        Window window = alertDialog.getWindow();
        // getWindow can return null, and then the dialog keeps its default size.
        if (window != null ) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            AdapterAnalogBackground.ViewHolder viewHolder = this.viewHolder;
            // Sizes come from the display metrics of the colour view's context and are truncated
            // by the int cast; a 1080 × 2400 display gives 432 × 2160 pixels.
            layoutParams.width = (int) (viewHolder.colorView.getContext().getResources().getDisplayMetrics().widthPixels * 0.4);
            layoutParams.height = (int) (viewHolder.colorView.getContext().getResources().getDisplayMetrics().heightPixels * 0.9);
            // The changed params take effect once they are written back through setAttributes.
            window.setAttributes(layoutParams);
            window.setGravity(Gravity.CENTER);
        }
    }
}
