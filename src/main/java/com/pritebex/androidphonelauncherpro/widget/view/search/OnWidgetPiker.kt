/*
 * Callback for widget picks: one method gets only the chosen ItemWidget, and the other also gets a
 * nullable AppWidgetProviderInfo.
 */
package com.pritebex.androidphonelauncherpro.widget.view.search

import android.appwidget.AppWidgetProviderInfo

import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget

interface OnWidgetPiker {
    fun onWidgetSelected(widget: ItemWidget)
    fun onWidgetProviderSelected(
        widget: ItemWidget,
        mAppWidgetProviderInfo: AppWidgetProviderInfo?
    )
}
