/*
 * On each repeat of an animation, redraws the bitmap clock face in the activity's `clockIconView`
 * at the given size. It uses the same size × 42 / 180 third argument as `setClock3`. Any exception
 * while redrawing is caught and ignored.
 */
package com.pritebex.androidphonelauncherpro.act

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class AnalogClockSizeListener(private val activity: AnalogClockEditActivity, private val size: Int) : AnimatorListenerAdapter() {



    override fun onAnimationRepeat(animation: Animator) {
        super.onAnimationRepeat(animation)
        try {
            activity.clockIconView?.let {
                val size = this.size
                val w = (size.toFloat() * 42.0f) / 180.0f
                it.setImageBitmap(UtilsClock.createClockBitmap(activity, size, w))
            }
        } catch (e: Exception) {
        }
    }
}
