/*
 * Handles the outcome of a location lookup and posts the follow-up work to the main Looper. A
 * found location is saved and passed to BackgroundTask, and a failure posts WeatherToastRunnable.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.utils

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.constraintlayout.motion.widget.BackgroundTask
import com.pritebex.androidphonelauncherpro.utils.LocationResult
import com.pritebex.androidphonelauncherpro.utils.MyShare
import launcher.icon.WeatherToastRunnable

class WeatherLocationResult(private val context: Context) : LocationResult {
    override fun onLocationFound(location: Array<String?>?) {
        // Requires a non-null array with two non-null entries; otherwise this throws before
        // anything is posted.
        MyShare.setLocation(context, location!![0]!!, location[1]!!)
        Handler(Looper.getMainLooper()).post(BackgroundTask(25, null, location as Any))
    }

    override fun onLocationFailed() {
        Handler(Looper.getMainLooper()).post(WeatherToastRunnable(null, 1))
    }
}
