/*
 * Draws the swipe bar and, above it, the hint text. Two animators and a repeating runnable drive
 * them. lineAnimator sets lift, which raises the bar, and textAnimator's current value is read as
 * the text alpha in onDraw. Setting state clears any queued replay, and for state 1 posts it at
 * once. When textAnimator ends it posts replay again after 3 s, which keeps the cycle going.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The bar at the bottom of the lock screen that is swiped up to open it. While the lock screen is
 * shown (state 1) and the screen is on, the bar nudges up and the hint fades in every few seconds.
 */
class ViewOpen(control: ServiceControl) : View(control) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val size = OtherUtils.getScreenShortSide(control)
    private val text = control.getString(R.string.slide_to_open_home)
    private var lift = 0f
    private val replay = MultiTaskRunnable(22, this)
    var screenOn = true

    var state = 0
        set(value) {
            field = value
            removeCallbacks(replay)
            // Removing the callback first stops repeated assignments from queuing extra replays.
            if (value == 1) post(replay)
        }

    /**
     * lift rises from 0 to 1 and back over 900 ms, so the bar peaks halfway through.
     */
    val lineAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f, 0f).apply {
        duration = 900
        addUpdateListener {
            lift = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * The text alpha fades in, holds, then fades out, each step taking about 800 ms.
     */
    val textAnimator: ValueAnimator = ValueAnimator.ofInt(0, 255, 255, 0).apply {
        duration = 2400
        addUpdateListener { invalidate() }
        addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // Removing before posting keeps at most one replay pending.
                removeCallbacks(replay)
                postDelayed(replay, 3000)
            }
        })
    }

    init {
        paint.color = Color.WHITE
        paint.textAlign = Paint.Align.CENTER
        paint.textSize = size * 3.4f / 100
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barWidth = size * 35 / 100f
        val thickness = size / 90f
        // The bar rests a 30th of the short side above the bottom and rises by up to a 25th at
        // full lift. For example, with size 1080 and height 162, bottom is 126 at rest and 82.8 at
        // lift 1.
        val bottom = height - size / 30f - lift * size / 25f
        // The alpha is reset because the same paint draws the text with a varying alpha.
        paint.alpha = 255
        canvas.drawRoundRect(
            (width - barWidth) / 2, bottom - thickness, (width + barWidth) / 2, bottom,
            thickness, thickness, paint
        )
        // A null animated value draws the text fully transparent.
        paint.alpha = textAnimator.animatedValue as Int? ?: 0
        // The text sits three bar thicknesses above the bar, so it moves with the lift.
        canvas.drawText(text, width / 2f, bottom - thickness * 3, paint)
    }
}
