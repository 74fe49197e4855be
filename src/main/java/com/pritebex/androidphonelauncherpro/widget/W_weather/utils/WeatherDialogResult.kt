/*
 * Supplies DialogResult callbacks: onConfirm builds an Intent for the location source settings
 * action, and onCancel3 does nothing.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.utils

import android.content.Intent
import com.pritebex.androidphonelauncherpro.dialog.DialogResult

class WeatherDialogResult : DialogResult {
    override fun onConfirm() {
        Intent("android.settings.LOCATION_SOURCE_SETTINGS")
        throw NullPointerException()
    }

    override fun onCancel3() {}
}
