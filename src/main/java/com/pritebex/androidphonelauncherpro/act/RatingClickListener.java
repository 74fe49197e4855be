/*
 * Handles the two buttons of the rating sheet on MyHoemAtivity, reading the current value from a
 * ScaleRatingBar. Type 0 submits: with at least one star it sets the activity's flag, stores the
 * rate-given mark through PreferenceAdvance and closes the sheet; with less than one star nothing
 * happens. Any other type shows a message for ratings above 1.0 and then calls finishAffinity.
 */
package com.pritebex.androidphonelauncherpro.act;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance;
import com.willy.ratingbar.ScaleRatingBar;

public final class RatingClickListener implements View.OnClickListener {
    public final int type;
    /**
     * activity receives the submitted flag and owns the sheet, while hostActivity is the context
     * for the preference write and is the one that gets finished. The constructor allows these to
     * be separate instances.
     */
    public final MyHoemAtivity activity;
    public final ScaleRatingBar ratingBar;
    public final MyHoemAtivity hostActivity;

    public RatingClickListener(ScaleRatingBar scaleRatingBar, MyHoemAtivity myHoemAtivity, MyHoemAtivity myHoemAtivity2, int i) {
        this.type = i;
        this.ratingBar = scaleRatingBar;
        this.activity = myHoemAtivity;
        this.hostActivity = myHoemAtivity2;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MyHoemAtivity myHoemAtivity = MyHoemAtivity.currentInstance;
                // A rating of 0 leaves the sheet open with no feedback, so the user must pick a
                // star or use another button.
                if (this.ratingBar.getRating() >= 1.0f) {
                    MyHoemAtivity myHoemAtivity2 = this.activity;
                    myHoemAtivity2.ratingSubmitted = true;
                    MyHoemAtivity context = this.hostActivity;
                    PreferenceAdvance.Companion.markRateGiven(context);
                    Toast.makeText(context, "We are working hard for a better user experience!", 0).show();
                    AppCompatDialog appCompatDialog = myHoemAtivity2.ratingSheet;
                    if (appCompatDialog != null) {
                        appCompatDialog.dismiss();
                        return;
                    }
                    return;
                }
                return;
            default:
                MyHoemAtivity myHoemAtivity3 = MyHoemAtivity.currentInstance;
                // The comparison is strict here, so exactly 1.0 gives no toast while 1.5 does.
                // finishAffinity runs in either case.
                if (this.ratingBar.getRating() > 1.0f) {
                    Toast.makeText(this.activity, "We are working hard for a better user experience!", 0).show();
                }
                this.hostActivity.finishAffinity();
                return;
        }
    }
}
