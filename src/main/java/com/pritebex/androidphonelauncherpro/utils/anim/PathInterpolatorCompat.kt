/*
 * Wraps the platform PathInterpolator constructor so callers can pass the four cubic Bezier
 * control-point coordinates as doubles, which are narrowed to floats.
 */
package com.pritebex.androidphonelauncherpro.utils.anim

import android.view.animation.PathInterpolator

object PathInterpolatorCompat {
    @JvmStatic
    fun createPathInterpolator(
        controlX1: Double,
        controlY1: Double,
        controlX2: Double,
        controlY2: Double
    ): PathInterpolator {
        return PathInterpolator(
            controlX1.toFloat(),
            controlY1.toFloat(),
            controlX2.toFloat(),
            controlY2.toFloat()
        )
    }
}
