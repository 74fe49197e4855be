/*
 * A HorizontalScrollView that intercepts child touches only when touchDis is true; by default it
 * never intercepts.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class MyScrollViewHor(context: Context) : HorizontalScrollView(context) {

    var touchDis: Boolean = false


    /**
     * With touchDis false (the default) this returns false, so children keep every gesture and the
     * view does not start a horizontal drag through interception.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        run {
            if (touchDis) {
                return super.onInterceptTouchEvent(ev)

            }
            return false
        }
    }
}
