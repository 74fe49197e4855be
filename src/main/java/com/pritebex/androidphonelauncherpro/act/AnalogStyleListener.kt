package com.pritebex.androidphonelauncherpro.act

import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogStyle

/**
 * Holds the activity and adds no members of its own.
 */
class AnalogStyleListener(val activity: CustomizeClockActivity) : AdapterAnalogStyle.StyleResult {
}
