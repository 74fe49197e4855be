// Stand-in for Yandex DivKit's transition handler (com.yandex.div, not served): no div transitions run here.
package com.yandex.div.core.view2.animations

class DivTransitionHandler {
    companion object {
        fun a(handler: DivTransitionHandler) {}
    }
}
