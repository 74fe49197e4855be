/*
 * Handles taps inside dialogs opened from the feedback screen, with each instance bound to one
 * dialog and one index. Indices 0 to 2 write a feedback-type string resource into the activity's
 * submitText and dismiss the dialog. Index 3 clears feedbackInput and dismisses the dialog. Any
 * other index also clears the input, then closes the activity as well.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R

class FeedbackOptionClickListener(private val activity: FeedbackActivity, private val dialog: Dialog, private val clickIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {

        when (clickIndex) {
            0 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "Dialog_GeneralFeedback_ButtonClick")
                // FeedbackButtonClickListener reads this text back later to decide which option to
                // highlight the next time the dialog opens.
                activity.submitText?.setText(R.string.general_feedback)
                dialog.dismiss()
            }
            1 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "Dialog_Suggestion_ButtonClick")
                activity.submitText?.setText(R.string.suggestion)
                dialog.dismiss()
            }
            2 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "Dialog_New Feature_ButtonClick")
                activity.submitText?.setText(R.string.new_feature)
                dialog.dismiss()
            }
            3 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity.applicationContext, "FeedBackActivity", "Submit_More_Click")
                // Clearing the input and then dismissing leaves the screen ready for another entry
                // while the activity stays open.
                activity.feedbackInput?.setText("")
                dialog.dismiss()
            }
            else -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity.applicationContext, "FeedBackActivity", "Go_Home_Click")
                activity.feedbackInput?.setText("")
                // The dialog is dismissed before finish, so it is not left attached to the window
                // of a finishing activity.
                dialog.dismiss()
                activity.finish()
            }
        }

    }
}
