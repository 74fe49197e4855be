/*
 * Routes taps on the night reading mode screen by action, reading filterSwitch, currentHour and
 * currentMinute from the activity. It hands the picked time to NightReadingTimeSetListener. The
 * action codes do not line up between the two classes: here 1 passes 1, which the time listener
 * treats as the start time, and other actions pass 0, which it treats as the end time.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.TimePickerDialog
import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp

/**
 * 0 goes back. 1 opens the start-time picker and any other action opens the end-time picker. Both
 * pickers open only while filterSwitch is on, start at currentHour:currentMinute, and use the
 * 12-hour mode.
 */
class NightReadingModeClickListener(
    private val activity: NightReadingModeActivity,
    val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                MyLauncherApp.Companion.logCustomEvent(
                    activity.applicationContext,
                    "NightReadingModeActivity",
                    "BtnBack_Click"
                )
                activity.finish()
            }
            1 -> {
                val filterSwitch = activity.filterSwitch
                if (filterSwitch != null) {
                    val isChecked = filterSwitch.getStatus()
                    if (isChecked) {
                        // Code 1 takes the time listener's else branch, which writes startTimeText
                        // and "reading_mode_schedule1".
                        val listener =
                            NightReadingTimeSetListener(activity, 1)
                        TimePickerDialog(activity, listener, activity.currentHour, activity.currentMinute, false).show()
                    }
                }
            }
            else -> {
                val filterSwitch = activity.filterSwitch
                if (filterSwitch != null) {
                    val isChecked = filterSwitch.getStatus()
                    if (isChecked) {
                        // Code 0 makes the time listener fill endTimeText and
                        // "reading_mode_schedule".
                        val listener =
                            NightReadingTimeSetListener(activity, 0)
                        TimePickerDialog(activity, listener, activity.currentHour, activity.currentMinute, false).show()
                    }
                }
            }
        }
    }
}
