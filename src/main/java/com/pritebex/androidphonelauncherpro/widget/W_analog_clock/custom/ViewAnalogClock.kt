/*
 * Layers a rendered clock face under an image of the hand, which an ObjectAnimator from UtilsClock
 * rotates. setFace must run before the face can be drawn. setAnimating starts or cancels the
 * animator, and each time it starts it refreshes both bitmaps from itemWidget.
 */
package com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.utils.AnalogClockUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class ViewAnalogClock(context: Context) : RelativeLayout(context) {
    private var faceView: ImageView? = null
    val handsView: ImageView
    var itemWidget: ItemWidgetAnalog? = null
    val rotationAnimator: ObjectAnimator

    init {
        handsView = ImageView(context)
        // The hand view is added first, so it ends up above the face once setFace inserts the face
        // at index 0.
        addView(handsView, -1, -1)
        rotationAnimator = UtilsClock.createRotationAnimator(handsView)
    }

    fun setAnimating(isAnimating: Boolean) {
        // Starting is skipped while the animator is already running, so repeated calls don't
        // restart the rotation. With no itemWidget the hand bitmap is cleared.
        if (isAnimating) {
            if (!rotationAnimator.isRunning) {
                updateFace()
                handsView.setImageBitmap(
                    if (itemWidget != null) AnalogClockUtils.createSecondHandBitmap(
                        itemWidget!!.otherColor
                    ) else null
                )
                rotationAnimator.start()
            }
        } else if (rotationAnimator.isRunning) {
            rotationAnimator.cancel()
        }
    }

    fun setFace(faceView: ImageView, itemWidget: ItemWidgetAnalog?) {
        this.faceView = faceView
        this.itemWidget = itemWidget
        addView(faceView, 0, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        updateFace()
    }

    fun drawHands() {
        var bitmap: Bitmap? = null
        if (itemWidget != null) {
            val penColor = itemWidget!!.otherColor
            val bitmapW = 800
            bitmap = Bitmap.createBitmap(bitmapW, bitmapW, Bitmap.Config.ARGB_8888)
            val radius = (bitmapW / 2).toFloat()

            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = penColor
            paint.style = Paint.Style.FILL
            paint.strokeJoin = Paint.Join.ROUND
            paint.strokeCap = Paint.Cap.ROUND
            paint.strokeWidth = 40 * 4 / 12f

            val canvas = Canvas(bitmap)
            canvas.drawLine(radius, 438.4f, radius, 72f, paint)
            canvas.drawCircle(radius, radius, 12.8f, paint) // dot color
            paint.color = Color.WHITE
            canvas.drawCircle(radius, radius, 6.2222223f, paint)
        }
        handsView.setImageBitmap(bitmap)
    }

    fun updateFace() {
        if (faceView != null) {
            faceView!!.setImageBitmap(
                if (itemWidget != null) AnalogClockUtils.renderClock(
                    context,
                    itemWidget!!.style,
                    itemWidget!!
                ) else null
            )
        }
    }
}
