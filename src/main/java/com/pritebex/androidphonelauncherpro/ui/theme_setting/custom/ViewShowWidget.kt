/*
 * Lays out a horizontal, centred row of small widget previews. addWidget maps a type from 0 to 9
 * to a widget view and gives it the colour. It sizes the widget as a square or a wide tile from
 * the passed size, adds it as a child and records it in widgets. removeAllViews clears the child
 * views and that list together.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.custom

import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.BaseViewWidget
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetAlarm
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetBattery
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetCurrentWeather
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetEvent
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetEventBig
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetHumidity
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetRangeTemp
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetSunEvents
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetUV
import com.pritebex.androidphonelauncherpro.ui.theme_setting.widget.ViewWidgetWind

class ViewShowWidget(context: Context): LinearLayout(context) {
    /**
     * Holds the widgets in the order they were added, matching the child views.
     */
    val widgets: MutableList<BaseViewWidget?> = ArrayList<BaseViewWidget?>()

    init {
        setOrientation(HORIZONTAL)
        setGravity(Gravity.CENTER)
    }

    fun addWidget(type: Int, color: Int, size: Int) {
        // Sizes are fractions of size: for 540 a tile is 102 px, a wide tile 226 px and the margin
        // 10 px.
        val isSmall = 19 * size / 100
        val isBig = 42 * size / 100
        val margin = size / 50

        var widget: BaseViewWidget? = null
        when (type) {
            0 -> widget = ViewWidgetBattery(getContext())
            1 -> widget = ViewWidgetEvent(getContext())
            2 -> widget = ViewWidgetCurrentWeather(getContext())
            3 -> widget = ViewWidgetUV(getContext())
            4 -> widget = ViewWidgetRangeTemp(getContext())
            5 -> widget = ViewWidgetSunEvents(getContext())
            6 -> widget = ViewWidgetWind(getContext())
            7 -> widget = ViewWidgetEventBig(getContext())
            8 -> widget = ViewWidgetHumidity(getContext())
            9 -> widget = ViewWidgetAlarm(getContext())
        }
        // Types outside 0..9 create nothing, and the call returns without adding a view.
        if (widget == null) return

        widget.color = color
        var params: LayoutParams? = null
        // Types 2 and 7 take the wide width; every other type is square.
        if (type == 2 || type == 7) {
            params = LayoutParams(isBig, isSmall)
        } else {
            params = LayoutParams(isSmall, isSmall)
        }
        params.setMargins(margin, margin, margin, margin)
        addView(widget, params)
        widgets.add(widget)
    }

    override fun removeAllViews() {
        super.removeAllViews()
        widgets.clear()
    }
}
