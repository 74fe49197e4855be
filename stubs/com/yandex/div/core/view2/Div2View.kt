// Stand-in for Yandex DivKit's view layer (com.yandex.div, not served): plain types for the casts and calls
// the code makes; no div layout is ever built, so the calls do nothing.
package com.yandex.div.core.view2

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class Div2View @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    companion object {
        fun a(view: Div2View) {}
    }
}

class BindingContext

class DivImagePreloader {
    fun interface Callback {
        fun finish(hasErrors: Boolean)
    }

    companion object {
        fun a(callback: Callback, hasErrors: Boolean) = callback.finish(hasErrors)
    }
}

object DivImagePreloaderKt {
    @JvmStatic
    fun a(hasErrors: Boolean) {}
}

class DivVisibilityActionTracker {
    companion object {
        fun a(tracker: DivVisibilityActionTracker) {}
    }
}
