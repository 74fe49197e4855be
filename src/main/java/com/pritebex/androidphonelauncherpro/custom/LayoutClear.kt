/*
 * A clear button with two parts, an icon and a text label, whose taps are routed through
 * LayoutClearResult as either a clear action or a restore. Sizes are taken from the screen's short
 * side, and a layout transition fades children as their visibility changes. showClearText switches
 * on clearMode and adds the label as a child. The visible part then decides what a click does, and
 * showLabel/showIconOnly flip between the states.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class LayoutClear(context: Context) : RelativeLayout(context), View.OnClickListener {
    var clearMode: Boolean = false

    val icon: ImageView
    val label: TextM

    var layoutClearResult: LayoutClearResult? = null

    init {
        this.layoutTransition = OtherUtils.createAccelerateFadeTransition()
        val sw = OtherUtils.getScreenShortSide(context).toFloat()

        this.icon = ImageView(context)
        this.icon.setId(660)
        this.icon.setOnClickListener(this)
        // The icon width is 9.1% of the short side, e.g. 98 px on a 1080 px short side, at full
        // height.
        addView(icon, LayoutParams((sw * 9.1f / 100).toInt(), -1))

        // The label is configured here but only added as a child by showClearText.
        this.label = TextM(context)
        label.setOnClickListener(this)
        label.setGravity(Gravity.CENTER_VERTICAL)
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, sw * 3.5f / 100)

        setActiveStyle(MyShare.isThemeLauncher(context))
    }

    /**
     * Active uses the first theme background with an unfiltered icon and dark text. Inactive uses
     * the second background and tints both icon and text light grey.
     */
    fun setActiveStyle(active: Boolean) {
        if (active) {
            this.setBackgroundResource(R.mipmap.left_clear_theme1)
            icon.clearColorFilter()
            label.setTextColor(Color.parseColor("#555555"))
        } else {
            this.setBackgroundResource(R.mipmap.left_clear_theme2)
            icon.setColorFilter(Color.parseColor("#aaaaaa"))
            label.setTextColor(Color.parseColor("#aaaaaa"))
        }
    }


    /**
     * The icon is re-shown only in clearMode, while the label is hidden in either mode.
     */
    fun showIconOnly() {
        if (clearMode) icon.visibility = View.VISIBLE
        label.visibility = View.GONE
    }

    /**
     * Enters clearMode and adds the label, hidden, with 2.7% side padding. Call it at most once,
     * since it adds the same label view as a child each time.
     */
    fun showClearText() {
        clearMode = true
        icon.setImageResource(R.mipmap.ln_clear)
        label.setText(R.string.clear)
        label.visibility = View.GONE
        val pad = (OtherUtils.getScreenShortSide(context) * 2.7f / 100).toInt()
        label.setPadding(pad, 0, pad, 0)
        addView(label, LayoutParams.WRAP_CONTENT, -1)
    }

    /**
     * This is the restore path, and it notifies onRestore each time it runs.
     */
    fun showLabel() {
        if (clearMode) icon.visibility = View.GONE
        label.visibility = View.VISIBLE
        if (layoutClearResult != null) layoutClearResult!!.onRestore()
    }

    /**
     * In clearMode, a tap on the icon reveals the label and restores, while any other tap clears.
     * Outside clearMode, a visible label means a tap clears; otherwise the tap reveals the label.
     */
    override fun onClick(view: View) {
        if (clearMode) {
            if (view == icon) showLabel()
            else if (layoutClearResult != null) layoutClearResult!!.onClearAction()
        } else if (label.visibility == View.VISIBLE) {
            if (layoutClearResult != null) layoutClearResult!!.onClearAction()
        } else showLabel()
    }

    interface LayoutClearResult {
        fun onClearAction()
        fun onRestore()
    }
}
