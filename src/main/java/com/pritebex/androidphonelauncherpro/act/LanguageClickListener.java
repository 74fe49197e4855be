/*
 * Handles the buttons of the language picker. The selected code is read from LanguageActivity's
 * languageCode field at tap time and stored through the activity's SharedPrefer.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;

import com.pritebex.androidphonelauncherpro.SharedPrefer;
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler;

import app.launcher.callbacks.CallbackDispatcher;

/**
 * Mode 0 goes back without saving, and mode 1 saves the code and closes. Any other mode saves and
 * then hands CallbackDispatcher 23 to ScreenIntentHandler.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final int mode;
    public final LanguageActivity activity;

    public LanguageClickListener(LanguageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        LanguageActivity activity = this.activity;
        switch (this.mode) {
            case 0:
                activity.onBackPressed();
                return;
            case 1: {
                SharedPrefer sharedPrefer = activity.sharedPrefer;
                // Without a SharedPrefer nothing is written, but the screen still closes or moves
                // on.
                if (sharedPrefer != null) {
                    String languageCode = activity.languageCode;
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background. A null languageCode removes the my_languageCode entry instead of
                    // storing a value.
                    sharedPrefer.preferences.edit().putString("my_languageCode", languageCode).apply();
                }
                activity.finish();
                return;
            }
            default: {
                SharedPrefer sharedPrefer = activity.sharedPrefer;
                if (sharedPrefer != null) {
                    String languageCode = activity.languageCode;
                    sharedPrefer.preferences.edit().putString("my_languageCode", languageCode).apply();
                }
                // The save runs before the interstitial call, so the new code is already in the
                // preferences whatever the dispatcher does next.
                ScreenIntentHandler.showInterstitial(activity, new CallbackDispatcher(23, activity));
                return;
            }
        }
    }
}
