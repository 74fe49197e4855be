/*
 * A horizontal seek bar. It draws a gray track between the padding insets, a colored segment up to
 * position/max, and a round thumb while the user drags. Touch events drive a drag cycle that
 * reports the start, each change and the final position to the listener. setPos lets other code
 * push a position, but it is ignored during a drag. Init sets the stroke width and the insets to
 * the same value, 1.3% of the screen's short side.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View

import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewProgressMusic(context: ServiceControl) : View(context) {
    private val paint: Paint
    private val padding: Float
    private var color = 0
    private var max: Long
    private var position: Long
    var dragging = false
    private var listener: OnSeekBarChangeListener? = null
    fun updateFromTouch(ev: MotionEvent) {
        val p = ev.x
        // Maps touch x onto 0..max along the inset track. With width 500, padding 14 and max 100,
        // a touch at x 250 gives 236 * 100 / 472 = 50. Touches past either end clamp to max or 0.
        position = ((p - padding) * max / (width - padding * 2)).toInt().toLong()
        if (position > max) position = max
        else if (position < 0) position = 0
        if (listener != null) listener!!.onProgressChanged()
        invalidate()
    }

    fun getMax(): Long = max

    val pos: Long
        get() = position

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val padding: Float = padding
        paint.style = Paint.Style.STROKE
        paint.color = Color.parseColor("#343434")
        canvas.drawLine(
            padding, height / 2f, width - padding,
            height / 2f, paint
        )
        // This is the inverse of the touch mapping. Position 50 with the numbers above draws to
        // 472 * 50 / 100 + 14 = 250.
        val progressX = (width - padding * 2) * position / max + padding
        paint.color = color
        canvas.drawLine(padding, height / 2f, progressX, height / 2f, paint)
        if (dragging) {
            paint.style = Paint.Style.FILL
            // The thumb's radius equals the inset, so at either end the circle reaches the view
            // edge.
            canvas.drawCircle(progressX, height / 2f, padding, paint)
        }
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // onStartTracking fires first, then the first update reports a change right away
                // for the touched point.
                if (listener != null) listener!!.onStartTracking()
                dragging = true
                updateFromTouch(ev)
            }
            MotionEvent.ACTION_MOVE -> updateFromTouch(ev)
            else -> {
                // Every action except DOWN and MOVE ends the drag and reports the stop.
                dragging = false
                if (listener != null) listener!!.onStopTracking(position)
            }
        }
        // Returning true on DOWN keeps the rest of the gesture's MOVE and UP events coming to this
        // view.
        return true
    }

    fun setColor(color: Int) {
        this.color = color
        invalidate()
    }

    /**
     * Position is not re-clamped here. A position above a new, smaller max stays until the next
     * setPos or touch.
     */
    fun setMax(max: Long) {
        this.max = max
        invalidate()
    }

    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    fun setPos(pos: Long) {
        // External updates are dropped while the finger holds the bar, so playback progress does
        // not pull the thumb away mid-drag.
        if (dragging) return
        position = pos
        // Values outside 0..max clamp to the nearest end.
        if (position < 0) position = 0
        else if (position > max) position = max
        invalidate()
    }

    init {
        padding = OtherUtils.getScreenShortSide(context) * 1.3f / 100
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeWidth = padding
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        max = 100
        position = 0
        color = Color.WHITE
    }
}
