/*
 * Runnable that moves a ScaleRatingBar by one step. Mode 0 raises the rating by one and asks
 * RatingManager.scheduleRatingPrompt to follow up with a delay argument of 200. Any other mode
 * resets the bar to zero.
 */
package com.pritebex.androidphonelauncherpro.adApi;

import com.willy.ratingbar.ScaleRatingBar;

public final class RatingStepTask implements Runnable {
    public final int mode;
    public final ScaleRatingBar ratingBar;

    public RatingStepTask(ScaleRatingBar scaleRatingBar, int i) {
        this.mode = i;
        this.ratingBar = scaleRatingBar;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        ScaleRatingBar scaleRatingBar = this.ratingBar;
        switch (this.mode) {
            case 0:
                z = RatingManager.promptShown;
                // Example: a rating of 2.0 is set to 3.0 before the next step is scheduled.
                float nextRating = scaleRatingBar.getRating() + 1;
                scaleRatingBar.setRating(nextRating);
                RatingManager.scheduleRatingPrompt(scaleRatingBar, 200L);
                return;
            default:
                z = RatingManager.promptShown;
                scaleRatingBar.setRating(0.0f);
                return;
        }
    }
}
