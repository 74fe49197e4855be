/*
 * A horizontal tab row whose TextViews, dates and customWidget are set from outside before use.
 * Clicking a tab maps the view id to index id - 1 and highlights it via selectTab. If customWidget
 * implements DateResult, it then receives the date at that index; e.g. view id 3 selects index 2
 * and sends dates[2].
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.ViewCustomWidget

class ViewTab : LinearLayout, View.OnClickListener {
    var selectedIndex: Int? = null
    var tabViews: Array<TextView?>? = null
    var dates: IntArray? = null
    var customWidget: ViewCustomWidget? = null

    /**
     * This constructor leaves selectedIndex null, which never equals a clicked index, so the first
     * click always selects.
     */
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        selectedIndex = -1
        orientation = HORIZONTAL
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        selectedIndex = -1
        orientation  =HORIZONTAL
    }


    fun selectTab(index: Int) {
        selectedIndex = index
        for (i in tabViews!!.indices) {
            // Every tab is reset to yellow text and no background (resource 0); only the chosen
            // index gets white text and the container drawable.
            var textColor = resources.getColor(R.color.yellow_500)
            val resId: Int
            if (index == i) {
                textColor = Color.WHITE
                resId = R.drawable.ic_container
            } else {
                resId = 0
            }
            tabViews!![i]?.setBackgroundResource(resId)
            tabViews!![i]?.setTextColor(textColor)
        }
    }

    override fun onClick(view: View) {
        // Clicking the already selected tab does nothing, so the date callback is not repeated.
        if (selectedIndex == view.id - 1) return
        selectTab(view.id - 1)

        if (customWidget !is DateResult) return
        val act = customWidget as DateResult
        act.onDateSelected(dates!![selectedIndex!!])
    }

    interface DateResult {
        fun onDateSelected(date: Int)
    }
}
