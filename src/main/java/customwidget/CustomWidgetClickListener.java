/*
 * Click listener for a custom widget view whose action comes from the type code: 0 refreshes the
 * widget, and every other code runs its exit animation.
 */
package customwidget;

import android.view.View;

import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.ViewCustomWidget;

public final class CustomWidgetClickListener implements View.OnClickListener {
    /**
     * Any value other than 0 selects animateOut.
     */
    public final int type;
    public final ViewCustomWidget customWidget;

    public CustomWidgetClickListener(ViewCustomWidget customWidget, int type) {
        this.type = type;
        this.customWidget = customWidget;
    }

    @Override
    public void onClick(View view) {
        ViewCustomWidget customWidget = this.customWidget;
        switch (type) {
            case 0:
                customWidget.refresh();
                return;
            default:
                customWidget.animateOut();
                return;
        }
    }
}
