/*
 * Dispatches taps on the stand-by screen by mode, and every branch first logs a StandByActivity
 * event. Modes 0, 1 and 3 show an interstitial with a ClockEditLauncher whose onLoaded opens the
 * preview, the analog editor or the digital editor. Modes 4 to 6 open the stand-by display
 * directly, mode 2 goes back, and any other mode shows an info dialog.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.utils.OtherUtils;
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler;

import app.click.CommonUtils;
import app.click.TaggedClickListener;

public final class StandByClickListener implements View.OnClickListener {
    public final int mode;
    public final StandByActivity activity;

    public StandByClickListener(StandByActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        StandByActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "PreviewClick");
                // ClockEditLauncher mode 2 opens ShowStandByActivity with clock 0, so this preview
                // shows the same clock as mode 4, but behind the interstitial.
                ScreenIntentHandler.showInterstitial(activity, new ClockEditLauncher(activity, 2));
                return;
            case 1:
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "EditBtnClick2");
                // Launcher mode 1 opens AnalogClockEditActivity, while mode 3 below uses launcher
                // mode 0 for the digital editor, so the mode numbers differ between the two
                // classes.
                ScreenIntentHandler.showInterstitial(activity, new ClockEditLauncher(activity, 1));
                return;
            case 2:
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "BackClick");
                activity.onBackPressed();
                return;
            case 3:
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "EditBtnClick");
                ScreenIntentHandler.showInterstitial(activity, new ClockEditLauncher(activity, 0));
                return;
            case 4: {
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "Clock1Click");
                // The clock extra is a zero-based index: modes 4, 5 and 6 pass 0, 1 and 2.
                Intent intent = new Intent(activity, ShowStandByActivity.class);
                intent.putExtra("clock", 0);
                activity.startActivity(intent);
                return;
            }
            case 5: {
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "Clock2Click");
                Intent intent = new Intent(activity, ShowStandByActivity.class);
                intent.putExtra("clock", 1);
                activity.startActivity(intent);
                return;
            }
            case 6: {
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "Clock3Click");
                Intent intent = new Intent(activity, ShowStandByActivity.class);
                intent.putExtra("clock", 2);
                activity.startActivity(intent);
                return;
            }
            default: {
                MyLauncherApp.Companion.logEvent(activity, "StandByActivity", "InfoClick");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // Passing null as the parent inflates the layout with no root, since
                // AlertDialog.Builder attaches the view itself.
                View dialogView = LayoutInflater.from(activity).inflate(2131558524, null);
                builder.setView(dialogView);
                builder.setCancelable(true);
                // These casts assume the inflated layout holds an ImageView and a ConstraintLayout
                // under these ids; any other view type throws ClassCastException here.
                ImageView closeButton = (ImageView) dialogView.findViewById(2131362003);
                ((ConstraintLayout) dialogView.findViewById(2131362124))
                        .setBackground(OtherUtils.INSTANCE.createScreenRadiusDrawable(Color.parseColor("#ffffff"), activity));
                // The dialog is created before the close button is wired because the button's
                // listener is given this dialog instance.
                Dialog dialog = builder.create();
                Window window = dialog.getWindow();
                // getWindow can return null; in that case the window color step is skipped and the
                // dialog is still shown.
                if (window != null) {
                    CommonUtils.setWindowColor(0, window);
                }
                closeButton.setOnClickListener(new TaggedClickListener(11, activity, dialog));
                dialog.show();
                return;
            }
        }
    }
}
