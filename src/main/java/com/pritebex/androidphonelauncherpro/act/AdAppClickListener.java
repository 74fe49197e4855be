/*
 * Handles a tap on an app entry in the home activity's ad dialog. It marks the ad as clicked on
 * the activity, asks the activity to open the entry's package, and then closes the dialog. The
 * activity and model are fixed at construction, and every mode value, including values outside 0
 * to 3, runs these same three steps.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import com.pritebex.androidphonelauncherpro.model.AdAppModel;

public final class AdAppClickListener implements View.OnClickListener {
    /**
     * Picks the switch branch in onClick; all branches run identical steps.
     */
    public final int mode;
    public final MyHoemAtivity activity;
    public final AdAppModel model;

    public AdAppClickListener(MyHoemAtivity activity, AdAppModel model, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.model = model;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MyHoemAtivity activity = this.activity;
                // The flag is set on the shared activity before the package is opened, so it is
                // already true even if openPackage throws or leaves the activity.
                activity.adClicked = true;
                activity.openPackage(model.getPackageName());
                // adDialog is read from the activity at tap time and may be null. In that case
                // only the flag is set and the package is opened, and nothing is dismissed.
                AppCompatDialog dialog = activity.adDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 1: {
                MyHoemAtivity activity = this.activity;
                activity.adClicked = true;
                activity.openPackage(model.getPackageName());
                AppCompatDialog dialog = activity.adDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 2: {
                MyHoemAtivity activity = this.activity;
                activity.adClicked = true;
                activity.openPackage(model.getPackageName());
                AppCompatDialog dialog = activity.adDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            case 3: {
                MyHoemAtivity activity = this.activity;
                activity.adClicked = true;
                activity.openPackage(model.getPackageName());
                AppCompatDialog dialog = activity.adDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
            default: {
                MyHoemAtivity activity = this.activity;
                activity.adClicked = true;
                activity.openPackage(model.getPackageName());
                AppCompatDialog dialog = activity.adDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
