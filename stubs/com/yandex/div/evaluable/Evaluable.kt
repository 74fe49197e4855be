// Stand-in for Yandex DivKit's expression type (com.yandex.div, not served).
package com.yandex.div.evaluable

abstract class Evaluable
