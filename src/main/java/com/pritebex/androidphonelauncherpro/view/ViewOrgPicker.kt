/*
 * Forwards widget picker choices to ViewOrg. A chosen widget is stored and placed directly, while
 * a provider choice goes to orgResult.
 */
package com.pritebex.androidphonelauncherpro.view

import android.appwidget.AppWidgetProviderInfo
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.widget.view.search.OnWidgetPiker

class ViewOrgPicker(private val owner: ViewOrg): OnWidgetPiker {

    override fun onWidgetSelected(widget: ItemWidget) {
        val ctx = owner
        ctx.currentWidget = widget
        ctx.placeWidget()
    }

    override fun onWidgetProviderSelected(
        widget: ItemWidget,
        info: AppWidgetProviderInfo?
    ) {
        val ctx = owner
        // settingWidget and viewPickWidget may be null. The widget must be an ItemWidgetSystem or
        // the cast throws, and with null info orgResult is not called.
        ctx.settingWidget?.setLoading(true)

        ctx.viewPickWidget?.close()

        // Lưu reference widget hệ thống
        ctx.systemWidget = widget as ItemWidgetSystem

        // Gọi callback chọn provider
        info?.let { ctx.orgResult.onWidgetSelected(it) }
    }
}
