// Stand-in for Yandex DivKit's state cache (com.yandex.div, not served): no div state is kept here.
package com.yandex.div.state

class DivStateCacheImpl {
    companion object {
        fun a(cache: DivStateCacheImpl, state: String, id: String) {}
        fun c(cache: DivStateCacheImpl, cardId: String, path: String, stateId: String) {}
    }
}
