/*
 * Redraws the fragment's icon clock bitmap at each repeat of its rotation animator, using the same
 * size and scaled value as the first draw.
 */
package com.pritebex.androidphonelauncherpro.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class ClockBitmapRepeatListener(
    private val frg: CalendarWithClockFrg,
    private val size: Int
) : AnimatorListenerAdapter() {

    override fun onAnimationRepeat(animation: Animator) {
        super.onAnimationRepeat(animation)
        // Any exception, such as requireContext failing once the fragment is detached, is ignored,
        // and that repeat is skipped.
        try {
            frg.clockImage?.setImageBitmap(
                UtilsClock.createClockBitmap(
                    frg.requireContext(),
                    size,
                    size * 42f / 180f
                )
            )
        } catch (e: Exception) {
        }
    }
}
