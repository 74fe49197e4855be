/*
 * Click handler for the buttons of an AlertDialog shown from MyHoemAtivity. Type 0 opens this
 * app's system details page, and any other type opens a fixed Play Store listing. Both branches
 * dismiss the dialog after the launch returns.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class HomeDialogClickListener implements View.OnClickListener {
    public final int type;
    public final MyHoemAtivity homeActivity;
    public final AlertDialog dialog;

    public HomeDialogClickListener(MyHoemAtivity myHoemAtivity, AlertDialog alertDialog, int i) {
        this.type = i;
        this.homeActivity = myHoemAtivity;
        this.dialog = alertDialog;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                // The package URI makes the settings screen show this app specifically.
                // startActivityForResult uses request code 1000, so the result comes back to the
                // activity under that code.
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                MyHoemAtivity myHoemAtivity2 = this.homeActivity;
                intent.setData(Uri.fromParts("package", myHoemAtivity2.getPackageName(), null));
                myHoemAtivity2.startActivityForResult(intent, 1000);
                this.dialog.dismiss();
                return;
            default:
                MyHoemAtivity myHoemAtivity3 = MyHoemAtivity.currentInstance;
                Intent intent2 = new Intent("android.intent.action.VIEW");
                intent2.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.dynamicisland.notchscreenview"));
                // Pinning the Play Store package makes the listing open in that app first.
                intent2.setPackage("com.android.vending");
                MyHoemAtivity myHoemAtivity4 = this.homeActivity;
                try {
                    myHoemAtivity4.startActivity(intent2);
                } catch (ActivityNotFoundException e) {
                    // Play Store is missing, open the link anywhere else
                    intent2.setPackage(null);
                    myHoemAtivity4.startActivity(intent2);
                }
                // Dismiss runs only after a launch returns normally. If the fallback launch also
                // throws, the exception leaves onClick and the dialog stays open.
                this.dialog.dismiss();
                return;
        }
    }
}
