// Stand-in for Yandex DivKit's spanned text (com.yandex.div, not served): no div text is built here.
package com.yandex.div.core.view2.spannable

import android.widget.TextView
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.Div2View

class ImageSpan {
    fun interface OnAccessibilityClickAction {
        fun perform()
    }
}

class SpannedTextBuilder {
    companion object {
        fun a(divView: Div2View, context: BindingContext, textView: TextView, actions: List<*>) {}
    }
}
