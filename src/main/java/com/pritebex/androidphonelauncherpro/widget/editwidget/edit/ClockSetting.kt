package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

/**
 * Edit card of a clock widget. tvTime (a heading) and tvDate (a line of detail) are made here and
 * placed by the subclass. updateTime puts the city picked in ViewPickCity at cityIndex (0 to 3)
 * of the clock's four cities and redraws the widget.
 */
open class ClockSetting(context: Context) : BaseSetting(context) {
    val tvTime = TextM(context)
    val tvDate = TextM(context)
    var cityIndex = 0

    init {
        val w = resources.displayMetrics.widthPixels
        tvTime.setTextColor(Color.WHITE)
        tvTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * w / 100)
        tvDate.setTextColor(Color.parseColor("#e6a651"))
        tvDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * w / 100)
        tvDate.setSingleLine()
    }

    open fun updateTime(time: ItemTimeShow) {
        val item = _viewWidget?.apps as? ItemWidgetClock ?: return
        when (cityIndex) {
            0 -> item.firstTime = ItemTimeShow(time)
            1 -> item.secondTime = ItemTimeShow(time)
            2 -> item.thirdTime = ItemTimeShow(time)
            else -> item.fourthTime = ItemTimeShow(time)
        }
        (_viewWidget as? ViewWidgetClock)?.clockView?.refresh()
    }
}
