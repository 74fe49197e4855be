/*
 * Touch listener that turns vertical drags on the lock screen into TouchResult callbacks. onTouch
 * records the finger's last vertical step on each move, then hands every event to a
 * GestureDetector. The detector's listener reports the live drag distance through onScroll2 and
 * classifies flings as swipe up, swipe down or cancel. A lift posts resetTask after 100 ms, the
 * next touch down removes it, and a cancelled touch reports onTouchUp.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import kotlin.math.abs

class OnSwipeLockScreen(context: ServiceControl, val listener: TouchResult?) :
    View.OnTouchListener {
    val screenWidth: Int
    private val gestureDetector: GestureDetector
    private var lastRawY = 0.0f
    /**
     * Raw Y change between the last two move events; a positive value means the finger was moving
     * down.
     */
    private var lastDeltaY = 0.0f
    var scrolling = false

    private var handler: Handler
    /**
     * Posted on each lift and removed on the next touch down, so it runs only if no new touch
     * starts within 100 ms.
     */
    private var resetTask: Runnable = MultiTaskRunnable(20, this)
    var scrollDistance = 0f

    init {
        this.handler = Handler()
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
            lastDeltaY = motionEvent.rawY - lastRawY
            lastRawY = motionEvent.rawY
        }else if (motionEvent.action == MotionEvent.ACTION_CANCEL) {
            // A cancelled touch reports onTouchUp, and no resetTask is posted for it.
            listener?.onTouchUp()
        }
        gestureDetector.onTouchEvent(motionEvent)
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true // Handle the touch event
    }


    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onScroll(
            motionEvent: MotionEvent?,
            motionEvent2: MotionEvent,
            scrollX: Float,
            scrollY: Float
        ): Boolean {
            if (!scrolling) scrolling = true
            // Distance from the down point in raw screen coordinates: down at 500 and now at 380
            // gives -120, an upward drag.
            val swipeDistance = motionEvent2.rawY - motionEvent!!.rawY
            scrollDistance = swipeDistance
            listener?.onScroll2(swipeDistance)
            return super.onScroll(motionEvent, motionEvent2, scrollX, scrollY)
        }

        override fun onFling(
            motionEvent: MotionEvent?,
            motionEvent2: MotionEvent,
            scrollX: Float,
            scrollY: Float
        ): Boolean {
            scrolling = false
            val swipeDistance = motionEvent2.rawY - motionEvent!!.rawY
            // Flings within 100 px either way are cancelled and reported as unhandled.
            if (abs(swipeDistance) <= SWIPE_DISTANCE_VERTICAL) {
                listener?.onCancel()
                return false
            }
            if (swipeDistance > 0) {
                // The last step must agree with the overall direction. A fling of +300 overall
                // with a final step of -5 means the finger turned back, so it cancels.
                if (lastDeltaY >= 0){
                    listener?.onSwipeDown()
                } else {
                    listener?.onCancel()
                }
            } else if (lastDeltaY <= 0) {
                listener?.onSwipeUp()
            } else {
                listener?.onCancel()
            }
            return true
        }
    }
    companion object {
        const val SWIPE_DISTANCE_VERTICAL: Int = 100
    }

    interface TouchResult {
        fun onSwipeUp()
        fun onSwipeDown()
        fun onCancel()
        fun onScroll2(swipeDistance: Float)
        fun onTouchUp()
    }
}
