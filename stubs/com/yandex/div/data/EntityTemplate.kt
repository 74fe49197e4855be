// Stand-in for Yandex DivKit's entity template (com.yandex.div, not served).
package com.yandex.div.data

interface EntityTemplate<T>
