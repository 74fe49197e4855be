// Stand-in for Yandex DivKit's variable controller (com.yandex.div, not served): no div variables here.
package com.yandex.div.core.expression.variables

class DivVariableController {
    companion object {
        fun b(controller: DivVariableController, names: Array<String>) {}
    }
}
