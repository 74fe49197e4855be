/*
 * Draws a black analog clock face with white numerals, 60 tick dots, and hour, minute and red
 * second hands, reading the current time from Calendar on each onDraw. All geometry is recomputed
 * from the view's width and height on every draw. One shared Paint has its style, color and stroke
 * width reset before each shape, so the order of those assignments matters. A Handler runs
 * AnalogRunnable once per second to invalidate the view; the chain is started in init, restarted
 * on attach and cleared on detach.
 */
package com.pritebex.androidphonelauncherpro.clockView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Handler
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import java.util.Calendar
import java.util.Locale

import kotlin.math.cos
import kotlin.math.sin

class AnalogClockView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    /**
     * Hand lengths in pixels, set in onDraw from the view width.
     */
    var secondRadius = 0
    var minuteRadius = 0
    var hourRadius = 0
    var clockWidth = 0
    var numeralPoints: IntArray
    var dotPoints: IntArray
    var paint: Paint
    var numberPaint: TextPaint
    var centerX = 0
    var centerY = 0
    var textBounds: Rect
    private val handler: Handler
    /**
     * Converts a 0–59 minute or second value into a hand tip, with each unit worth 6 degrees
     * clockwise from 12. Both branches for x reduce to centerX + radius * sin(angle), and y
     * subtracts radius * cos because screen y grows downward. For minute 15 the angle is 90
     * degrees, giving (centerX + radius, centerY); for minute 45 it is 270 degrees, giving
     * (centerX - radius, centerY).
     */
    private fun getHandEndpoint(time: Int, radius: Int): IntArray {
        val handPoints = IntArray(2)
        val angle = time * 6
        val handRadians = Math.PI * angle / 180
        val handLength = (radius * cos(handRadians)).toInt()

        // Calculate x coordinate
        if (angle in 0..180) handPoints[0] =
            centerX + (radius * sin(handRadians)).toInt() else handPoints[0] =
            centerX - (radius * -sin(handRadians)).toInt()

        // Calculate y coordinate
        handPoints[1] = centerY - handLength
        return handPoints
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = width
        val height = height

        // Set the clock center coordinates
        centerX = width / 2
        centerY = height / 2

        // Lengths of the second, minute and hour hands
        secondRadius = centerX - width / 25
        // Radii are measured from centerX, so only the width sets them; for a 500 px wide view,
        // the second, minute and hour hands are 230, 209 and 150 px long.
        minuteRadius = centerX - width / 12
        hourRadius = centerX - width / 5

        // Clock face drawing
        clockWidth = width
        paint.flags = Paint.ANTI_ALIAS_FLAG
        paint.style = Paint.Style.FILL
        paint.color = Color.BLACK
        // Fills the whole canvas black before anything else is drawn.
        canvas.drawPaint(paint)
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = clockWidth / 120f
        paint.color = Color.BLACK
        canvas.drawCircle(centerX.toFloat(), centerY.toFloat(), 0f, paint)

        // Calculating and drawing clock numbers and dots
        val bigDotRadius = clockWidth / 70
        val smallDotRadius = bigDotRadius / 2
        // For width 500, the numerals sit on a 195 px circle and the dots on a 236 px circle
        // outside them; big dots have radius 7 and small ones 3.
        val numeralRadius = clockWidth / 2 - clockWidth / 9
        val dotRadius = numeralRadius + clockWidth / 12
        var numeral = 12
        var i = 0
        var angle = 0
        // Sixty passes step angle by 6 degrees from 0 to 354, one per minute mark; every fifth
        // pass, at multiples of 30 degrees, also places a numeral.
        while (i++ < 60) {
            val angleRadians = Math.PI * angle / 180
            val maxNumeralLength = (numeralRadius * cos(angleRadians)).toInt()
            if (angle in 0..180) {
                if (angle % 30 == 0) {
                    // Calculating numerals coordinates
                    numeralPoints[0] = centerX + (numeralRadius * sin(angleRadians)).toInt()
                    numeralPoints[1] = centerY - maxNumeralLength
                }
                // Calculating dots coordinates
                dotPoints[0] = centerX + (dotRadius * sin(angleRadians)).toInt()
            } else {
                if (angle % 30 == 0) {
                    // Calculating numerals coordinates
                    numeralPoints[0] = centerX - (numeralRadius * -sin(angleRadians)).toInt()
                    numeralPoints[1] = centerY - maxNumeralLength
                }
                // Calculating dots coordinates
                dotPoints[0] = centerX - (dotRadius * -sin(angleRadians)).toInt()
            }
            dotPoints[1] = centerY - (dotRadius * cos(angleRadians)).toInt()

            // Draw a numeral with a big dot at every fifth tick and small dots elsewhere
            if (angle % 30 == 0) {
                numberPaint.setTextSize(clockWidth / 10f - 8f)
                numberPaint.color = Color.WHITE
                numberPaint.typeface = Typeface.create("base/base_font.otf", Typeface.BOLD)
                numberPaint.getTextBounds(
                    numeral.toString(),
                    0,
                    numeral.toString().length,
                    textBounds
                )
                // Subtracting the bounds' exact center centers the numeral's glyphs on the
                // computed point instead of placing the text by its baseline.
                canvas.drawText(
                    numeral.toString(),
                    (numeralPoints[0] - textBounds.exactCenterX()).toFloat(),
                    (numeralPoints[1] - textBounds.exactCenterY()).toFloat(),
                    numberPaint
                )
                paint.style = Paint.Style.FILL
                paint.color = Color.WHITE
                canvas.drawCircle(
                    dotPoints[0].toFloat(),
                    dotPoints[1].toFloat(),
                    bigDotRadius.toFloat(),
                    paint
                )
                // Numerals run 12 at the top, then 1 through 11 clockwise.
                if (numeral == 12) numeral = 1 else numeral++
            } else {
                paint.style = Paint.Style.FILL
                paint.color = Color.WHITE
                canvas.drawCircle(
                    dotPoints[0].toFloat(),
                    dotPoints[1].toFloat(),
                    smallDotRadius.toFloat(),
                    paint
                )
            }
            angle += 6
        }
        paint.style = Paint.Style.FILL
        paint.color = Color.WHITE
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            clockWidth / 27f,
            paint
        )

        // Drawing second, minute and hour hands
        val calendar = Calendar.getInstance(Locale.getDefault())
        val second = calendar[Calendar.SECOND]
        val minute = calendar[Calendar.MINUTE]

        // Hour angle including the offset from the minutes
        val hour = calendar[Calendar.HOUR] % 12
        // Calendar.HOUR is already 0–11; each hour is 30 degrees and each minute adds half a
        // degree, so 3:30 gives 90 + 15 = 105 degrees.
        val hourAngle = (hour * 30 + minute * 0.5).toInt()

        // Calculate the hour hand coordinates
        val radians = Math.PI * hourAngle / 180
        // Uses the same projection as getHandEndpoint, but on an angle already in degrees instead
        // of a 0–59 value.
        val maxNumeralLength = (hourRadius * cos(radians)).toInt()
        val handPoints = IntArray(2)

        // Calculate x coordinate of the hour hand
        if (hourAngle in 0..180) handPoints[0] =
            centerX + (hourRadius * sin(radians)).toInt() else handPoints[0] =
            centerX - (hourRadius * -sin(radians)).toInt()

        // Calculate y coordinate of the hour hand
        handPoints[1] = centerY - maxNumeralLength

        // Draw the hour hand
        paint.strokeWidth = clockWidth / 48.toFloat()
        canvas.drawLine(
            centerX.toFloat(),
            centerY.toFloat(),
            handPoints[0].toFloat(),
            handPoints[1].toFloat(),
            paint
        )

        // Calculate the minute hand coordinates
        val minuteHandPoints = getHandEndpoint(minute, minuteRadius)

        // Draw the minute hand
        paint.strokeWidth = clockWidth / 80.toFloat()
        canvas.drawLine(
            centerX.toFloat(),
            centerY.toFloat(),
            minuteHandPoints[0].toFloat(),
            minuteHandPoints[1].toFloat(),
            paint
        )

        // Calculate the second hand coordinates
        val secondHandPoints = getHandEndpoint(second, secondRadius)

        // Draw the seconds hand
        paint.color = Color.RED
        paint.strokeWidth = clockWidth / 120.toFloat()
        canvas.drawLine(
            centerX.toFloat(),
            centerY.toFloat(),
            secondHandPoints[0].toFloat(),
            secondHandPoints[1].toFloat(),
            paint
        )

        // Draw a little dot at the center of the clock
        paint.style = Paint.Style.FILL
        // Resetting to white after the red second hand keeps the center dot white; because it is
        // drawn last, it covers the point where the hands meet.
        paint.color = Color.WHITE
        canvas.drawCircle(
            centerX.toFloat(),
            centerY.toFloat(),
            clockWidth / 50f,
            paint
        )
    }

    init {
        numeralPoints = IntArray(2)
        dotPoints = IntArray(2)
        paint = Paint()
        numberPaint = TextPaint()
        textBounds = Rect()

        // Redraw the clock every second
        handler = Handler()
        // Handler() binds to the looper of the constructing thread, so redraws run there; this
        // first post happens even before the view is attached.
        handler.postDelayed(AnalogRunnable(this, handler), 1000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Clearing first keeps only one once-per-second chain alive, since init has already posted
        // one.
        handler.removeCallbacksAndMessages(null)
        handler.postDelayed(AnalogRunnable(this, handler), 1000)
    }

    override fun onDetachedFromWindow() {
        // Removing every callback stops AnalogRunnable from reposting itself while the view is off
        // screen.
        handler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }
}
