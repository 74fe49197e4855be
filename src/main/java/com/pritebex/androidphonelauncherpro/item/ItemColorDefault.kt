/*
 * Holds up to three colour stops, stored under the short JSON keys cS, cC and cE, where -1 in the
 * centre or end slot marks that stop unused. The one-argument constructor fills both spare slots
 * with -1, and getColors turns whichever stops are in use into an array.
 */
package com.pritebex.androidphonelauncherpro.item

import com.google.gson.annotations.SerializedName
import kotlin.jvm.JvmField

class ItemColorDefault {
    @SerializedName("cS") @JvmField var colorStart: Int = 0
    @SerializedName("cC") @JvmField var colorCenter: Int = 0
    @SerializedName("cE") @JvmField var colorEnd: Int = 0

    constructor(colorStart: Int) {
        this.colorStart = colorStart
        this.colorCenter = -1
        this.colorEnd = -1
    }

    constructor(colorStart: Int, colorCenter: Int, colorEnd: Int) {
        this.colorStart = colorStart
        this.colorCenter = colorCenter
        this.colorEnd = colorEnd
    }

    // -1 marks a colour stop that is not used
    fun getColors(): IntArray {
        // For example, (5, -1, -1) gives [5], and (5, -1, 9) gives [5, 9].
        return if (colorCenter == -1 && colorEnd == -1)
            intArrayOf(colorStart)
        else if (colorCenter == -1) intArrayOf(colorStart, colorEnd)
        else intArrayOf(colorStart, colorCenter, colorEnd)
    }
}
