/*
 * Handles the Done button of the rename dialog. After logging the click, it checks the typed
 * label; on a valid entry it stores the label on the app, sends it through the activity, moves or
 * refreshes the app in the activity's lists and closes the dialog. The checks run in order and
 * stop at the first failure, which shows an error on the field and leaves the dialog open. The
 * app, its old label and whether it came from the full list are fixed at construction.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication;
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterForIconChangedApp;

import java.util.ArrayList;

import kotlin.text.StringsKt;

public final class LabelDoneClickListener implements View.OnClickListener {
    public final ChangedAppLabelActivity activity;
    public final EditText editText;
    public final String oldLabel;
    public final ItemApplication item;
    public final boolean fromAllApps;
    public final AlertDialog dialog;

    public LabelDoneClickListener(ChangedAppLabelActivity changedAppLabelActivity, EditText editText, String str, ItemApplication itemApplication, boolean z, AlertDialog alertDialog) {
        this.activity = changedAppLabelActivity;
        this.editText = editText;
        this.oldLabel = str;
        this.item = itemApplication;
        this.fromAllApps = z;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = ChangedAppLabelActivity.defaultCode;
        FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
        ChangedAppLabelActivity changedAppLabelActivity = this.activity;
        MyLauncherApp.Companion.logCustomEvent(changedAppLabelActivity, "ChangedAppLabelActivity", "DoneClick");
        EditText editText = this.editText;
        // The label must be non-empty, differ from oldLabel (case-sensitive) and be at most 15
        // characters: a 15-character name passes, a 16-character one is rejected.
        if (editText.getText().toString().isEmpty()) {
            editText.setError("Enter Text");
        } else if (editText.getText().toString().equals(this.oldLabel)) {
            editText.setError("Enter Different Name");
        } else if (editText.getText().toString().length() > 15) {
            editText.setError("Enter less than 15 characters");
        } else {
            ArrayList<ItemApplication> arrayList = changedAppLabelActivity.hiddenApps;
            ItemApplication itemApplication = this.item;
            if (this.fromAllApps) {
                String newLabel = editText.getText().toString();
                String labelChange = itemApplication.labelChange;
                // StringsKt.equals with false compares case-sensitively. The label is stored,
                // locked and sent when no label change exists yet or when the text differs from
                // it; the length test always passes here because empty input was rejected above.
                // If the text matches the saved change, nothing is sent, but the list steps still
                // run.
                if (labelChange == null || (!StringsKt.equals(labelChange, newLabel, false) && newLabel.length() != 0)) {
                    itemApplication.labelChange = newLabel;
                    itemApplication.locked = true;
                    changedAppLabelActivity.sendLabelChange(itemApplication.packageName, itemApplication.getClassName(), newLabel, true);
                }
                // The app is added to hiddenApps and removed from shownApps even when no new label
                // was sent.
                arrayList.add(itemApplication);
                ArrayList<ItemApplication> shownApps = changedAppLabelActivity.shownApps;
                shownApps.remove(itemApplication);
                AdapterForIconChangedApp adapterForIconChangedApp = changedAppLabelActivity.shownAdapter;
                if (adapterForIconChangedApp != null) {
                    adapterForIconChangedApp.updateItems(shownApps);
                }
                AdapterForIconChangedApp adapterForIconChangedApp2 = changedAppLabelActivity.hiddenAdapter;
                if (adapterForIconChangedApp2 != null) {
                    adapterForIconChangedApp2.updateItems(arrayList);
                }
                changedAppLabelActivity.updateVisibility();
            } else {
                String newLabel = editText.getText().toString();
                String labelChange = itemApplication.labelChange;
                if (labelChange == null || (!StringsKt.equals(labelChange, newLabel, false) && newLabel.length() != 0)) {
                    itemApplication.labelChange = newLabel;
                    itemApplication.locked = true;
                    changedAppLabelActivity.sendLabelChange(itemApplication.packageName, itemApplication.getClassName(), newLabel, true);
                }
                // In this branch the app is already in hiddenApps, so only the hidden-list adapter
                // is refreshed to show the new label.
                AdapterForIconChangedApp adapterForIconChangedApp3 = changedAppLabelActivity.hiddenAdapter;
                if (adapterForIconChangedApp3 != null) {
                    adapterForIconChangedApp3.updateItems(arrayList);
                }
                changedAppLabelActivity.updateVisibility();
            }
            // Reached only after a valid label; on any error the dialog stays open for another
            // try.
            this.dialog.dismiss();
        }
    }
}
