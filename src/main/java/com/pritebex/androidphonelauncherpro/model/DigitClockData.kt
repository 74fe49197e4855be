/*
 * Mutable holder of a nullable font string and colour int array, exposed as plain Java fields
 * without accessors.
 */
package com.pritebex.androidphonelauncherpro.model

import kotlin.jvm.JvmField

class DigitClockData {
    @JvmField
    var font: String? = null

    @JvmField
    var color: IntArray? = null
}
