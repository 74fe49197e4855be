/*
 * Shows a non-cancelable rating dialog whose star bar is revealed and pulsed after a delay, and
 * posts RatingStepTask callbacks on the main looper. showRatingDialog builds the dialog and calls
 * scheduleRatingPrompt on the bar with 300 ms. About 1800 ms later it retitles the dialog, fades
 * the bar in and calls animateRatingBar. scheduleRatingPrompt picks the task mode from the bar's
 * current rating. mainHandler and the prompt fields live in the singleton for the whole process.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.pritebex.androidphonelauncherpro.R
import com.willy.ratingbar.ScaleRatingBar

object RatingManager {

    /**
     * Bound to the main looper, so tasks posted here touch views on the UI thread whichever thread
     * schedules them.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    @JvmField
    var promptShown = false
    var promptDismissed = false
    var lastPromptTime = 0L

    /**
     * Scales the bar to 1.2x and back on both axes at once over 300 ms. The inner set is wrapped
     * in an outer set, which is the one started, and any animator exception is swallowed.
     */
    fun animateRatingBar(ratingBar: ScaleRatingBar) {
        try {
            val scaleX = ObjectAnimator.ofFloat(ratingBar, "scaleX", 1f, 1.2f, 1f)
            val scaleY = ObjectAnimator.ofFloat(ratingBar, "scaleY", 1f, 1.2f, 1f)

            val animatorSet = AnimatorSet().apply {
                playTogether(scaleX, scaleY)
                duration = 300
            }


            AnimatorSet().apply {
                playTogether(animatorSet)
                start()
            }
        } catch (e: Exception) {
            // **Ignore animation errors silently**
        }
    }

    @JvmStatic
    fun showRatingDialog(context: Activity) {
        try {
            val ratingDialog = Dialog(context)
            ratingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            ratingDialog.setContentView(R.layout.dialog_rating)
            // With cancel disabled, back presses and outside taps leave the dialog open, so
            // btnCancel is the only shown way to close it.
            ratingDialog.setCancelable(false)

            val win = ratingDialog.window
            win?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            win?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val lp = win?.attributes
            lp?.gravity = Gravity.CENTER
            // Dims the activity behind to 82% while the transparent background lets the layout's
            // own shape show. The edited attributes are assigned back so the centre gravity takes
            // effect.
            win?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            win?.setDimAmount(0.82f)
            win?.attributes = lp

            val txtTitle = ratingDialog.findViewById<TextView>(R.id.txtTitle)
            val rbAddApps = ratingDialog.findViewById<ScaleRatingBar>(R.id.rbAddApps)

            // Posted for 300 ms, so the task can run while the bar is still in its layout state,
            // before the 1800 ms reveal below.
            scheduleRatingPrompt(rbAddApps, 300)

            val btnCancel = ratingDialog.findViewById<TextView>(R.id.btnCancel)

            btnCancel.setOnClickListener {
                ratingDialog.dismiss()
            }

            // Handler() uses the calling thread's looper. Nothing cancels this callback, so it
            // still runs 1800 ms later after Cancel has dismissed the dialog.
            val handler = Handler()
            handler.postDelayed({
                txtTitle.text = "Please rate us !"
                rbAddApps.visibility = View.VISIBLE
                rbAddApps.alpha = 0f
                rbAddApps.animate().alpha(1f).setDuration(800).start()
                animateRatingBar(rbAddApps)
            }, 1800)

            // Skips show() on a finishing activity, where adding the dialog window can fail. Both
            // delayed callbacks are posted either way.
            if (!context.isFinishing) {
                ratingDialog.show()
            }
        } catch (e: Exception) {
            // **Ignore errors silently**
        }
    }

    @JvmStatic
    fun scheduleRatingPrompt(ratingBar: ScaleRatingBar, delayMs: Long) {
        try {
            // For example, a rating of 4.5 posts mode 0 after delayMs, while 5.0 posts mode 1
            // after a fixed 600 ms and ignores delayMs.
            val currentRating = ratingBar.rating
            // Mode 0 runs while the rating is below five stars, mode 1 once it is full
            if (currentRating < 5) {
                mainHandler.postDelayed(RatingStepTask(ratingBar, 0), delayMs)
            } else {
                mainHandler.postDelayed(RatingStepTask(ratingBar, 1), 600)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
