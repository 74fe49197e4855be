/*
 * Spins its image around the view's center. The init block builds an endless linear animator that
 * runs from 0 to 360 degrees every 9000 ms. Each update stores the angle and invalidates the view,
 * and onDraw rotates the canvas by that angle before drawing the image. The public animator is
 * never started in this class.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.view.animation.LinearInterpolator
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.service.ServiceControl

class ImageRotate(context: ServiceControl) : ImageView(context) {
    val animator: ValueAnimator
    private var rotation = 0f

    init {
        animator = ValueAnimator.ofFloat(0f, 360f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 9000
        animator.addUpdateListener { value: ValueAnimator -> rotation = value.animatedValue as Float; invalidate() }
    }

    override fun onDraw(canvas: Canvas) {
        // Save and restore scope the rotation to this image, so later drawing on the same canvas
        // is not turned.
        canvas.save()
        canvas.rotate(rotation, width / 2f, height / 2f)
        super.onDraw(canvas)
        canvas.restore()
    }
}
