/*
 * Draws six rounded vertical bars that stretch evenly up and down from the view's middle line.
 * Each bar bounces in height at its own speed. The init block sizes the stroke and the gaps from
 * the screen's short side, then gives each bar a random direction, starting amplitude and step. It
 * also builds an endless 2000 ms animator: each frame moves every bar one step and invalidates,
 * and onDraw then paints the bars left to right. The public animator is never started in this
 * class.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.view.animation.LinearInterpolator

import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

import java.util.Random

class ViewMusicWave(context: ServiceControl) : View(context) {
    private val spacing: Float
    private val paint: Paint
    private val waves: Array<ItemWave?>
    val animator: ValueAnimator

    init {
        val screenWidth = OtherUtils.getScreenShortSide(context).toFloat()
        // With a 1080 px short side, waveSize is (8.7 * 1080 / 100).toInt() = 93, spacing is 3.24
        // px and the stroke width is 8.1 px.
        val waveSize = (8.7f * screenWidth / 100f).toInt()
        spacing = screenWidth * 0.3f / 100f
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val colors = intArrayOf(
            Color.parseColor("#fdbbfb"), Color.parseColor("#fc9bfc")
        )
        // The gradient runs diagonally across a waveSize square from the view's origin. Outside
        // that square it clamps to the end colors.
        paint.shader = LinearGradient(
            0f, 0f, waveSize.toFloat(), waveSize.toFloat(),
            colors, null, Shader.TileMode.CLAMP
        )
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = screenWidth * 0.75f / 100f
        waves = arrayOfNulls(6)
        for (i in 0 until 6) {
            val wave = ItemWave()
            val random = Random()
            wave.up = random.nextBoolean()
            // The start amplitude lies in 0 until waveSize*12/50, for example 0 to 21 when
            // waveSize is 93. nextInt throws if this bound is 0, which happens when waveSize is 4
            // or less.
            wave.amplitude = random.nextInt(waveSize * 12 / 50).toFloat()
            // The step is one of 0.3, 0.4 … 0.9 pixels.
            wave.speed = random.nextInt(7) / 10f + 0.3f
            waves[i] = wave
        }
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.duration = 2000
        animator.addUpdateListener {
            // bounce each bar between zero and its initial maximum height
            val maxAmplitude = waveSize * 12 / 50
            for (wave in waves) {
                if (wave != null) {
                    // When up is true the bar shrinks. Steps are applied per animation frame, so
                    // the bar's speed follows the frame rate, not the 2000 ms duration.
                    if (wave.up) {
                        wave.amplitude -= wave.speed
                    } else {
                        wave.amplitude += wave.speed
                    }
                    // The direction flips only after a bound is crossed, so the amplitude can
                    // overshoot by one step. For example, it can reach 22.5 against a limit of 22,
                    // or -0.3 below zero, before it reverses.
                    if (wave.amplitude > maxAmplitude) {
                        wave.up = true
                    } else if (wave.amplitude <= 0f) {
                        wave.up = false
                    }
                }
            }
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The first bar sits half a stroke plus two gaps from the left edge. With the numbers
        // above that is 4.05 + 6.48 = 10.53 px.
        var startX = paint.strokeWidth / 2 + spacing * 2
        for (wave in waves) {
            if (wave != null) {
                canvas.drawLine(
                    startX,
                    height / 2f - wave.amplitude,
                    startX,
                    height / 2f + wave.amplitude,
                    paint
                )
            }
            // Each bar is one stroke plus one gap (11.34 px above) to the right of the previous
            // one. The advance also happens for a null slot, so each index keeps a fixed x.
            startX += paint.strokeWidth + spacing
        }
    }

    /**
     * Per-bar state. The animator listener changes it and onDraw reads it.
     */
    inner class ItemWave {
        var up = false
        var speed = 0f
        var amplitude = 0f
    }
}
