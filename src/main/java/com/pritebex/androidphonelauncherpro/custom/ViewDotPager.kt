/*
 * A horizontal, centred row of circular page dots. createDots rebuilds the row and remembers each
 * dot in dots. setPageShow and setPageShowFolder then repaint them, giving the selected background
 * to one dot and the unselected background to the rest. Changing either background field only
 * affects dots painted after the change.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.R

import java.util.ArrayList

class ViewDotPager(context: Context) : LinearLayout(context) {
    val dots: ArrayList<View> = ArrayList()
    var selectedBackground: Int = R.drawable.shadow_white_circle
    var unselectedBackground: Int = R.drawable.shadow_dark_circle

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun createDots(selected: Int, size: Int) {
        removeAllViews()
        dots.clear()


        val width = this.resources.getDisplayMetrics().widthPixels.toFloat()
        // Sizes scale with screen width: at 1080 px, each side margin is 15 px (from 15.12) and
        // each dot is 20 px square (from 20.52).
        val margin = (width * 1.4f / 100.0f).toInt()
        val widthDot = (width * 1.9f / 100.0f).toInt()
        for (i in 0 until size) {
            val view = View(context)
            if (i == selected) {
                view.setBackgroundResource(selectedBackground)
            } else {
                view.setBackgroundResource(unselectedBackground)
            }
            val linearLayout = LinearLayout.LayoutParams(widthDot, widthDot)
            linearLayout.setMargins(margin, 0, margin, 0)
            addView(view, linearLayout)
            dots.add(view)
        }
    }

    fun setPageShow(page: Int) {
        // Pages are 1-based here: page 1 highlights dot 0. Any page outside 1..size returns early
        // and leaves the dots as they are.
        var index = page - 1
        if (index < 0 || index >= dots.size) return
        for (i in 0 until dots.size) {
            if (i == index) {
                dots.get(i).setBackgroundResource(selectedBackground)
            } else {
                dots.get(i).setBackgroundResource(unselectedBackground)
            }
        }
    }

    fun setPageShowFolder(page: Int) {
        // Unlike setPageShow, this takes a 0-based index. An out-of-range page marks every dot
        // unselected.
        for (i in 0 until dots.size) {
            if (i == page) {
                dots.get(i).setBackgroundResource(selectedBackground)
            } else {
                dots.get(i).setBackgroundResource(unselectedBackground)
            }
        }
    }
}
