// Stand-in for Yandex DivKit's overflow menu (com.yandex.div, not served): the code only names its click
// handler, and no div menu exists here.
package com.yandex.div.internal.widget.menu

import android.view.View

class OverflowMenuWrapper {
    companion object {
        fun a(menu: OverflowMenuWrapper, view: View) {}
    }
}
