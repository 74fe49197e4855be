package com.pritebex.androidphonelauncherpro.act

import android.view.View
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogStyle

/**
 * Applies the picked clock style to the activity's clock.
 */
class AnalogStyleListener(val activity: CustomizeClockActivity) : AdapterAnalogStyle.StyleResult {
    // clockDrawable must be set before a style is picked, since !! throws on null.
    override fun onStyleItemClicked(position: Int, view: View) {
        activity.setDrawable(activity.clockDrawable!!, position)
    }
}
