// Stand-in for Yandex DivKit's text view (com.yandex.div, not served): the code only names one call on it.
package com.yandex.div.core.view2.divs.widgets

class DivLineHeightTextView {
    companion object {
        fun i(view: DivLineHeightTextView) {}
    }
}
