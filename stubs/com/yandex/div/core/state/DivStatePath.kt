// Stand-in for Yandex DivKit's state path (com.yandex.div, not served): paths carry nothing here, so all
// compare equal.
package com.yandex.div.core.state

class DivStatePath {
    companion object {
        fun a(first: DivStatePath, second: DivStatePath) = 0
    }
}
