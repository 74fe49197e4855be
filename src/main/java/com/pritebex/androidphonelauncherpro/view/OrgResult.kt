/*
 * Callback contract a host implements to react to picker and page-editing events: widgets picked
 * or selected, pages added, moved, removed, selected, shown or hidden, dismissal, and photo
 * requests.
 */
package com.pritebex.androidphonelauncherpro.view

import android.appwidget.AppWidgetProviderInfo
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget

interface OrgResult {
    fun onDismiss()
    fun onWidgetPicked(item: ViewPickWidget)
    fun onWidgetSystemPicked(item: ViewWidgetSystem)
    fun onAddPage()
    fun onItemMoved(key: Int, key2: Int)
    fun onItemRemoved(key: Int)
    fun onWidgetSelected(info: AppWidgetProviderInfo)
    fun onPageSelected(index: Int)
    fun onHidePages()
    fun onShowPages()
    fun pickPhoto(area: Int)

}
