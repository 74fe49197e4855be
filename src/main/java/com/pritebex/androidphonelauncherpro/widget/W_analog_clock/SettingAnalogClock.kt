/*
 * Builds the settings panel for the analog clock widget. The constructor fills one page card with
 * a live ViewAnalogClock bound to a default ItemWidgetAnalog, while hide and onDismissed stop the
 * hand animation and redraw the face.
 */
package com.pritebex.androidphonelauncherpro.widget.W_analog_clock

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingAnalogClock(context: Context) : BaseSettingWidget(context) {
    var clockView: ViewAnalogClock? = null
    /**
     * Hiding also cancels the hand animation. clockView is set in init, so the assertion holds
     * once construction is done.
     */
    override fun hide(yes: Boolean) {
        super.hide(yes)
        clockView!!.setAnimating(false)
    }

    override fun onDismissed() {
        clockView!!.updateFace()
    }

    init {
        setTitle(R.drawable.preview_cloeck, resources.getString(R.string.title_analog_clock))
        cardImage.setImageResource(R.drawable.preview_clock_digits)
        setTexts(intArrayOf(R.string.title_analog_clock), intArrayOf(R.string.option_font_analog))
        // Only page card 0 is kept, and the pager dots are hidden, since the clock is the sole
        // page.
        getPageCard(1)?.visibility = View.GONE
        getPageCard(2)?.visibility = View.GONE
        dotPager?.visibility = View.GONE
        val title = context.getString(R.string.title_analog_clock)
        val analog = ItemWidgetAnalog(title)
        itemWidget = analog
        // The style values are set before setFace, so the first rendered face already uses them.
        analog.fontName = "f86.ttf"
        analog.firstColor = Color.parseColor("#d99ec9")
        analog.secondColor = Color.WHITE
        analog.thirdColor = Color.parseColor("#f6f0c4")
        analog.textColor = Color.WHITE
        analog.otherColor = Color.parseColor("#fc8884")
        clockView = ViewAnalogClock(context)
        clockView!!.setFace(ImageView(context), analog)
        getPageCard(0)?.addView(clockView, -1, -1)
        clockView!!.setAnimating(true)
    }
}
