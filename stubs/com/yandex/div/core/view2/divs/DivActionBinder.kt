// Stand-in for Yandex DivKit's action binding (com.yandex.div, not served): touch handlers that consume
// nothing, and a long-click handler that runs the given action.
package com.yandex.div.core.view2.divs

import android.view.MotionEvent
import android.view.View

class DivActionBinder {
    companion object {
        fun a(actions: ArrayList<*>, view: View, event: MotionEvent) = false
        fun e(onLongClick: Function1<View, Boolean>, view: View) = onLongClick(view)
    }
}

object BaseDivViewExtensionsKt {
    fun a(handler: Function2<*, *, *>, view: View, event: MotionEvent) = false
}
