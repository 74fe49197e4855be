/*
 * Turns touches on the floating assistive button into drags, swipes and tap actions. onTouch
 * handles each raw event first: while a scroll is in progress it moves the button's window under
 * the finger. It then passes every event to a GestureDetector, whose GestureListener reports
 * horizontal flings as swipes and sends single tap, double tap and long press to the button's
 * touch manager. onTouch and the listener share the scrolling, deltaX and scrollDeltaX fields, and
 * a delayed runnable posted on release settles a drag that ended without a fling.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.custom

import android.annotation.SuppressLint
import android.content.ContextWrapper
import android.graphics.Point
import android.os.Handler
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.service.AssistiveTouchManager
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis
import kotlin.math.abs

class OnSwipeAssistive(context: ContextWrapper, val listener: TouchResult?) :
    View.OnTouchListener {
    private val gestureDetector: GestureDetector
    private val halfScreenWidth: Int
    /**
     * Holds the horizontal motion of the latest move step only; onFling checks its sign against
     * the displacement of the whole gesture.
     */
    private var deltaX = 0f
    /**
     * Set by onScroll and cleared on ACTION_DOWN and by onFling; the button is dragged only while
     * it is true.
     */
    private var scrolling = false
    private var holdActive = false
    private var lastRawX = 0f
    private var scrollDeltaX = 0f
    private val handler = Handler()
    private val repeatRunnable: Runnable = object : Runnable {
        override fun run() {
            // holdActive limits settling to one run per gesture: later runs, including the repost
            // below, return at once until ACTION_DOWN clears it.
            if (holdActive) return
            holdActive = true
            handler.postDelayed(this, 250)

            // Settle an unfinished drag by how far it was scrolled
            if (scrolling) {
                // The threshold is a quarter of the screen width: at 1080 px wide it is 270, so a
                // scrollDeltaX of 300 means swipe right.
                if (scrollDeltaX > halfScreenWidth / 2) {
                    listener?.onSwipeRight()
                } else if (scrollDeltaX < -halfScreenWidth / 2) {
                    listener?.onSwipeLeft()
                } else {
                    listener?.onDragEnd()
                }
            }
        }
    }

    init {
        gestureDetector = GestureDetector(context, GestureListener())
        halfScreenWidth = context.resources.displayMetrics.widthPixels / 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            holdActive = false
            handler.removeCallbacks(repeatRunnable)
            lastRawX = event.rawX
            scrolling = false
            scrollDeltaX = 0f
        } else if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            // The delay lets the detector call below process this same ACTION_UP first; if it sees
            // a fling, onFling clears scrolling and the runnable settles nothing.
            handler.postDelayed(repeatRunnable, 100)
        } else if (event.action == MotionEvent.ACTION_MOVE) {
            val currentRawX = event.rawX
            deltaX = currentRawX - lastRawX
            lastRawX = currentRawX
            // onScroll sets scrolling inside the detector call that runs after this check, so
            // dragging starts on the move after the first detected scroll.
            if (scrolling) {
                val callback = listener
                if (callback != null) {
                    val rawX = event.rawX
                    val rawY = event.rawY
                    val assistiveView = callback.view
                    // Drag the floating button under the finger, keeping it inside the screen
                    if (assistiveView.isShowing && assistiveView.windowManager != null) {
                        val point = Point()
                        assistiveView.windowManager?.defaultDisplay?.getRealSize(point)
                        val size = assistiveView.viewSize
                        val half = (size / 2).toFloat()
                        // Centers the button on the finger and clamps it to the display: with size
                        // 120 on a 1080 px width, rawX 1070 gives 1010, which is clamped to 960.
                        var x = (rawX - half).toInt()
                        if (x > point.x - size) {
                            x = point.x - size
                        }
                        var y = (rawY - half).toInt()
                        if (y > point.y - size) {
                            y = point.y - size
                        }
                        // Negative positions are raised to 0 here, after the upper clamp has been
                        // applied.
                        assistiveView.layoutParams?.x = Math.max(0.0, x.toDouble()).toInt()
                        assistiveView.layoutParams?.y = Math.max(0.0, y.toDouble()).toInt()
                        try {
                            if (assistiveView.parent != null) {
                                assistiveView.windowManager?.updateViewLayout(
                                    assistiveView,
                                    assistiveView.layoutParams
                                )
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // hideTask is withdrawn only on the first drag move, while dragging is still
                    // false.
                    if (!assistiveView.dragging) {
                        assistiveView.handler.removeCallbacks(assistiveView.hideTask)
                    }
                    assistiveView.dragging = true
                    assistiveView.alpha = 0.9f
                }
            }
        }


        return gestureDetector.onTouchEvent(event)
    }

    inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true for the down event keeps the rest of the gesture coming to onTouch.
         */
        override fun onDown(event: MotionEvent): Boolean {
            return true
        }

        override fun onFling(
            e1: MotionEvent?,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float,
        ): Boolean {
            scrolling = false
            val deltaX = e2.rawX - e1!!.rawX
            val deltaY = e2.rawY - e1.rawY


            // A fling is horizontal when its x speed beats its y speed, and it counts as a swipe
            // only past 20 px; a right fling whose last step went left ends as onDragEnd.
            val isHorizontalSwipe = abs(velocityX.toDouble()) > abs(velocityY.toDouble())
            if (isHorizontalSwipe) {
                if (abs(deltaX.toDouble()) > 20) {
                    if (deltaX > 0) {
                        if (this@OnSwipeAssistive.deltaX >= 0) {
                            listener?.onSwipeRight()
                        } else {
                            listener?.onDragEnd()
                        }
                    } else {
                        if (this@OnSwipeAssistive.deltaX <= 0) {
                            listener?.onSwipeLeft()
                        } else {
                            listener?.onDragEnd()
                        }
                    }
                    return true
                } else {
                    listener?.onDragEnd()
                }
            } else listener?.onDragEnd()
            return false
        }

        override fun onScroll(
            e1: MotionEvent?,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float,
        ): Boolean {
            if (!scrolling) {
                scrolling = true
            }
            // Measured from the gesture's first event, which is what the release runnable compares
            // against its threshold.
            scrollDeltaX = e2.rawX - e1!!.rawX
            return super.onScroll(e1, e2, distanceX, distanceY)
        }

        override fun onLongPress(e: MotionEvent) {
            super.onLongPress(e)
            val callback = listener
            if (callback != null) {
                // Runs only when the listener, its view's touchManager and
                // AssistiveTouchManager.serviceControl all exist; MyShare gives the value for long
                // press.
                val manager = callback.view.touchManager
                if (manager != null) {
                    val service = AssistiveTouchManager.serviceControl
                    if (service != null) {
                        manager.handleAction(MyShare.getLongPress(service))
                    }
                }
            }
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            val callback = listener
            if (callback != null) {
                val manager = callback.view.touchManager
                if (manager != null) {
                    val service = AssistiveTouchManager.serviceControl
                    if (service != null) {
                        manager.handleAction(MyShare.getDoubleTap(service))
                    }
                }
            }
            return super.onDoubleTap(e)
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            val callback = listener
            if (callback != null) {
                val assistiveView = callback.view
                // Called only when no second tap follows; it cancels hideTask before the tap
                // action runs.
                assistiveView.handler.removeCallbacks(assistiveView.hideTask)
                val manager = assistiveView.touchManager
                if (manager != null) {
                    val service = AssistiveTouchManager.serviceControl
                    if (service != null) {
                        manager.handleAction(MyShare.getSingleTap(service))
                    }
                }
            }
            return super.onSingleTapConfirmed(e)
        }
    }

    companion object {
    }


    /** The floating button's side: [view] is the button this listener moves. */
    interface TouchResult {
        val view: ViewStartAssis
        /**
         * Called when a drag or fling is not taken as a left or right swipe.
         */
        fun onDragEnd()
        fun onSwipeRight()
        fun onSwipeLeft()
    }
}
