/*
 * Click handler for AppLayoutActivity whose behaviour is chosen by the int passed at construction.
 * Type 0 logs a back-click analytics event and goes back. Every other value logs a color-click
 * event and opens a non-cancelable dialog holding a ColorPickerView. The dialog's two buttons and
 * the picker's color-change callback are wired to helper listeners that receive the activity, the
 * picker or the dialog.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import app.click.ActionClickListener;
import app.click.ColorPickerTextListener;
import app.click.CommonUtils;
import app.click.TaggedClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView;
import com.pritebex.androidphonelauncherpro.utils.OtherUtils;

public final class AppLayoutClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 means back and anything else means the color dialog. No
     * range check is made, so 1, 2 or -5 all open the dialog.
     */
    public final int type;
    public final AppLayoutActivity activity;

    public AppLayoutClickListener(AppLayoutActivity appLayoutActivity, int i) {
        this.type = i;
        this.activity = appLayoutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                AppLayoutActivity layoutActivity = this.activity;
                int i = AppLayoutActivity.initialValue;
                FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(layoutActivity, "AppLayoutActivity", "backClick");
                // The event is logged before onBackPressed, so it is recorded even when going back
                // finishes the activity.
                layoutActivity.onBackPressed();
                return;
            default:
                AppLayoutActivity layoutActivity2 = this.activity;
                int i2 = AppLayoutActivity.initialValue;
                FirebaseAnalytics firebaseAnalytics2 = MyLauncherApp.analytics;
                MyLauncherApp.Companion.logCustomEvent(layoutActivity2, "AppLayoutActivity", "CVColorClick");
                AlertDialog.Builder builder = new AlertDialog.Builder(layoutActivity2);
                View view2 = LayoutInflater.from(layoutActivity2).inflate(2131558523, null);
                builder.setView(view2);
                // With cancel disabled, back presses and outside taps leave the dialog open, so
                // closing it is left to code that holds the AlertDialog, such as the two listeners
                // wired below.
                builder.setCancelable(false);
                RelativeLayout relativeLayout = (RelativeLayout) view2.findViewById(2131362124);
                MyLanguageTextView myLanguageTextView = (MyLanguageTextView) view2.findViewById(2131361996);
                MyLanguageTextView myLanguageTextView2 = (MyLanguageTextView) view2.findViewById(2131362005);
                ColorPickerView colorPickerView = (ColorPickerView) view2.findViewById(2131362080);
                MyLanguageTextView myLanguageTextView3 = (MyLanguageTextView) view2.findViewById(2131362079);
                MyLanguageTextView myLanguageTextView4 = (MyLanguageTextView) view2.findViewById(2131362078);
                // Gives the dialog's root layout a rounded white background, built by OtherUtils
                // from the value 50.
                relativeLayout.setBackground(OtherUtils.createCornerDrawable(50.0f, Color.parseColor("#FFFFFF")));
                AlertDialog create = builder.create();
                Window window = create.getWindow();
                // getWindow may return null, so the CommonUtils window styling is applied only
                // when a window exists; the dialog is still shown without it.
                if (window != null) {
                    CommonUtils.setWindowColor(0, window);
                }
                // Both listeners get the AlertDialog returned by create() along with the activity,
                // so they act on the same dialog that is shown below.
                myLanguageTextView2.setOnClickListener(new ActionClickListener(layoutActivity2, colorPickerView, create, 1));
                myLanguageTextView.setOnClickListener(new TaggedClickListener(6, layoutActivity2, create));
                create.show();
                // The color-change listener is attached after show() and passes picker changes to
                // two of the dialog's text views.
                colorPickerView.setOnColorChangedListener(new ColorPickerTextListener(myLanguageTextView3, myLanguageTextView4, 1));
                return;
        }
    }
}
