/*
 * Runs a pausable countdown through a Handler on the constructing thread's Looper. start() seeds
 * remaining, and resume() turns it into an absolute endTime and posts the first message. Each
 * handled message recomputes the time left from endTime, calls onTick once per interval, and calls
 * onFinish at zero. The remaining field is zero while the timer runs and holds the saved time
 * while it is paused.
 */
package com.pritebex.androidphonelauncherpro.view

import android.os.Handler
import android.os.Message
import android.os.SystemClock

abstract class CountDownTimerHelp(var millisInFuture: Long, private val countDownInterval: Long) {
    private var remaining: Long = 0
    private var endTime: Long = 0
    /**
     * Handler() without a Looper binds to the Looper of the thread that builds this object, so
     * that thread needs one, and onTick and onFinish run on it.
     */
    private val handler = TimerHandler(this)

    fun cancelTimer() {
        handler.removeMessages(MSG)
    }

    @Synchronized
    fun start() {
        // A non-positive duration finishes at once; resume() then posts a message only if
        // remaining is still positive.
        if (millisInFuture <= 0) {
            onFinish()
        } else {
            remaining = millisInFuture
        }
        resume()
    }

    protected abstract fun onTick()

    protected abstract fun onFinish()

    fun pause() {
        // remaining is zero while running because resume clears it, so this acts only on a running
        // timer: it saves endTime minus now, clamped at zero, and drops the pending message.
        if (remaining <= 0) {
            var millisLeft = remaining
            if (millisLeft <= 0) {
                millisLeft = endTime - SystemClock.elapsedRealtime()
                if (millisLeft < 0) millisLeft = 0
            }
            remaining = millisLeft
            cancelTimer()
        }
    }

    fun resume() {
        if (remaining > 0) {
            // millisInFuture is overwritten with the time left, so a later start() restarts from
            // the paused amount.
            millisInFuture = remaining
            endTime = SystemClock.elapsedRealtime() + millisInFuture
            var msg = handler.obtainMessage(MSG)
            handler.sendMessage(msg)
            remaining = 0
        }
    }

    private class TimerHandler(private val timer: CountDownTimerHelp) : Handler() {
        override fun handleMessage(msg: Message) {
            synchronized(timer) {
                var millisLeft = timer.remaining
                if (millisLeft <= 0) {
                    millisLeft = timer.endTime - SystemClock.elapsedRealtime()
                    if (millisLeft < 0) millisLeft = 0
                }
                if (millisLeft <= 0) {
                    timer.cancelTimer()
                    timer.onFinish()

                } else if (millisLeft < timer.countDownInterval) {
                    // no tick, just delay until done
                    val message = obtainMessage(MSG)
                    // Example: with a 1000 ms interval and 400 ms left, no tick fires, and the
                    // next message finishes the countdown 400 ms later.
                    sendMessageDelayed(message, millisLeft)
                } else {
                    // Example with a 1000 ms interval: if onTick takes 2300 ms, delay starts at
                    // -1300 and the loop adds 1000 twice to reach 700, so the next tick lands on
                    // the next interval boundary.
                    val lastTickStart = SystemClock.elapsedRealtime()
                    timer.onTick()
                    // take into account user's onTick taking time to execute
                    var delay = lastTickStart + timer.countDownInterval - SystemClock.elapsedRealtime()

                    // special case: user's onTick took more than interval to  complete, skip to next interval
                    while (delay < 0) delay += timer.countDownInterval

                    val message = obtainMessage(MSG)
                    sendMessageDelayed(message, delay)
                }
            }
        }
    }

    companion object {
        private const val MSG = 1

    }
}
