// Stand-in for Yandex DivKit's parsing context (com.yandex.div, not served).
package com.yandex.div.serialization

import com.yandex.div.data.EntityTemplate

interface ParsingContext {
    val templates: Map<String, EntityTemplate<*>>
    val allowPropertyOverride: Boolean
}
