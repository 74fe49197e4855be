/*
 * Touch listener for a notification area that reports only upward swipes. It tracks the last
 * vertical step on each move and feeds every event to a GestureDetector. Scrolls only update
 * scrollDistance for other code to read. Flings longer than 100 px upward whose final step is not
 * downward call onSwipeUp. Lifts post resetTask after 100 ms, and the next touch down cancels it.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.Context
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.click.MultiTaskRunnable
import kotlin.math.abs

class OnSwipeNotification(context: Context, val listener: TouchResult?) :
    View.OnTouchListener {
    val screenWidth: Int
    private val gestureDetector: GestureDetector
    var scrolling = false

    private val handler = Handler()
    /**
     * Posted 100 ms after each lift and removed on the next touch down.
     */
    private val resetTask: Runnable = MultiTaskRunnable(21, this)
    var scrollDistance = 0f
    private var lastRawY = 0.0f

    private var lastDeltaY = 0.0f

    init {
        this.screenWidth = context.resources.displayMetrics.widthPixels
        this.gestureDetector = GestureDetector(context, GestureListener())
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(resetTask)
            lastRawY = motionEvent.rawY
            scrolling = false
            scrollDistance = 0f
        } else if (motionEvent.action == MotionEvent.ACTION_UP) {
            handler.postDelayed(resetTask, 100L)
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            // Positive when the finger last moved down.
            lastDeltaY = motionEvent.rawY - lastRawY
            lastRawY = motionEvent.rawY
        }
        gestureDetector.onTouchEvent(motionEvent)
        return true // Handle the touch event
    }

    companion object {
        private const val SWIPE_DISTANCE_VERTICAL = 100
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            motionEvent: MotionEvent?,
            motionEvent2: MotionEvent,
            scrollX: Float,
            scrollY: Float
        ): Boolean {
            if (!scrolling) scrolling = true
            // Skipped when the detector passes no down event, leaving the previous distance in
            // place.
            if (motionEvent != null) scrollDistance = motionEvent2.rawY - motionEvent.rawY
            return super.onScroll(motionEvent, motionEvent2, scrollX, scrollY)
        }

        override fun onLongPress(motionEvent: MotionEvent) {
            super.onLongPress(motionEvent)
        }

        override fun onFling(
            motionEvent: MotionEvent?,
            motionEvent2: MotionEvent,
            scrollX: Float,
            scrollY: Float
        ): Boolean {
            scrolling = false
            val swipeDistance = motionEvent2.rawY - motionEvent!!.rawY
            // Short flings return false and notify nothing.
            if (abs(swipeDistance) <= SWIPE_DISTANCE_VERTICAL) return false
            // Downward flings past the threshold are consumed without any callback.
            if (swipeDistance > 0) {
            } else {
                // An upward fling whose last move step went down (positive) is consumed silently.
                if (lastDeltaY <= 0) {
                    listener?.onSwipeUp()
                }
            }
            return true
        }
    }

    interface TouchResult {
        fun onSwipeUp()
    }
}
