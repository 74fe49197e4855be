/*
 * Draws a speaker symbol whose look follows the progress value: a filled speaker body, then either
 * a crossing stroke at 0 or up to three arcs as sound waves. Setting progress clears both paths
 * and recomputes off, a leftward shift of the speaker that grows with the value. onDraw then
 * builds the paths again and paints them.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path

import app.click.CommonUtils

import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewStatusVolume(context: Context) : BaseViewStatus(context) {

    private var off = 0f
    private val barPath = Path()
    private val volumeSize = OtherUtils.getScreenShortSide(getContext()).toFloat()
    private val arcPath = Path()

    init {
        paint.isDither = true
        // Corners of the speaker outline are rounded with a radius of 1/150 of the short side, and
        // the default stroke width is 1/250 of it.
        paint.pathEffect = CornerPathEffect(volumeSize / 150.0f)
        paint.isAntiAlias = true
        paint.strokeWidth = volumeSize / 250.0f
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The body is traced from the vertical centre and shifted left by off, so a higher value
        // moves the speaker further left.
        val xx = ((width / 2).toFloat()) - off
        val x = CommonUtils.scaleThenOffsetFloat(volumeSize, 1.5f, 100.0f, xx)
        barPath.moveTo(x, (height / 2).toFloat())
        barPath.lineTo(x, CommonUtils.subtractScaledFloat(volumeSize, 2.8f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x - (volumeSize * 1.8f) / 100.0f, CommonUtils.subtractScaledFloat(volumeSize, 1.19f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x - (volumeSize * 3.4f) / 100.0f, CommonUtils.subtractScaledFloat(volumeSize, 1.19f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x - (3.4f * volumeSize) / 100.0f, CommonUtils.scaleThenOffsetFloat(volumeSize, 1.19f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x - (1.8f * volumeSize) / 100.0f, CommonUtils.scaleThenOffsetFloat(volumeSize, 1.19f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x, CommonUtils.scaleThenOffsetFloat(volumeSize, 2.8f, 100.0f, (height / 2).toFloat()))
        barPath.lineTo(x, (height / 2).toFloat())
        paint.style = Paint.Style.FILL
        canvas.drawPath(barPath, paint)
        val w = progress
        if (w == 0) {
            // Muted: draw a crossing stroke instead of sound waves
            val reduceOffset = (2.1f * volumeSize) / 100.0f
            val sizeX = (3.0f * reduceOffset) / 2.0f
            arcPath.moveTo(((width / 2).toFloat()) - sizeX, ((height / 2).toFloat()) - reduceOffset)
            arcPath.lineTo(((width / 2).toFloat()) + sizeX, ((height / 2).toFloat()) + reduceOffset)
            // The stroke is drawn twice, wide and dark and then thin and light on top, which gives
            // it an outline. The width is restored afterwards, but the colour stays light grey.
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = volumeSize / 80.0f
            paint.color = Color.parseColor("#80333333")
            canvas.drawPath(arcPath, paint)
            paint.strokeWidth = volumeSize / 250.0f
            paint.color = Color.parseColor("#e0888888")
            canvas.drawPath(arcPath, paint)
        } else {
            // The loop stops at the first radius m that is not positive, so lower values draw
            // fewer than the three waves allowed.
            for (i in 0..2) {
                val m = CommonUtils.subtractScaledFloat(volumeSize, i.toFloat(), 100.0f, off * 1.5f)
                if (m <= 0.0f) {
                    break
                }
                val m2 = (2.0f * m) / 1.0f
                val s = (3.0f * m2) / 4.0f
                // Each arc sweeps 90 degrees around the right-hand side, where 0 degrees lies in
                // Canvas terms. Its oval runs from x - m2 / 5 to x + m2 across and is 1.5 * m2
                // high.
                arcPath.addArc(
                    (x - m2 / 5.0f),
                    ((height / 2).toFloat()) - s,
                    m2 + x,
                    ((height / 2).toFloat()) + s,
                    -45.0f,
                    90.0f
                )
            }
            paint.style = Paint.Style.STROKE
            canvas.drawPath(arcPath, paint)
        }
    }

    override var progress: Int
        get() = super.progress
        set(i) {
        // onDraw only appends to these paths, so they are cleared here before a new value is
        // drawn. A value of 50 on a short side of 1000 gives off = 50 * 1000 * 2 / 10000 = 10.
        barPath.reset()
        arcPath.reset()
        off = ((i * volumeSize) * 2.0f) / 10000.0f
        super.progress = i
    }
}
