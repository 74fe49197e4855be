/*
 * Opens a settings screen when the assistive-touch view's callback fires. The kind passed to the
 * constructor picks the activity, and every launch uses the view's own context. Kind 0 leads to
 * display settings, kind 1 to color settings, and any other kind to the custom-menu editor for the
 * item currently selected in the view.
 */
package app.assistive;

import android.content.Intent;
import android.view.View;

import com.pritebex.androidphonelauncherpro.act.ColorSettingForAtActivity;
import com.pritebex.androidphonelauncherpro.act.CustomMenuActivity;
import com.pritebex.androidphonelauncherpro.act.DisplaySettingForAtActivity;
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNew;

public final class AssistiveMenuListener implements InterfaceFullRepo {
    public final int kind;
    public final ViewAssistiveTouchUiNew view;

    public AssistiveMenuListener(ViewAssistiveTouchUiNew viewAssistiveTouchUiNew, int i) {
        this.kind = i;
        this.view = viewAssistiveTouchUiNew;
    }

    @Override // com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
    public final void onLoaded() {
        ViewAssistiveTouchUiNew viewAssistiveTouchUiNew = this.view;
        switch (this.kind) {
            case 0:
                int i = ViewAssistiveTouchUiNew.INITIAL_VALUE;
                viewAssistiveTouchUiNew.getContext().startActivity(new Intent(viewAssistiveTouchUiNew.getContext(), DisplaySettingForAtActivity.class));
                return;
            case 1:
                int i2 = ViewAssistiveTouchUiNew.INITIAL_VALUE;
                viewAssistiveTouchUiNew.getContext().startActivity(new Intent(viewAssistiveTouchUiNew.getContext(), ColorSettingForAtActivity.class));
                return;
            default:
                int i3 = ViewAssistiveTouchUiNew.INITIAL_VALUE;
                // Every kind other than 0 or 1 lands here, so a value such as 2 or -1 also opens
                // the custom-menu editor.
                Intent intent = new Intent(viewAssistiveTouchUiNew.getContext(), CustomMenuActivity.class);
                View view = viewAssistiveTouchUiNew.getSelectedItem();
                // The extra holds the selected view's id boxed as an Integer. With no selection
                // the data_pkg key is still put but holds null, so whatever reads it must allow
                // for that.
                intent.putExtra("data_pkg", view != null ? Integer.valueOf(view.getId()) : null);
                viewAssistiveTouchUiNew.getContext().startActivity(intent);
                return;
        }
    }
}
