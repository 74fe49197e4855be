/*
 * Turns touches on a folder into swipe, drag, tap, long-press, cancel and hold events, delivered
 * to an optional TouchResult. Each event first updates this listener's tracking fields and is then
 * passed to a GestureDetector, whose listener reports taps, long presses, drags and flings
 * directly. A lift posts HoldRunnable, which 100 ms later turns an unfinished drag into a swipe or
 * a cancel, and 250 ms after that reports a hold. A new ACTION_DOWN removes any pending run. A
 * fling clears the scrolling flag, so the delayed check does not report the same gesture twice.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import android.content.ContextWrapper
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

class OnSwipeFolder(context: ContextWrapper, touchResult: TouchResult?) : View.OnTouchListener {
    private val gestureDetector: GestureDetector
    /**
     * Created without a looper, so it uses the constructing thread's looper, and HoldRunnable runs
     * on that thread.
     */
    private val handler: Handler = Handler()
    val touchResult: TouchResult?

    private var holdTimedOut = false
    private var lastRawX = 0f
    /**
     * Raw X change between the last two ACTION_MOVE events. onFling reads its sign to check that
     * the finger was still moving in the fling's direction.
     */
    private var deltaX = 0f
    /**
     * Total raw X distance from the down point in the current drag; onScroll sets it and
     * HoldRunnable reads it.
     */
    private var scrollOffset = 0f


    private val holdRunnable: HoldRunnable
    private val halfScreenWidth: Int

    var scrolling: Boolean = false
        private set

    init {
        gestureDetector = GestureDetector(context, GestureListener())

        holdRunnable = HoldRunnable(this)

        // Half the screen width. A drag counts as a swipe once it covers half of this value, a
        // quarter of the screen.
        halfScreenWidth = context.resources.displayMetrics.widthPixels / 2

        this.touchResult = touchResult
    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            holdTimedOut = false

            // Cancels a check still pending from the previous lift, which also drops the onHold
            // that check would have reported.
            handler.removeCallbacks(holdRunnable)

            lastRawX = motionEvent.rawX

            scrolling = false
            scrollOffset = 0f

        } else if (motionEvent.action == MotionEvent.ACTION_UP) {
            // Decide the outcome of the gesture shortly after the finger lifts
            handler.postDelayed(holdRunnable, 100)
        } else if (motionEvent.action == MotionEvent.ACTION_MOVE) {
            // Horizontal movement since the previous event; a positive value
            // means the finger moved right
            deltaX = motionEvent.rawX - lastRawX
            lastRawX = motionEvent.rawX
        }

        return gestureDetector.onTouchEvent(motionEvent)
    }

    class HoldRunnable(private val onSwipeFolder: OnSwipeFolder) : Runnable {
        override fun run() {
            // First run after a lift: it marks the timeout and reschedules itself. The next run,
            // 250 ms later, takes the else branch and reports onHold, even when this run returned
            // early after a swipe.
            if (!onSwipeFolder.holdTimedOut) {
                onSwipeFolder.holdTimedOut = true
                onSwipeFolder.handler.postDelayed(this, 250)

                if (onSwipeFolder.scrolling) {
                    val offset = onSwipeFolder.scrollOffset
                    val half = onSwipeFolder.halfScreenWidth

                    // Integer division. On a 1080 px wide screen, half is 540 and the threshold is
                    // 270, so a drag ending 300 px right reports onSwipeRight and one ending 200
                    // px right reports onCancel.
                    if (offset > half / 2) {
                        onSwipeFolder.touchResult?.onSwipeRight()
                        return
                    }
                    if (offset < -half / 2) {
                        onSwipeFolder.touchResult?.onSwipeLeft()
                        return
                    }
                    onSwipeFolder.touchResult?.onCancel()
                }

            } else onSwipeFolder.touchResult?.onHold()
        }
    }

    interface TouchResult {
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onLongPress()
        fun onClick()
        fun onDrag(f: Float)
        fun onCancel()
        fun onHold()
    }


    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(motionEvent: MotionEvent): Boolean {
            // Returning true lets the detector follow the rest of the gesture; without it, no
            // scrolls or flings would be reported.
            return true
        }

        override fun onFling(event: MotionEvent?, event2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // Clearing this makes the delayed HoldRunnable skip its swipe decision, so the fling
            // is reported only here.
            scrolling = false
            val deltaX2: Float = event2.rawX - event!!.rawX
            // The threshold is compared with the distance in pixels from down to up, not with
            // velocityX.
            if (abs(deltaX2) > SWIPE_THRESHOLD_VELOCITY) {
                if (deltaX2 > 0) {
                    // Example: a 100 px rightward fling whose last move went 3 px left reports
                    // onCancel rather than onSwipeRight.
                    if (deltaX >= 0) touchResult?.onSwipeRight() else touchResult?.onCancel()
                } else {
                    if (deltaX <= 0) touchResult?.onSwipeLeft() else touchResult?.onCancel()
                }
                return true
            }

            touchResult?.onCancel()

            return false
        }

        override fun onLongPress(motionEvent: MotionEvent) {
            super.onLongPress(motionEvent)
            touchResult?.onLongPress()
        }

        override fun onScroll(event: MotionEvent?, event2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (!scrolling) {
                scrolling = true
            }
            // Measured from the down event rather than summed from distanceX, so it always holds
            // the total offset.
            scrollOffset = event2.rawX - event!!.rawX
            touchResult?.onDrag(scrollOffset)
            return super.onScroll(event, event2, distanceX, distanceY)
        }

        override fun onSingleTapConfirmed(motionEvent: MotionEvent): Boolean {
            touchResult?.onClick()
            return super.onSingleTapConfirmed(motionEvent)
        }
    }

    companion object {
        private const val SWIPE_THRESHOLD_VELOCITY = 20
    }
}
