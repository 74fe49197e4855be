// Stand-in for Yandex DivKit's assertions (com.yandex.div, not served): failures go to logcat.
package com.yandex.div.internal

import android.util.Log

object Assert {
    @JvmStatic
    fun a(error: AssertionError) {
        Log.w("Div", error)
    }

    @JvmStatic
    fun fail(message: String) {
        Log.w("Div", message)
    }
}

fun interface AssertionErrorHandler {
    fun handleError(error: AssertionError)
}
