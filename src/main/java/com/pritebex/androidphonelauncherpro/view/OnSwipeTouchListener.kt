package com.pritebex.androidphonelauncherpro.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import kotlin.math.abs

/**
 * Sorts a touch into a tap, a long press, or a drag along one axis. A drag reports its distance
 * from the down point as it moves, and on release SwipeRunnable turns that distance into a swipe
 * or a cancel. It consumes every touch event.
 */
class OnSwipeTouchListener(context: Context, val touchResult: TouchResult?) : View.OnTouchListener {
    val handler = Handler(Looper.getMainLooper())
    var delayPassed = false
    var released = false
    var vectorTouch: VectorTouch? = null
    var distance = 0f
    var size = 0
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val swipeRunnable = SwipeRunnable(this)
    private var startX = 0f
    private var startY = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                handler.removeCallbacks(swipeRunnable)
                startX = event.rawX
                startY = event.rawY
                distance = 0f
                released = false
                delayPassed = false
                vectorTouch = null
                // The first run marks the delay as passed, the second (250 ms later) is a long press.
                handler.postDelayed(swipeRunnable, 250L)
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = event.rawX - startX
                val dy = event.rawY - startY
                if (vectorTouch == null && maxOf(abs(dx), abs(dy)) > touchSlop) {
                    // The axis is fixed by the first move past the slop; a drag is no long press.
                    handler.removeCallbacks(swipeRunnable)
                    vectorTouch = if (abs(dy) > abs(dx)) VectorTouch.VERTICAL else VectorTouch.HORIZONTAL
                    size = if (vectorTouch == VectorTouch.VERTICAL) view.height else view.width
                }
                if (vectorTouch == VectorTouch.VERTICAL) {
                    distance = dy
                    touchResult?.onMoveVertical(dy)
                } else if (vectorTouch == VectorTouch.HORIZONTAL) {
                    distance = dx
                    touchResult?.onMoveHorizontal(dx)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                handler.removeCallbacks(swipeRunnable)
                released = true
                if (vectorTouch != null) {
                    // One run with the delay unmarked reports the swipe; its repost is dropped.
                    delayPassed = false
                    swipeRunnable.run()
                    handler.removeCallbacks(swipeRunnable)
                } else if (!delayPassed && event.actionMasked == MotionEvent.ACTION_UP) {
                    touchResult?.onClick()
                }
            }
        }
        return true
    }

    enum class VectorTouch { VERTICAL, HORIZONTAL }

    interface TouchResult {
        fun onSwipeUp()
        fun onSwipeDown()
        fun onSwipeLeft()
        fun onSwipeRight()
        fun onMoveVertical(y: Float)
        fun onMoveHorizontal(x: Float)
        fun onFlingVertical(y: Float)
        fun onFlingHorizontal(x: Float)
        fun onLongPress()
        fun onDoubleClick()
        fun onCancel()
        fun onClick()
    }
}
