/*
 * Serves the home activity as three callbacks that share one activity reference. onLoaded opens a
 * screen chosen by the type number, onComplete may show the rating dialog, and onSuccess checks an
 * app update result and may close the update dialog. Only onLoaded reads the type field;
 * onComplete and onSuccess ignore it.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.pritebex.androidphonelauncherpro.adApi.RatingManager;
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo;
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp;
import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance;

public final class UpdateCallbackListener implements OnSuccessListener, InterfaceFullRepo, OnCompleteListener {
    public final int type;
    public final MyHoemAtivity activity;

    public UpdateCallbackListener(MyHoemAtivity myHoemAtivity, int i) {
        this.type = i;
        this.activity = myHoemAtivity;
    }

    @Override // com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
    public final void onLoaded() {
        Context context = this.activity;
        // Types 1 and 4 both open IntroActivity with extra "how" = 1, and 2 opens
        // LanguageActivity. Types 5 to 9 open LockScreenActivity, NotificationActivity,
        // ControleCenterActivity, AssistiveTouchActivity and StandByActivity in that order. Types
        // 0 and 3, and any other value, open LauncherSettingActivity.
        switch (this.type) {
            case 1: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                context.startActivity(new Intent(context, IntroActivity.class).putExtra("how", 1));
                return;
            }
            case 2: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                context.startActivity(new Intent(context, LanguageActivity.class));
                return;
            }
            case 4: {
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                context.startActivity(new Intent(context, IntroActivity.class).putExtra("how", 1));
                return;
            }
            case 5:
                context.startActivity(new Intent(context, LockScreenActivity.class));
                return;
            case 6:
                context.startActivity(new Intent(context, NotificationActivity.class));
                return;
            case 7:
                context.startActivity(new Intent(context, ControleCenterActivity.class));
                return;
            case 8:
                context.startActivity(new Intent(context, AssistiveTouchActivity.class));
                return;
            case 9:
                context.startActivity(new Intent(context, StandByActivity.class));
                return;
            default:
                context.startActivity(new Intent(context, LauncherSettingActivity.class));
                return;
        }
    }

    @Override // com.google.android.gms.tasks.OnCompleteListener
    public final void onComplete(Task task) {
        MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        MyHoemAtivity homeActivity = this.activity;
        // The dialog shows only if this completion arrives within 1000 ms of the activity's
        // lastActionTime and a rating is due: an action at 5000 ms and completion at 5800 ms gives
        // 800 < 1000. elapsedRealtime counts from boot, so wall-clock changes do not affect the
        // gap. The rating time is saved before the dialog is shown.
        if (elapsedRealtime - homeActivity.lastActionTime < 1000L && PreferenceAdvance.Companion.isRatingDue(homeActivity)) {
            PreferenceAdvance.Companion.saveRatingTime(homeActivity);
            RatingManager.showRatingDialog(homeActivity);
        }
    }

    @Override // com.google.android.gms.tasks.OnSuccessListener
    public final void onSuccess(Object obj) {
        Activity activity = this.activity;
        AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
        MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
        try {
            // The update dialog closes only while the activity is neither destroyed nor finishing
            // and the available version code equals 11; any exception thrown in this check is
            // ignored.
            if (!activity.isDestroyed() && !activity.isFinishing() && 11 == appUpdateInfo.availableVersionCode()) {
                InUpdateApp.dismissUpdateDialog();
            }
        } catch (Exception ignored) {
        }
    }
}
