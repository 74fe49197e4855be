/*
 * Rebuilds the default clock face, then re-posts itself every 60 s on the activity's handler until
 * removed.
 */
package com.pritebex.androidphonelauncherpro.act

import android.widget.RelativeLayout

class StartClockUpdateRunnable(private val activity: AnalogClockEditActivity, private val llClock: RelativeLayout) : Runnable {


    override fun run() {
        activity.showDefaultClock(llClock)
        activity.handler.postDelayed(this, 60000L)
    }
}
