/*
 * Click listener that serves three screens, picking its action by type code and keeping its
 * targets in loosely typed fields that each branch casts back. Codes 0 and 1 hide two layouts of
 * the home activity and remove the activity's root layout from a third; code 0 first sets the
 * launcher as default when the activity holds a resolve info. Every other code reports a colour
 * chosen in a picker as the background for a list position, then dismisses the dialog.
 */
package home;

import android.app.AlertDialog;
import android.content.pm.ResolveInfo;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.pritebex.androidphonelauncherpro.act2.HomeActivity;
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground;
import com.pritebex.androidphonelauncherpro.item.ItemBg;
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault;
import com.pritebex.androidphonelauncherpro.utils.SetDefaultLauncher;

public final class HomeClickListener implements View.OnClickListener {
    public final int type;
    /**
     * The fields are Object or interface types so one class can hold layouts, a view holder, a
     * colour picker or a dialog; contents that do not match the type code only fail as a
     * ClassCastException in onClick.
     */
    public final Object subject;
    public final View view;
    public final KeyEvent.Callback callback;
    public final Object owner;

    /**
     * This constructor always sets the type to 1, the branch that hides and removes without
     * touching the default launcher.
     */
    public HomeClickListener(RelativeLayout subject, RelativeLayout view, RelativeLayout callback, HomeActivity owner) {
        type = 1;
        this.subject = subject;
        this.view = view;
        this.callback = callback;
        this.owner = owner;
    }

    public HomeClickListener(Object owner, Object subject, View view, KeyEvent.Callback callback, int type) {
        this.type = type;
        this.owner = owner;
        this.subject = subject;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onClick(View clickedView) {
        KeyEvent.Callback callback = this.callback;
        View view = this.view;
        Object subject = this.subject;
        Object owner = this.owner;
        switch (type) {
            case 0: {
                HomeActivity activity = (HomeActivity) owner;
                ResolveInfo resolveInfo = activity.resolveInfo;
                if (resolveInfo != null) {
                    // Skipped when resolveInfo is null, but the layouts are still hidden and
                    // removed afterwards.
                    new SetDefaultLauncher(activity).setDefault(resolveInfo);
                }
                ((RelativeLayout) subject).setVisibility(View.GONE);
                ((RelativeLayout) view).setVisibility(View.GONE);
                RelativeLayout layout = activity.rootLayout;
                ((RelativeLayout) callback).removeView(layout);
                return;
            }
            case 1: {
                ((RelativeLayout) subject).setVisibility(View.GONE);
                ((RelativeLayout) view).setVisibility(View.GONE);
                RelativeLayout layout = ((HomeActivity) owner).rootLayout;
                ((RelativeLayout) callback).removeView(layout);
                return;
            }
            default: {
                ((AdapterAnalogBackground) owner).backgroundResult
                        .onBackgroundSelected(((AdapterAnalogBackground.ViewHolder) subject).getLayoutPosition(),
                        new ItemBg(new ItemColorDefault(((ColorPickerView) view).getColor()), null));
                ((AlertDialog) callback).dismiss();
                return;
            }
        }
    }
}
