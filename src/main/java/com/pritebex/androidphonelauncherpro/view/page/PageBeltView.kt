/*
 * Paged view that ties a blur overlay to scroll position. The overlay is fully shown on the first
 * and last pages and faded or hidden elsewhere. While dragging, its alpha follows how far the view
 * is translated off screen. Every touch is also passed to swipeListener before normal dispatch.
 */
package com.pritebex.androidphonelauncherpro.view.page

import android.view.MotionEvent
import android.view.ViewPropertyAnimator
import com.github.mmin18.widget.RealtimeBlurView
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import kotlin.math.abs

open class PageBeltView(context: HomeActivity) : PageView(context) {
    var viewBlur: MyViewBlur? = null
    var realtimeBlur: RealtimeBlurView? = null

    init {
        // An empty click listener keeps the view clickable, so it receives touch sequences.
        setOnClickListener { }
    }

    /**
     * The third argument is ignored and NO_STATE is passed on. The blur fades in at either end
     * page and fades out elsewhere, becoming GONE when the fade ends.
     */
    final override fun scrollToPageWithEffect(page: Int, duration: Int, nothing: Int) {
        super.scrollToPageWithEffect(page, duration, NO_STATE)
        val animate: ViewPropertyAnimator?
        if (page == 0 || page == pageCount - 1) {
            animate = viewBlur?.animate()?.setDuration(duration.toLong())?.alpha(1f)
        } else {
            animate = viewBlur?.animate()?.setDuration(duration.toLong())?.alpha(0f)
                    ?.withEndAction { viewBlur?.visibility = GONE }
        }
        if (animate != null) animate.start()
    }

    final override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (swipeListener != null) {
            // swipeListener only observes: its return value is discarded, and the event is always
            // dispatched normally.
            swipeListener?.onTouch(this, ev)
        }
        return super.dispatchTouchEvent(ev)
    }

    final override fun onPageScrolled(position: Float, pages: Int) {
        super.onPageScrolled(position, pages)
        // The realtime blur is made transparent on every scroll callback.
        realtimeBlur?.alpha = 0f
        // Hides the blur only for middle pages; with pageCount 6, only pages 2 and 3 qualify.
        if (pages > 1 && pages < pageCount - 2) {
            if (viewBlur != null && viewBlur!!.getVisibility() == VISIBLE) viewBlur!!.setVisibility(
                GONE
            )
        }
        // At a full screen width of translation (within 1 px), the view is off screen and alpha is
        // left as is.
        if (abs(translationX.toDouble()) >= resources.displayMetrics.widthPixels - 1) return
        // Skips the update when pages equals currentPage and position is positive on page 0 or
        // negative on any other page.
        if (currentPage == pages && (currentPage == 0 && position > 0 || currentPage != 0 && position < 0)) return
        // Alpha is the visible fraction of width: at 1080 px with translationX 540, it is 0.5.
        var alpha = ((resources.displayMetrics.widthPixels - abs(translationX.toDouble())) / resources.displayMetrics.widthPixels).toFloat()
        // Values within 5% of either end snap to 0 or 1; for example, a translation of 1040 gives
        // 0.037, which becomes 0.
        alpha = if (alpha < 0.05f) {
            0f
        } else if (alpha > 0.95f) {
            1f
        } else {
            alpha
        }
        if (viewBlur != null) viewBlur!!.alpha = alpha
        // Visibility follows alpha, so a fully transparent blur is GONE and any visible alpha
        // makes it VISIBLE again.
        if (alpha == 0f) {
            if (viewBlur != null && viewBlur!!.getVisibility() == VISIBLE) {
                if (viewBlur != null) viewBlur!!.setVisibility(GONE)
            }
        } else {
            if (viewBlur != null && viewBlur!!.getVisibility() == GONE) {
                if (viewBlur != null) viewBlur!!.setVisibility(VISIBLE)
            }
        }
    }

    companion object {
        const val NO_STATE = 0
    }
}
