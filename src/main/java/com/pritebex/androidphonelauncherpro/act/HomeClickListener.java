/*
 * Single click handler for MyHoemAtivity whose action is chosen by the int type given at
 * construction. Some types log an analytics event and go through
 * ScreenIntentHandler.showInterstitial or the activity's permission checks, handing over an
 * UpdateCallbackListener with its own code so that the real work happens later in that callback.
 * Other types act at once: they open system settings, a Play Store rating or share chooser, a
 * privacy link or the feedback screen, show a cancelable dialog, dismiss the rating sheet or close
 * the task. The rate and share branches use the activity's createdAtMillis timestamp as a shared
 * tap debounce.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import app.click.CommonUtils;
import app.comparator.DismissDialogClickListener;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.pritebex.androidphonelauncherpro.R;
import com.pritebex.androidphonelauncherpro.MyLauncherApp;
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta;
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler;

import kotlin.text.StringsKt;

public final class HomeClickListener implements View.OnClickListener {
    /**
     * Picks the switch branch. Values above 16, and negative values, fall to the default branch,
     * which closes the task through finishAffinity.
     */
    public final int type;
    public final MyHoemAtivity homeActivity;

    public HomeClickListener(MyHoemAtivity activity, int i) {
        this.type = i;
        this.homeActivity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MyHoemAtivity activity;
        MyHoemAtivity activity4;
        MyHoemAtivity activity5;
        MyHoemAtivity activity6;
        MyHoemAtivity activity7;
        MyHoemAtivity activity8;
        MyHoemAtivity activity9;
        MyHoemAtivity activity10;
        MyHoemAtivity activity11;
        Intent intent;
        MyHoemAtivity activity12;
        MyHoemAtivity activity13;
        MyHoemAtivity activity14;
        MyHoemAtivity activity15;
        switch (this.type) {
            case 0:
                activity = this.homeActivity;
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics = MyLauncherApp.analytics;
                // Cases 0, 10 and 15 log an event and then pass an UpdateCallbackListener with 1, 2 and
                // 4 to showInterstitial. The follow-up action runs through that callback, not
                // here.
                MyLauncherApp.Companion.logCustomEvent(activity, "HomeActivity", "HowToClick2");
                ScreenIntentHandler.showInterstitial(activity, new UpdateCallbackListener(activity, 1));
                return;
            case 1:
                MyHoemAtivity myHoemAtivity2 = MyHoemAtivity.currentInstance;
                activity5 = this.homeActivity;
                // Permission-gated entries map type to callback code as 1→5, 2→6, 3→7, 6→0 and
                // 7→3. The follow-up work lives in that callback, not in this listener.
                activity5.checkAppPermission(new UpdateCallbackListener(activity5, 5));
                return;
            case 2:
                MyHoemAtivity myHoemAtivity3 = MyHoemAtivity.currentInstance;
                activity6 = this.homeActivity;
                activity6.checkAppPermission(new UpdateCallbackListener(activity6, 6));
                return;
            case 3:
                MyHoemAtivity myHoemAtivity4 = MyHoemAtivity.currentInstance;
                activity7 = this.homeActivity;
                activity7.checkAppPermission(new UpdateCallbackListener(activity7, 7));
                return;
            case 4:
                MyHoemAtivity myHoemAtivity5 = MyHoemAtivity.currentInstance;
                activity8 = this.homeActivity;
                // Types 4 and 5 use checkActivityPermission instead. They pass callback codes 8
                // and 9 and also pass the activity itself as a second argument.
                activity8.checkActivityPermission(new UpdateCallbackListener(activity8, 8), activity8);
                return;
            case 5:
                MyHoemAtivity myHoemAtivity6 = MyHoemAtivity.currentInstance;
                activity9 = this.homeActivity;
                activity9.checkActivityPermission(new UpdateCallbackListener(activity9, 9), activity9);
                return;
            case 6:
                MyHoemAtivity myHoemAtivity7 = MyHoemAtivity.currentInstance;
                activity10 = this.homeActivity;
                activity10.checkAppPermission(new UpdateCallbackListener(activity10, 0));
                return;
            case 7:
                MyHoemAtivity myHoemAtivity8 = MyHoemAtivity.currentInstance;
                activity11 = this.homeActivity;
                activity11.checkAppPermission(new UpdateCallbackListener(activity11, 3));
                return;
            case 8:
                MyHoemAtivity myHoemAtivity9 = MyHoemAtivity.currentInstance;
                // Launches the system Settings screen directly, without logging an event.
                intent = new Intent("android.settings.SETTINGS");
                activity12 = this.homeActivity;
                activity12.startActivity(intent);
                return;
            case 9:
                MyHoemAtivity myHoemAtivity10 = MyHoemAtivity.currentInstance;
                activity13 = this.homeActivity;
                AlertDialog.Builder builder = new AlertDialog.Builder(activity13);
                View inflate = LayoutInflater.from(activity13).inflate(2131558541, null);
                builder.setView(inflate);
                // This dialog is cancelable, so back or an outside tap closes it without using
                // either button.
                builder.setCancelable(true);
                TextView textView = (TextView) inflate.findViewById(2131362005);
                TextView textView2 = (TextView) inflate.findViewById(2131361996);
                RelativeLayout relativeLayout = (RelativeLayout) inflate.findViewById(2131362124);
                AlertDialog create = builder.create();
                Window window = create.getWindow();
                if (window != null) {
                    CommonUtils.setWindowColor(0, window);
                }
                // Type 1 of HomeDialogClickListener falls to its default branch, which opens a
                // Play Store listing and then dismisses this dialog. The other text view gets
                // DismissDialogClickListener with code 2.
                textView.setOnClickListener(new HomeDialogClickListener(activity13, create, 1));
                textView2.setOnClickListener(new DismissDialogClickListener(create, 2));
                create.show();
                return;
            case 10:
                MyHoemAtivity myHoemAtivity17 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics5 = MyLauncherApp.analytics;
                MyHoemAtivity context4 = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(context4, "HomeActivity", "languageClick");
                ScreenIntentHandler.showInterstitial(context4, new UpdateCallbackListener(context4, 2));
                return;
            case 11:
                MyHoemAtivity myHoemAtivity11 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics6 = MyLauncherApp.analytics;
                activity14 = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(activity14, "HomeActivity", "RateUsClick");
                // createdAtMillis is shared with the share branch, so any rate or share tap within
                // 1300 ms of the last accepted one is dropped. For example, if a tap is accepted
                // at 10000, a share tap at 11000 gives 1000 < 1300 and is ignored, while one at
                // 11400 gives 1400 and runs.
                long currentTimeMillis = System.currentTimeMillis();
                // Ignore repeated taps within 1300 ms
                if (currentTimeMillis - activity14.createdAtMillis < 1300) {
                    return;
                }
                // The stamp is updated before launching, so even a failed launch starts a new 1300
                // ms window.
                activity14.createdAtMillis = currentTimeMillis;
                // Any launch failure, such as no app handling the URL, is swallowed, and the tap
                // then does nothing visible.
                try {
                    intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + activity14.getPackageName()));
                    activity14.startActivity(intent);
                    return;
                } catch (Exception e) {
                    return;
                }
            case 12:
                MyHoemAtivity myHoemAtivity12 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics7 = MyLauncherApp.analytics;
                activity15 = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(activity15, "HomeActivity", "ShareClick");
                long currentTimeMillis2 = System.currentTimeMillis();
                // Ignore repeated taps within 1300 ms
                if (currentTimeMillis2 - activity15.createdAtMillis < 1300) {
                    return;
                }
                activity15.createdAtMillis = currentTimeMillis2;
                try {
                    // The subject is the app name. The body repeats the name with a Play Store
                    // link built from this package's name and is offered through a system chooser
                    // titled "Share Application".
                    Intent intent2 = new Intent("android.intent.action.SEND");
                    intent2.setType("text/plain");
                    intent2.putExtra("android.intent.extra.SUBJECT", activity15.getResources().getString(R.string.app_name));
                    intent2.putExtra("android.intent.extra.TEXT", "Download " + activity15.getResources().getString(R.string.app_name) + " app from   - https://play.google.com/store/apps/details?id=" + activity15.getPackageName());
                    activity15.startActivity(Intent.createChooser(intent2, "Share Application"));
                    return;
                } catch (Exception e) {
                    return;
                }
            case 13:
                MyHoemAtivity myHoemAtivity13 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics2 = MyLauncherApp.analytics;
                MyHoemAtivity context = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(context, "HomeActivity", "PrivacyClick");
                // Three different toasts report the outcomes: a null or blank privacy URL; no app
                // instance or no loaded details; and any exception thrown along the way, including
                // one from the fallback launch below.
                try {
                    if (MyLauncherApp.Companion.getInstance() != null) {
                        ModelCommonAppdeta loadAppDetails = MyLauncherApp.Companion.loadAppDetails();
                        if (loadAppDetails != null) {
                            String privacy = loadAppDetails.getPrivacy();
                            if (privacy == null || StringsKt.isBlank(privacy)) {
                                Toast.makeText(context, context.getString(2131952452), 0).show();
                                return;
                            }
                            Uri parse = Uri.parse(privacy);
                            Intent intent3 = new Intent("android.intent.action.VIEW", parse);
                            intent3.addFlags(268435456);
                            // Chrome is tried first by pinning the intent to its package, and the
                            // intent also gets a launch flag.
                            intent3.setPackage("com.android.chrome");
                            try {
                                context.startActivity(intent3);
                                return;
                            } catch (ActivityNotFoundException e) {
                                // Chrome is missing, let the system pick a browser
                                intent3.setPackage(null);
                                // If no browser at all can open the URL, this second call throws
                                // too, and the outer catch shows the error toast.
                                context.startActivity(intent3);
                                return;
                            }
                        }
                    }
                    Toast.makeText(context, context.getString(2131952370), 0).show();
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, context.getString(2131952637), 0).show();
                    return;
                }
            case 14:
                MyHoemAtivity myHoemAtivity14 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics3 = MyLauncherApp.analytics;
                MyHoemAtivity context2 = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(context2, "HomeActivity", "FeedbackClick");
                // Logs the event and then opens FeedbackActivity with an explicit intent.
                context2.startActivity(new Intent(context2, FeedbackActivity.class));
                return;
            case 15:
                MyHoemAtivity myHoemAtivity15 = MyHoemAtivity.currentInstance;
                FirebaseAnalytics firebaseAnalytics4 = MyLauncherApp.analytics;
                MyHoemAtivity context3 = this.homeActivity;
                MyLauncherApp.Companion.logCustomEvent(context3, "HomeActivity", "HowToClick1");
                ScreenIntentHandler.showInterstitial(context3, new UpdateCallbackListener(context3, 4));
                return;
            case 16:
                // ratingSheet may be null, in which case this branch does nothing.
                AppCompatDialog appCompatDialog = this.homeActivity.ratingSheet;
                if (appCompatDialog != null) {
                    appCompatDialog.dismiss();
                    return;
                }
                return;
            default:
                MyHoemAtivity myHoemAtivity16 = MyHoemAtivity.currentInstance;
                activity4 = this.homeActivity;
                // finishAffinity finishes this activity together with the activities below it in
                // the current task that share its affinity.
                activity4.finishAffinity();
                return;
        }
    }
}
