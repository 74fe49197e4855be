/*
 * Base for the clock preview views: a RelativeLayout that holds a background image, its intended
 * size and the ItemWidgetClock, with empty animation and refresh hooks for subclasses.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.custom

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock

open class BaseViewClock(context: Context) : RelativeLayout(context) {
    var imBg: ImageView? = null
    var clockwidth = 0
    var clockheight = 0
    var itemWidgetClock: ItemWidgetClock? = null

    open fun setAnimating(isAnimating: Boolean) {}

    open fun bindImage(imageView: ImageView, clockWidth: Int, clockHeight: Int) {
        this.clockwidth = clockWidth
        this.clockheight = clockHeight
        this.imBg = imageView
        (imageView.parent as? ViewGroup)?.removeView(imageView)
        addView(imageView, 0, LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        ))
    }

    open fun refresh() {}
}
