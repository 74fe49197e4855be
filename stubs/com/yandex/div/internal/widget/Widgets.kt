// Stand-in for Yandex DivKit's select and switch widgets (com.yandex.div, not served): the code only names
// their click handlers, and no div widget exists here.
package com.yandex.div.internal.widget

import android.view.View

class SelectView {
    companion object {
        fun i(select: SelectView, view: View) {}
    }
}

class SwitchView {
    companion object {
        fun a(switch: SwitchView, view: View) {}
    }
}
