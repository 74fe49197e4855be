// Stand-in for Yandex DivKit's value validator (com.yandex.div, not served).
package com.yandex.div.internal.parser

fun interface ValueValidator<T> {
    fun isValid(value: T): Boolean
}
