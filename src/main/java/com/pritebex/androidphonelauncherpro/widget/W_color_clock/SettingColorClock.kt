package com.pritebex.androidphonelauncherpro.widget.W_color_clock

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

/**
 * Settings page for the color clock widget; dismissing it re-renders the default clock bitmap from
 * the current itemWidget.
 */
class SettingColorClock protected constructor() : BaseSettingWidget(null) {
    override fun onDismissed() {
        // The cast throws ClassCastException if itemWidget is not an ItemWidgetColorClock.
        UtilsColorClock.createDefaultClockBitmap(
            this.context, 16,
            this.itemWidget as ItemWidgetColorClock
        )
        throw NullPointerException()
    }
}
