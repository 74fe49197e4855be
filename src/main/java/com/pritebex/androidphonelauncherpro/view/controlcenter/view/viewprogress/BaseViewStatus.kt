/*
 * Base class for status views that keeps a shared paint and a 0..100 progress. Every assignment to
 * progress clamps the value, redraws the view and replays a short scale pulse on it.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import android.view.animation.DecelerateInterpolator
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import kotlin.math.max
import kotlin.math.min

open class BaseViewStatus(context: Context) : View(context) {
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * The initializer 0 is written straight to the backing field, so the setter, which uses anim
     * declared below, does not run during construction.
     */
    open var progress = 0
        set(value) {
            // Out-of-range values are clamped, so 130 becomes 100 and -5 becomes 0; the pulse
            // replays even when the value does not change.
            field = max(0, min(100, value))
            invalidate()
            if (anim.isRunning) {
                anim.cancel()
            }
            anim.start()
        }
    val anim: AnimatorSet = AnimatorSet()

    init {
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            this,
            PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.17f),
            PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.17f)
        )
        animator.duration = 200
        animator.repeatCount = 1
        // The view scales from 1 to 1.17 in 200 ms and then back in another 200 ms, so it ends at
        // normal size.
        animator.repeatMode = ObjectAnimator.REVERSE
        animator.interpolator = DecelerateInterpolator()
        anim.play(animator)
        val shortSide = OtherUtils.getScreenShortSide(context)
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        // This is integer division, so a 1080 px short side gives a 5 px stroke.
        paint.strokeWidth = (shortSide / 200).toFloat()
        paint.color = Color.parseColor("#e0888888")
    }
}
