/*
 * Hosts one app widget and decides when touches are taken from the widget's own views. Every
 * intercepted event goes to an optional swipe listener, and the gesture is taken over while ring
 * or scrollEnabled is set.
 */
package com.pritebex.androidphonelauncherpro.widget

import android.annotation.SuppressLint
import android.appwidget.AppWidgetHostView
import android.content.Context
import android.view.MotionEvent
import com.pritebex.androidphonelauncherpro.view.OnSwipeTouchListener

@SuppressLint("ViewConstructor")
class WidgetView(context: Context) : AppWidgetHostView(context) {
    private var ring = false
    private var scrollEnabled = false
    private var onTouchListener: OnSwipeTouchListener? = null
    private var itemTouchResult: TouchResult? = null
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (onTouchListener != null) onTouchListener!!.onTouch(this, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Each new gesture starts with scrolling off, so callers must enable it again
                // during that gesture to take the rest of its events.
                scrollEnabled = false
                itemTouchResult?.onTouchDown()
            }
        }
        return scrollEnabled || ring
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no listener the event isn't consumed.
        return onTouchListener?.onTouch(this, event) ?: false
    }

    fun setOnTouchListener(onTouchListener: OnSwipeTouchListener?) {
        this.onTouchListener = onTouchListener
    }

    /**
     * setScrollEna1 and setRing1 do exactly what these setters do.
     */
    fun setScrollEna(enable: Boolean) {
        scrollEnabled = enable
    }

    fun setScrollEna1(enable: Boolean) {
        scrollEnabled = enable
    }

    fun setRing(ring: Boolean) {
        this.ring = ring
    }

    fun setRing1(ring: Boolean) {
        this.ring = ring
    }

    fun setItemTouchResult(itemTouchResult: TouchResult?) {
        this.itemTouchResult = itemTouchResult
    }

    interface TouchResult {
        fun onTouchDown()
    }
}
