// Stand-in for Yandex DivKit's preloader (com.yandex.div, not served): the code only names its callback.
package com.yandex.div.core

class DivPreloader {
    fun interface Callback {
        fun finish(hasErrors: Boolean)
    }

    companion object {
        /** Reports a finished preload: nothing is preloaded here, so there is nothing to do. */
        @JvmStatic
        fun a(hasErrors: Boolean) {}
    }
}
