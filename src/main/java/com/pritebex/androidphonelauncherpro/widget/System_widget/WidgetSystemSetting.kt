package com.pritebex.androidphonelauncherpro.widget.System_widget

import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class WidgetSystemSetting(context: Context) : BaseSettingWidget(context) {
    @kotlin.jvm.JvmField
    public var providerInfo: AppWidgetProviderInfo? = null
    /**
     * This does nothing without a picker listener or an item; providerInfo may still be null when
     * passed.
     */
    override fun notifyPicker() {
        val item = itemWidget ?: return
        if (getOnWidgetPiker() != null) getOnWidgetPiker()!!.onWidgetProviderSelected(
            item,
            providerInfo
        )
    }
}
