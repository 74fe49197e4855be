/*
 * A vertical ScrollView whose interception of child touches can be switched off, so that while
 * disabled its children receive every gesture instead of the scroll view taking it.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.MotionEvent
import android.widget.ScrollView

class MyScrollView(context: Context) : ScrollView(context) {


    private var touchDisable: Boolean = false

    fun setTouchDisable(disable: Boolean) {
        touchDisable = disable
    }


    /**
     * While disabled this always returns false, so the scroll view never takes over a drag from
     * its children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        run {
            if (touchDisable) {
                return false
            }
            return super.onInterceptTouchEvent(ev)
        }
    }
}
