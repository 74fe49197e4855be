/*
 * Unboxes the value as Int for every kind; a non-Int value throws ClassCastException.
 */
package app.dynamic

import java.util.function.ToIntFunction

class IntCastFunction(val kind: Int) : ToIntFunction<Any?> {
    override fun applyAsInt(value: Any?): Int {
        return when (kind) {
            0 -> value as Int
            else -> value as Int
        }
    }
}
