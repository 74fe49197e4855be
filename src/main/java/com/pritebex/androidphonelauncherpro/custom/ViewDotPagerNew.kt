/*
 * A page indicator with two alternative rows, ringContainer and dotContainer, held with
 * backgroundLayout in public nullable fields. createDots fills only the ring row. setPageShow and
 * setStatusView switch which row is visible and use a main-looper Handler to run hideRunnable one
 * second later. They always remove any pending post first, so at most one is queued.
 * updateBackground applies a dark or light rounded background.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.StatusView

import app.search.ViewActionRunnable

import java.util.ArrayList

class ViewDotPagerNew(context: Context) : RelativeLayout(context) {

    var dots: ArrayList<View> = ArrayList()
    var ringContainer: LinearLayout? = null
    var dotContainer: LinearLayout? = null
    var backgroundLayout: RelativeLayout? = null
    var clickListener: OnDotPagerClick? = null

    private var pagerHandler: Handler? = Handler(Looper.getMainLooper())
    private var hideRunnable: ViewActionRunnable? = ViewActionRunnable(0, this)
    var currentStatus: StatusView? = null

    companion object {
        const val initialState = 0
    }

    interface OnDotPagerClick {
        fun onClick()
    }

    fun setOnDotPagerClick(listener: OnDotPagerClick?) {
        this.clickListener = listener
    }

    fun createDots(selected: Int, size: Int) {
        ringContainer?.removeAllViews()
        dots.clear()

        val width = this.resources.getDisplayMetrics().widthPixels.toFloat()
        // At 1080 px wide, each side margin is 9 px (from 9.18) and each dot is 16 px square (from
        // 16.74).
        val margin = (width * 0.85f / 100.0f).toInt()
        val widthDot = (width * 1.55f / 100.0f).toInt()

        // Dots are made only for pages 1 to size-2, skipping the first and last page. Size 5 gives
        // three dots, with page i held in dots[i-1] to match setPageShow; a size of 2 or less
        // gives none.
        for (i in 1 until size - 1) {
            val view = View(context)
            view.alpha = 0.8f
            if (i == selected) {
                view.setBackgroundResource(R.drawable.shadow_white_circle)
            } else {
                view.setBackgroundResource(R.drawable.shadow_dark_circle)
            }
            val layoutParams = LayoutParams(widthDot, widthDot)
            layoutParams.setMargins(margin, 0, margin, 0)
            // If ringContainer is null, the dots are still recorded in the list, so setPageShow
            // can repaint them, but nothing is displayed.
            ringContainer?.addView(view, layoutParams)
            dots.add(view)
        }
    }

    fun updateBackground(isDark: Boolean) {
        backgroundLayout?.let { layout ->
            if (isDark) {
                // A null backgroundLayout makes this method do nothing. Otherwise the colour
                // resource is chosen by isDark and wrapped in a small-corner drawable.
                layout.background = OtherUtils.createSmallCornerDrawable(this.resources.getColor(R.color.black_60), context);
            } else {
                layout.background = OtherUtils.createSmallCornerDrawable(this.resources.getColor(R.color.white_2), context);
            }

        }
    }

    fun setPageShow(page: Int) {
        val index = page - 1
        if (index < 0 || index >= dots.size) return
        for (i in 0 until dots.size) {
            if (i == index) {
                dots[i].setBackgroundResource(R.drawable.shadow_white_circle)
            } else {
                dots[i].setBackgroundResource(R.drawable.shadow_dark_circle)
            }
        }
        val hide = hideRunnable
        val h = pagerHandler
        if (hide != null && h != null) {
            // Cancelling here and re-posting below restarts the one-second delay on every page
            // change, while the ring row is shown and the dot row is hidden.
            h.removeCallbacks(hide)
        }
        dotContainer?.visibility = View.GONE
        if (hide != null && h != null) {
            h.postDelayed(hide, 1000)
        }
        ringContainer?.visibility = View.VISIBLE
    }

    fun setStatusView(status: StatusView) {
        currentStatus = status
        val hide = hideRunnable
        val h = pagerHandler
        if (hide != null && h != null) {
            h.removeCallbacks(hide)
        }
        // In RING status the pending run is cancelled and not re-posted, so the ring row stays
        // shown. Any other status leaves visibility unchanged and schedules hideRunnable for one
        // second later.
        if (status == StatusView.RING) {
            ringContainer?.visibility = View.VISIBLE
            dotContainer?.visibility = View.GONE
        } else {
            if (hide != null && h != null) {
                h.postDelayed(hide, 1000)
            }
        }
    }
}
