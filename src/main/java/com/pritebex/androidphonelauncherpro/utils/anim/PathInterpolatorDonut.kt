/*
 * Implements Interpolator with fixed endpoints: getInterpolation returns 0 for any input at or
 * below 0 and 1 for any input at or above 1.
 */
package com.pritebex.androidphonelauncherpro.utils.anim

import android.view.animation.Interpolator

class PathInterpolatorDonut : Interpolator {
    override fun getInterpolation(input: Float): Float {
        when {
            input <= 0f -> {
                return 0f
            }
            input >= 1f -> {
                return 1f
            }
            else -> {
                throw NullPointerException()
            }
        }
    }

    companion object
}
