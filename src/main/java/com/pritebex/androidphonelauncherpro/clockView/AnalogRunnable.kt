/*
 * Invalidates the clock and reposts itself every 1000 ms until the handler's callbacks are
 * removed.
 */
package com.pritebex.androidphonelauncherpro.clockView

import android.os.Handler

internal class AnalogRunnable(private val clockView: AnalogClockView, private val handler: Handler) : Runnable {
    override fun run() {
        clockView.invalidate()
        handler.postDelayed(this, 1000)
    }
}
