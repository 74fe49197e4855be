/*
 * Base for the large overlay cards: a black rounded RelativeLayout that starts collapsed and
 * invisible, scaled around its top center down to a small pill size. setShow(true) grows it to
 * full size. setShow(false) animates it back to the collapsed size, sets it GONE and then calls
 * the ViewHideResult listener, which the control classes use to remove the view from the window.
 * The collapsed height scale is only known after the first layout, so onLayout fills it in;
 * hideView performs the end of a hide without the animation.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.utils.OtherUtils

open class BaseViewBig @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Horizontal scale of the collapsed state, fixed at construction.
     */
    val hiddenScaleX: Float
    /**
     * Vertical scale of the collapsed state. It stays 0 until the first layout computes it.
     */
    var scaleY1 = 0f
        get() = field
        set(v) {
            field = v
        }
    var hideListener: ViewHideResult? = null
        protected set

    init {
        val screenWidth = OtherUtils.getScreenShortSide(context).toFloat()
        val innerPadding = screenWidth * 6.5f / 100.0f
        setBackground(
            OtherUtils.createRoundedRectDrawable(
                innerPadding,
                Color.BLACK
            )
        )
        // Worked for a 1080 px short side: baseWidth = 1080 - 56 = 1024, the same as the overlay
        // window width. size = 313.2 and the offset = 187.92, so hiddenScaleX = 501.12 / 1024 ≈
        // 0.49.
        val baseWidth = (screenWidth - (screenWidth * 2.6f / 100.0f).toInt() * 2)
        val size = (29f * screenWidth / 100f)
        val desiredOffsetDp = (screenWidth * 8.7f / 100f) * 2f
        scaleY1 = 0f
        hiddenScaleX = (desiredOffsetDp + size) / baseWidth
        // The pivot is at the top center of the full width, so collapsing shrinks toward the top
        // middle and the card grows downward from it.
        setPivotX(baseWidth / 2f)
        setPivotY(0f)
        setScaleX(hiddenScaleX)
        setScaleY(scaleY1)
        // Starts invisible at zero height until setShow(true) runs.
        setAlpha(0f)
    }

    val scaleX1: Float
        get() = hiddenScaleX

    final override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Done once, after the real height is known. The collapsed height becomes 8.7% of the
        // short side: for a 400 px tall card on a 1080 px screen, 93.96 / 400 ≈ 0.235. Before
        // that, a hide animates to scaleY 0.
        if (scaleY1 == 0f) {
            val screenWidth = OtherUtils.getScreenShortSide(context).toFloat()
            val desiredOffsetDp = (screenWidth * 8.7f / 100f)
            scaleY1 = desiredOffsetDp / getHeight()
        }
    }

    final override fun onTouchEvent(event: MotionEvent): Boolean {
        // ACTION_OUTSIDE arrives because the overlay windows set WATCH_OUTSIDE_TOUCH. Every event
        // is reported as handled.
        if (event.action == MotionEvent.ACTION_OUTSIDE) setShow(false)
        return true
    }

    open fun setShow(show: Boolean) {
        // Show grows to full scale and opacity over 400 ms after a 100 ms delay. Hide shrinks back
        // to the collapsed scales over 300 ms, and only then goes GONE and notifies the listener.
        if (show) {
            setVisibility(View.VISIBLE)
            animate().scaleY(1f).scaleX(1f).alpha(1f).setDuration(400).setStartDelay(100)
                .setInterpolator(DecelerateInterpolator(2f)).start()
        } else {
            animate().scaleY(scaleY1).scaleX(hiddenScaleX).alpha(0f).setDuration(300)
                .setInterpolator(LinearInterpolator())
                .withEndAction(Runnable {
                    setVisibility(View.GONE)
                    hideListener?.onHidden()
                }).start()
        }
    }

    fun setViewHideResult(viewHideResult: ViewHideResult?) {
        this.hideListener = viewHideResult
    }

    companion object {
        /** The end of a hide, as in setShow(false): GONE, then the listener. */
        fun hideView(view: BaseViewBig) {
            view.setVisibility(View.GONE)
            view.hideListener?.onHidden()
        }
    }
}
