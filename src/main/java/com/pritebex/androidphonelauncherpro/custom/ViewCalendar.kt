/*
 * A RelativeLayout that animates itself in and out. onLayout computes, once, the vertical scale
 * the view shrinks to when hidden. A touch outside the view, or setShow(false), runs the hide
 * animation; its end makes the view GONE and then notifies the registered ViewHideResult.
 * hideAndNotify performs the same final steps at once, without animating.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import androidx.annotation.ColorInt

import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent

class ViewCalendar
    : RelativeLayout {

    private var hideScaleY = 0f
    private var hideResult: ViewHideResult? = null

    protected constructor() : super(null)

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (hideScaleY == 0f) {
            // Target height is 8.7% of the short side, expressed as a scale of the current height.
            // For example, a 1080 px short side and a 940 px height give 93.96 / 940, about 0.1.
            // The value is cached, and it is recomputed only while it is still 0.
            hideScaleY = OtherUtils.getScreenShortSide(context) * 8.7f / 100.0f / height
        }
    }

    override fun onTouchEvent(motionEvent: MotionEvent): Boolean {
        // ACTION_OUTSIDE starts the hide. Every other event is consumed as well, since the method
        // always returns true, so touches never reach views behind it.
        if (motionEvent.action == MotionEvent.ACTION_OUTSIDE) {
            setShow(false)
        }
        return true
    }

    fun setEvent(item: ItemEvent) {
        @ColorInt val color: Int = item.color
        OtherUtils.createCornerDrawable(
            (OtherUtils.getScreenShortSide(
                context
            ) * 4 / 100).toFloat() / 2f, color
        )
        throw NullPointerException()
    }

    fun setShow(show: Boolean) {
        if (show) {
            setVisibility(VISIBLE)
            // The chained calls all configure the view's single ViewPropertyAnimator. It grows the
            // view to full size and opacity over 400 ms, after a 100 ms delay, and decelerates.
            animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(400).startDelay = 100
            animate().interpolator = DecelerateInterpolator(2f)
            animate().start()
        } else {
            animate().scaleY(hideScaleY).scaleX(0f).alpha(0f).setDuration(300)
            animate().interpolator = LinearInterpolator()
            // The end action runs only after the 300 ms shrink and fade, so the view becomes GONE
            // and the listener hears onHidden once the view is fully transparent.
            animate().withEndAction(Runnable {
                setVisibility(GONE)
                hideResult?.onHidden()
            }).start()
        }
    }

    fun setViewHideResult(hideResult: ViewHideResult?) {
        this.hideResult = hideResult
    }

    companion object {
        /** The end of a hide, as in setShow(false): GONE, then the listener. */
        fun hideAndNotify(view: ViewCalendar) {
            view.setVisibility(GONE)
            view.hideResult?.onHidden()
        }
    }
}
