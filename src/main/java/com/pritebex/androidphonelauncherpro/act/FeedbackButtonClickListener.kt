/*
 * Handles clicks on the feedback screen, with one listener per button and the button chosen by the
 * index passed at construction. Index 0 logs an event and closes the activity. Indices 1 to 5 log
 * an event, call the activity's applyThemeColors, highlight one card and one caption in the
 * primary color, and store the matching rating in defaultRating. Any other index opens a dialog
 * listing three feedback types. That dialog's options are wired to FeedbackOptionClickListener
 * with indices 0 to 2, and each writes the chosen type back into the activity's submitText.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.res.ColorStateList
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import app.click.CommonUtils
import android.app.Dialog
import android.graphics.Color
import android.widget.TextView

class FeedbackButtonClickListener(private val activity: FeedbackActivity, private val clickIndex: Int) : View.OnClickListener {
    override fun onClick(view: View) {

        // The index is fixed per instance. Any value outside 0 to 5 opens the feedback-type dialog
        // instead of being ignored.
        when (clickIndex) {
            0 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity.applicationContext, "FeedBackActivity", "Back_Click")
                activity.finish()
            }
            1 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "BadButtonClick")
                // This runs before the tint below, so whatever applyThemeColors sets on the option
                // views comes first and the primary-color highlight on this card is the last
                // write.
                activity.applyThemeColors()
                activity.optionCard1?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorPrimary))
                activity.captionOne?.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                // Each branch overwrites defaultRating with its own value from 1 to 5. Tapping
                // option 3 and then option 1 leaves it at 1.
                activity.defaultRating = 1
            }
            2 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "ConfusedButtonClick")
                activity.applyThemeColors()
                activity.optionCard2?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorPrimary))
                activity.captionTwo?.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                activity.defaultRating = 2
            }
            3 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "NeutralButtonClick")
                activity.applyThemeColors()
                activity.optionCard3?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorPrimary))
                activity.captionThree?.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                activity.defaultRating = 3
            }
            4 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "GoodButtonClick")
                activity.applyThemeColors()
                activity.optionCard4?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorPrimary))
                activity.captionFour?.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                activity.defaultRating = 4
            }
            5 -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "ExcellentButtonClick")
                activity.applyThemeColors()
                activity.optionCard5?.backgroundTintList = ColorStateList.valueOf(activity.resources.getColor(R.color.colorPrimary))
                // Unlike branches 1 to 4, this branch recolors hintText instead of a fifth
                // caption.
                activity.hintText?.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                activity.defaultRating = 5
            }
            else -> {
                FeedbackActivity.ZERO_VALUE
                MyLauncherApp.analytics
                MyLauncherApp.logCustomEvent(activity,  "FeedBackActivity", "GeneralFeedbackButtonClick")
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.feedback_type)
                val window = dialog.window
                if (window != null) {
                    // The window background is made transparent, so only the content of the
                    // feedback_type layout is drawn and not the default dialog background behind
                    // it.
                    CommonUtils.setWindowColor(Color.TRANSPARENT, window)
                }
                val window1 = dialog.window
                if (window1 != null) {
                    // -1 and -2 are the values of MATCH_PARENT and WRAP_CONTENT. The dialog
                    // therefore spans the full width and is only as tall as its content.
                    window1.setLayout(-1, -2)
                }
                // Tapping outside the dialog or pressing back dismisses it and leaves submitText
                // unchanged.
                dialog.setCancelable(true)
                val generalFeedbackOption = dialog.findViewById<TextView>(R.id.general_feedback_option)
                val suggestionOption = dialog.findViewById<TextView>(R.id.suggestion_option)
                val newFeatureOption = dialog.findViewById<TextView>(R.id.new_feature_option)
                // Highlight the feedback type that is currently selected
                if (activity.submitText?.text.toString() == "General Feedback") {
                    // This branch runs only when the label matches the exact text. A null
                    // submitText turns into the string "null", so it matches none of the three
                    // branches and nothing is highlighted.
                    generalFeedbackOption.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                } else if (activity.submitText?.text.toString() == "Suggestion") {
                    suggestionOption.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                } else if (activity.submitText?.text.toString() == "New Feature") {
                    newFeatureOption.setTextColor(activity.resources.getColor(R.color.colorPrimary))
                }
                // In FeedbackOptionClickListener, indices 0 to 2 map to the general feedback,
                // suggestion and new feature strings, and each one dismisses this same dialog.
                generalFeedbackOption.setOnClickListener(FeedbackOptionClickListener(activity, dialog, 0))
                suggestionOption.setOnClickListener(FeedbackOptionClickListener(activity, dialog, 1))
                newFeatureOption.setOnClickListener(FeedbackOptionClickListener(activity, dialog, 2))
                dialog.show()
            }
        }

    }
}
