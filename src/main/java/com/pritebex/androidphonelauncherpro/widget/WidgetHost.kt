/*
 * Makes the app widget host build a WidgetView for every hosted widget, so each widget gets the
 * custom touch handling instead of a plain AppWidgetHostView.
 */
package com.pritebex.androidphonelauncherpro.widget

import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetProviderInfo
import android.content.Context

class WidgetHost(context: Context?, hostId: Int) : AppWidgetHost(context, hostId) {
    override fun onCreateView(
        context: Context,
        appWidgetId: Int,
        appWidget: AppWidgetProviderInfo
    ): AppWidgetHostView {
        return WidgetView(context)
    }
}
