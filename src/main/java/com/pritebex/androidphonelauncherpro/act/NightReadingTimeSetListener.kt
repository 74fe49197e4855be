/*
 * Formats a time picked in a TimePickerDialog as a 12-hour string, shows it on the activity,
 * stores it in shared preferences and starts ReadingModeService. Action 0 handles the end time,
 * writing endTimeText and "reading_mode_schedule". Any other action handles the start time,
 * writing startTimeText and "reading_mode_schedule1". The service is started only after the
 * preference edit has been applied.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.TimePickerDialog
import android.content.Intent
import android.widget.TimePicker
import com.pritebex.androidphonelauncherpro.service.ReadingModeService
import com.pritebex.androidphonelauncherpro.utils.MyShare

class NightReadingTimeSetListener(
    private val activity: NightReadingModeActivity,
    private val action: Int
) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(
        view: TimePicker?,
        hourOfDay: Int,
        minute: Int
    ) {
        when (action) {
            0 -> {
                // 12-hour format with AM/PM suffix
                val amPm = if (hourOfDay < 12) "AM" else "PM"
                // Maps 0-23 onto 1-12: 13 becomes 1, 0 becomes 12, and 12 stays 12 with PM. So
                // 0:05 gives "12:05 AM" and 13:30 gives "01:30 PM".
                var hour = hourOfDay
                if (hour > 12) {
                    hour -= 12
                } else if (hour == 0) {
                    hour = 12
                }
                // %02d pads both fields to two digits; for example, hour 9 and minute 5 give
                // "09:05 AM".
                val formattedTime = String.format("%02d:%02d %s", hour, minute, amPm)
                val endTimeText = activity.endTimeText
                endTimeText?.text = formattedTime
                val c = activity.applicationContext
                MyShare.getPreferences(c).edit()
                    .putString("reading_mode_schedule", formattedTime).apply()
                val intent =
                    Intent(activity, ReadingModeService::class.java)
                activity.startService(intent)
            }
            else -> {
                // 12-hour format with AM/PM suffix
                val amPm = if (hourOfDay < 12) "AM" else "PM"
                // Uses the same conversion as the end-time branch, so both stored strings share
                // one format.
                var hour = hourOfDay
                if (hour > 12) {
                    hour -= 12
                } else if (hour == 0) {
                    hour = 12
                }
                val formattedTime = String.format("%02d:%02d %s", hour, minute, amPm)
                val startTimeText = activity.startTimeText
                startTimeText?.text = formattedTime
                val c = activity.applicationContext
                MyShare.getPreferences(c).edit()
                    .putString("reading_mode_schedule1", formattedTime).apply()
                val intent =
                    Intent(activity, ReadingModeService::class.java)
                activity.startService(intent)
            }
        }
    }
}
