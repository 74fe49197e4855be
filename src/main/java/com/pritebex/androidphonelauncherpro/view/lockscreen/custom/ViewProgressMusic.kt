/*
 * Draws a horizontal progress line, a light track with a darker filled part, and lets the user
 * drag along it to seek. Touches map the finger's x to a position between 0 and max, reported
 * through onChangeProgress while moving and through onUp on release. The thumb circle is drawn
 * only while dragging. During a drag the linked MyScrollView has touch disabled, and setPos
 * ignores outside updates so they don't fight the finger.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.custom.MyScrollView
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewProgressMusic(context: Context) : View(context) {
    var max: Long = 100
        set(value) {
            field = value
            invalidate()
        }

    var dragging = false

    private var position: Long = 0

    /**
     * Used as stroke width, end inset and thumb radius, all at 1.3% of the screen's short side.
     */
    val radius = 1.3f * OtherUtils.getScreenShortSide(context) / 100
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var trackColor = Color.parseColor("#40000000")
    var progressColor = Color.parseColor("#aa000000")
    var onSeekBarChangeListener:OnSeekBarChangeListener?=null
    var myScrollView1:MyScrollView?=null

    init {
        paint.strokeWidth = radius
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
    }

    fun updateFromTouch(motionEvent: MotionEvent) {
        val leftButton = radius
        val width = width - 2 * leftButton
        // The track runs from radius to width - radius, so x is measured from that inset: width
        // 300, radius 14, max 100 and x 150 give (150 - 14) * 100 / 272 = 50, then the result is
        // clamped to 0..max.
        position = ((motionEvent.x - leftButton) * max / width).toInt().toLong()
        if (position > max) {
            position = max
        } else if (position < 0) {
            position = 0
        }
        onSeekBarChangeListener?.onChangeProgress(this,position)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val totalWidth = width.toFloat()
        val leftButton = radius

        val paint = paint
        paint.style = Paint.Style.STROKE
        paint.color = trackColor
        canvas.drawLine(
            leftButton, height / 2f,
            width - leftButton, height / 2f, paint
        )

        // Round caps reach half a stroke width past each end point, and insetting both ends by
        // radius keeps them inside the view.
        val end = leftButton + (totalWidth - 2 * leftButton) * position / max

        paint.color = progressColor
        canvas.drawLine(
            leftButton, height / 2f, end,
            height / 2f, paint
        )

        if (dragging) {
            paint.style = Paint.Style.FILL
            canvas.drawCircle(end, height / 2f, leftButton, paint)
        }
    }

    fun setPos(position: Long) {
        if (dragging) return
        this.position = position
        if (position < 0) {
            this.position = 0
        } else if (position > max) {
            this.position = max
        }
        invalidate()
    }

    fun getPos(): Long {
        return position
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                myScrollView1?.setTouchDisable(true)
                dragging = true
                updateFromTouch(event)
            }
            else -> {
                if (event.action == MotionEvent.ACTION_MOVE) {
                    updateFromTouch(event)
                    return true
                }
                // Any action other than DOWN or MOVE, UP and CANCEL included, ends the drag,
                // reports onUp with the last position and re-enables scrolling; returning true
                // keeps the view receiving the rest of the gesture.
                dragging = false
                onSeekBarChangeListener?.onUp(this,position)
                myScrollView1?.setTouchDisable(false)
            }
        }
        return true
    }
}
