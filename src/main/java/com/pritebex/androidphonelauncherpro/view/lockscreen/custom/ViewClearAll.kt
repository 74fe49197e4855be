/*
 * Row with a clear-all label at the start and a LayoutClear button at the end. When the button's
 * clear action fires, it calls the owner's clearAllClick and then collapses itself to its icon.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.graphics.Color
import android.util.TypedValue
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.LayoutClear
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewClearAll(context: ServiceControl) : RelativeLayout(context) {
    val titleText: TextM
    val clearButton: LayoutClear

    init {
        this.setLayoutTransition(OtherUtils.createAccelerateFadeTransition())
        val w = OtherUtils.getScreenShortSide(context)
        titleText = TextM(context)
        titleText.setText(R.string.clear_all)
        titleText.setTextColor(Color.WHITE)
        // Sizes scale with the screen's short side w: for w = 1080 the text is 64.8 px, the button
        // is 98 px tall and its end margin is 29 px.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, (6 * w).toFloat() / 100)
        addView(titleText, LayoutParams(-2, -2).apply {
            addRule(CENTER_VERTICAL)
            setMargins(w / 20, 0, w / 50, 0)
        })
        clearButton = LayoutClear(context)
        clearButton.showClearText()
        clearButton.layoutClearResult = (object : LayoutClear.LayoutClearResult {
            override fun onClearAction() {
                clearAllClick?.onClearAll()
                clearButton.showIconOnly()
            }

            override fun onRestore() {

            }
        })
        val lp1 = LayoutParams(-2, (w * 9.1f / 100f).toInt())
        lp1.addRule(CENTER_VERTICAL)
        lp1.addRule(ALIGN_PARENT_END)
        lp1.setMargins(0, 0, (2.7f * w / 100f).toInt(), 0)
        addView(clearButton, lp1)
    }

    /**
     * Set by the owner; while it is null, the clear action only collapses the button.
     */
    var clearAllClick: ClearAllClick? = null

    interface ClearAllClick {
        fun onClearAll()
    }

}
