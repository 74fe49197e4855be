/*
 * A horizontal seek bar whose value range may span zero; the filled part is drawn between zero's
 * position and the thumb. The current position is stored as normalizedValue, from 0 to 1.
 * normalize maps a range value onto that scale, and valueToPosition maps it onto pixels inside a
 * padding of half a thumb width. Touch handling turns the pointer's x back into normalizedValue
 * through updateValueFromTouch, then redraws and notifies the listener. Sizes, colors and the
 * range are read once from styled attributes in init.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pritebex.androidphonelauncherpro.R
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class NileshTowSideSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val thumbBitmap: Bitmap
    private val thumbPressedBitmap: Bitmap
    private val minValue: Double
    private val maxValue: Double
    private val backgroundColor: Int
    private val progressColor: Int

    private val thumbHalfWidth: Float
    private val thumbHalfHeight: Float
    private val trackHeight: Float
    private val horizontalPadding: Float
    private val touchSlop: Int

    /**
     * Thumb position as a fraction of the track, 0 at the left end and 1 at the right; setters
     * keep it at or above 0, and both touch and setProgress also keep it at or below 1.
     */
    private var normalizedValue = 0.0
    private var lastTouchX = 0f
    /**
     * Id of the pointer whose x drives the thumb; replaced on ACTION_DOWN and on pointer down and
     * up.
     */
    private var activePointerId = 255
    /**
     * Set when the gesture began on the thumb; it chooses the pressed bitmap and lets moves act.
     */
    private var thumbTouched = false
    private var dragging = false

    /**
     * Always true, so every move of a touched thumb notifies the listener, not only the final
     * release.
     */
    private val notifyOnMove = true
    private var listener: OnSeekBarChangeListener? = null

    init {
        // Attribute indices used: 0 background color, 1 progress color, 2 max, 3 min, 4 thumb, 5
        // pressed thumb. Each thumb drawable must be a BitmapDrawable, or the cast throws
        // ClassCastException.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.multiAttrIds, defStyleAttr, 0)
        // Thumb bitmaps
        thumbBitmap =
            ((typedArray.getDrawable(4) ?: resources.getDrawable(R.drawable.utils_inapp_ad_image_warning)) as BitmapDrawable).bitmap
        thumbPressedBitmap =
            ((typedArray.getDrawable(5) ?: resources.getDrawable(R.drawable.utils_inapp_ad_image_warning)) as BitmapDrawable).bitmap
        // Values range
        minValue = typedArray.getFloat(3, -50f).toDouble()
        maxValue = typedArray.getFloat(2, 50f).toDouble()
        // Colors
        backgroundColor = typedArray.getColor(0, defaultBackgroundColor)
        progressColor = typedArray.getColor(1, defaultProgressColor)

        typedArray.recycle()

        // Half sizes center the thumb on its position. Example: a 40 by 40 bitmap gives halves of
        // 20, a track 6 px high and 20 px of padding at each end, so the thumb stays inside the
        // view at both 0 and 1.
        thumbHalfWidth = thumbBitmap.width * 0.5f
        thumbHalfHeight = thumbBitmap.height * 0.5f
        trackHeight = 0.30f * thumbHalfHeight
        horizontalPadding = thumbHalfWidth

        isFocusable = true
        isFocusableInTouchMode = true

        // Minimum travel in pixels before a move starts a drag when dragging is not already set.
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }


    private fun setNormalizedValue(value: Double) {
        // Clamps only below zero; callers keep the value at most 1.
        normalizedValue = max(0.0, value.toDouble())
        invalidate()
    }

    /**
     * Converts a normalized value to a horizontal position in pixels
     *
     * @param value The value to convert
     * @return The converted value
     */
    fun valueToPosition(value: Double): Float {
        // Example: width 400 and padding 20 give a 360 px track, so 0.5 maps to 0.5 * 360 + 20 =
        // 200, the center.
        val position = value * (width - 2 * horizontalPadding) + horizontalPadding
        return (position).toFloat()
    }

    fun updateValueFromTouch(event: MotionEvent) {
        // Reads the active pointer's x, so after a pointer switch the thumb follows the remaining
        // finger.
        val pointerIndex = event.findPointerIndex(activePointerId)
        val x = event.getX(pointerIndex)
        val width = getWidth()
        // A view no wider than two paddings has no track, so the value becomes 0. Example: x = 110
        // in a 400 px view with padding 20 gives (110 - 20) / 360 = 0.25; an x outside the track
        // clamps to 0 or 1.
        val newValue = if (width <= 2 * horizontalPadding) 0.0
        else min(1.0, max(0.0, ((x - horizontalPadding) / (width - 2 * horizontalPadding)).toDouble()))
        setNormalizedValue(newValue)
    }

    /**
     * Converts a value to a normalized value
     *
     * @param value
     * The value to convert
     * @return The normalized value
     */
    fun normalize(value: Double): Double {
        // A zero-width range would divide by zero, so it maps to 0. Example: the range -50 to 50
        // maps 0 to 0.5 and 25 to 0.75; values outside the range come back below 0 or above 1.
        if (0.0 == maxValue - minValue) return 0.0
        return (value - minValue) / (maxValue - minValue)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The track is centered vertically, trackHeight tall, and spans the same padded area that
        // valueToPosition uses.
        val rectF = RectF(horizontalPadding, (height - trackHeight) * 0.5f, width - horizontalPadding, (height + trackHeight) * 0.5f)
        // Track background
        paint.color = backgroundColor
        // The paint is shared by all instances through the companion object, so its color is set
        // right before each draw.
        canvas.drawRoundRect(rectF, 20f, 20f, paint)
        // Progress between zero and the current value
        if (valueToPosition(normalize(0.0)) < valueToPosition(normalizedValue)) {
            // The fill starts at zero's position, which is the center for the default -50 to 50
            // range, and extends toward the thumb on either side.
            rectF.left = valueToPosition(normalize(0.0))
            rectF.right = valueToPosition(normalizedValue)
        } else {
            rectF.right = valueToPosition(normalize(0.0))
            rectF.left = valueToPosition(normalizedValue)
        }
        paint.color = progressColor
        canvas.drawRoundRect(rectF, 20f, 20f, paint)
        val thumbPosition = valueToPosition(normalizedValue)
        val bitmap = if (thumbTouched) thumbPressedBitmap else thumbBitmap
        // The left edge is offset by half the bitmap width so its center lies on the thumb
        // position; the pressed image shows while the gesture that started on the thumb lasts.
        canvas.drawBitmap(bitmap, thumbPosition - thumbHalfWidth, height * 0.5f - thumbHalfHeight, paint)
    }

    @Synchronized
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Width and height follow the same rule and the same 200 px default.
        val width = chooseDimension(widthMeasureSpec)
        val height = chooseDimension(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * Determines one dimension (width or height) of this view
     *
     * @param measureSpec A MeasureSpec for the width or the height
     * @return The size of the view, honoring constraints from measureSpec
     */
    private fun chooseDimension(measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        val size = MeasureSpec.getSize(measureSpec)
        val defaultSize = 200

        // EXACTLY takes the given size; AT_MOST caps the 200 px default at the limit, so a 150 px
        // limit gives 150; UNSPECIFIED uses 200.
        return when (mode) {
            MeasureSpec.EXACTLY -> size
            MeasureSpec.AT_MOST -> min(defaultSize, size)
            else -> defaultSize
        }
    }


    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar returns false and leaves the gesture unhandled.
        if (!isEnabled) return false
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                // Takes the last pointer in the event as the active one.
                activePointerId = event.getPointerId(event.pointerCount - 1)
                val pointerIndex = event.findPointerIndex(activePointerId)
                lastTouchX = event.getX(pointerIndex)
                // Only a press within half a thumb width of the thumb center starts a drag. The
                // value jumps to the press point, and the parent is told not to intercept, so a
                // scrolling container cannot take the gesture.
                if (abs(lastTouchX - valueToPosition(normalizedValue)) <= thumbHalfWidth) {
                    thumbTouched = true
                    isPressed = true
                    invalidate()
                    dragging = true
                    updateValueFromTouch(event)
                    parent?.requestDisallowInterceptTouchEvent(true)
                } else {
                    thumbTouched = false
                    // Any other press goes to View's default handling, and its return value
                    // decides whether later events of this gesture arrive.
                    return super.onTouchEvent(event)
                }
            }
            // Moves do nothing unless the gesture began on the thumb.
            MotionEvent.ACTION_MOVE -> if (thumbTouched) {
                if (dragging) {
                    updateValueFromTouch(event)
                } else {
                    val pointerIndex = event.findPointerIndex(activePointerId)
                    val x = event.getX(pointerIndex)
                    // Without a running drag, the finger must travel more than touchSlop before
                    // the value follows it.
                    if (abs(x - lastTouchX) > touchSlop) {
                        isPressed = true
                        invalidate()
                        dragging = true
                        updateValueFromTouch(event)
                        parent?.requestDisallowInterceptTouchEvent(true)
                    }
                }
                if (notifyOnMove) {
                    if (listener != null) listener!!.onValueChanged()
                }
            }
            MotionEvent.ACTION_UP -> {
                // Both branches set the value from the release point and notify the listener, so a
                // release always reports the final position.
                if (dragging) {
                    updateValueFromTouch(event)
                    dragging = false
                    isPressed = false
                } else {
                    // dragging is set only for the span of this update, then cleared.
                    dragging = true
                    updateValueFromTouch(event)
                    dragging = false
                }
                thumbTouched = false
                invalidate()
                if (listener != null) listener!!.onValueChanged()
            }
            MotionEvent.ACTION_CANCEL -> {
                // Cancel resets the touch state but keeps the last value and does not notify the
                // listener.
                thumbTouched = false
                if (dragging) {
                    dragging = false
                    isPressed = false
                }
                invalidate()
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                // A new finger becomes the active pointer, and later moves follow it.
                val index = event.pointerCount - 1
                lastTouchX = event.getX(index)
                activePointerId = event.getPointerId(index)
                invalidate()
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // Index of the pointer going up, taken from the action bits.
                val pointerIndex = (event.action and MotionEvent.ACTION_POINTER_INDEX_MASK) shr MotionEvent.ACTION_POINTER_INDEX_SHIFT
                val pointerId = event.getPointerId(pointerIndex)
                if (pointerId == activePointerId) {
                    // If the active pointer lifts, control passes to index 0 or 1, whichever is
                    // not lifting; a pointer beyond the second is never chosen.
                    val newPointerIndex = if (pointerIndex == 0) 1 else 0
                    lastTouchX = event.getX(newPointerIndex)
                    activePointerId = event.getPointerId(newPointerIndex)
                }
                invalidate()
            }
        }
        // Every case that reaches here reports the event as consumed.
        return true
    }

    /**
     * Sets the listener notified when the value changes.
     *
     * @param listener The seek bar change listener
     */
    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener?) {
        this.listener = listener
    }

    /**
     * Sets the progress value programmatically
     *
     * @param progress The value to set the bar progress
     */
    fun setProgress(progress: Double) {
        var progress = progress
        // Example with the range -50 to 50: 25 normalizes to 0.75 and is stored, while 60 gives
        // 1.1 and throws. The listener is not called for changes made here.
        progress = normalize(progress)
        if (progress > 1.0 || progress < 0.0) throw IllegalArgumentException("Value should be in the middle of max and min value")
        normalizedValue = progress
        invalidate()
    }

    interface OnSeekBarChangeListener {
        fun onValueChanged()
    }

    companion object {
        /**
         * Shared by every instance of this view; its color is reassigned before each use.
         */
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val defaultProgressColor = Color.parseColor("#5451D6")
        private val defaultBackgroundColor = Color.parseColor("#C0D5E8")
    }
}
