/*
 * Row with a title and two LayoutClear buttons: clear at the end and show-less just before it.
 * Each button's action forwards to clearAppResult. Each button's onRestore collapses the other to
 * its icon, so restoring one button shrinks its neighbour. setName fills the title and expands the
 * show-less label.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.LayoutClear
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewClearAllApp(wrapper: Context) :
    RelativeLayout(wrapper) {
    private val titleText: TextM
    val clearButton: LayoutClear?
    val showLessButton: LayoutClear?

    init {
        // Screen width in pixels, and every size below derives from it: 1080 gives text of 54 px,
        // a button height of 98 px and gaps of 29 px.
        val margin = context.resources.displayMetrics.widthPixels.toFloat()
        titleText = TextM(wrapper)
        titleText.setText(R.string.clear_all)
        titleText.setTextColor(Color.WHITE)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, margin * 5 / 100)
        addView(titleText, LayoutParams(-2, -2).apply {
            setMargins((margin / 20).toInt(), 0, (margin / 50).toInt(), 0)
            addRule(CENTER_VERTICAL)
        })
        val buttonSize = (9.1f * margin / 100f).toInt()
        val i = (margin * 2.7f / 100f).toInt()
        clearButton = LayoutClear(wrapper)
        // The fixed id lets the show-less button be placed START_OF this one.
        clearButton.setId(1212)
        clearButton.showClearText()
        clearButton.layoutClearResult = (object : LayoutClear.LayoutClearResult {
            override fun onClearAction() {
                clearAppResult?.onClear()
            }

            // When this button is restored, the show-less button collapses to its icon.
            override fun onRestore() {
                showLessButton?.showIconOnly()
            }
        })
        addView(clearButton, LayoutParams(-2, buttonSize).apply {
            addRule(CENTER_VERTICAL)
            addRule(ALIGN_PARENT_END)
            setMargins(i, 0, i, 0)
        })
        showLessButton = LayoutClear(wrapper)
        showLessButton.clearMode = false
        val showLessIcon = showLessButton.icon
        showLessIcon.setImageResource(R.drawable.ic_show_less_notify)
        val showLessLabel = showLessButton.label
        showLessLabel.setText(R.string.show_less)
        // End padding uses the short screen side rather than the width, taking 2.7% of it.
        showLessLabel.setPadding(
            0, 0, (OtherUtils.getScreenShortSide(showLessButton.getContext()) * 2.7f / 100f).toInt(), 0
        )
        showLessButton.addView(showLessLabel, LayoutParams(-2, -1).apply {
            addRule(END_OF, showLessIcon.getId())
        })
        showLessButton.layoutClearResult = (object : LayoutClear.LayoutClearResult {
            override fun onClearAction() {
                clearAppResult?.onShowLess()
            }

            override fun onRestore() {
                // The mirror case: restoring show-less collapses the clear button.
                clearButton!!.showIconOnly()
            }
        })
        addView(showLessButton, LayoutParams(-2, buttonSize).apply {
            addRule(CENTER_VERTICAL)
            addRule(START_OF, clearButton.getId())
            setMargins(i, 0, 0, 0)
        })
    }

    /**
     * Also expands the show-less button to its labelled form.
     */
    fun setName(str: String?) {
        titleText.setText(str)
        showLessButton?.showLabel()
    }

    var clearAppResult: ClearAppResult? = null
}
