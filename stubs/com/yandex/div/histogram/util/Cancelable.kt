// Stand-in for Yandex DivKit's Cancelable (com.yandex.div, not served).
package com.yandex.div.histogram.util

fun interface Cancelable {
    fun cancel()
}
