/*
 * Pairs an application item with a list of widget provider infos, seeded with the given one, which
 * may be null.
 */
package com.pritebex.androidphonelauncherpro.widget.view.setting

import android.appwidget.AppWidgetProviderInfo
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.util.ArrayList

class ItemWidgetPreview(
    @JvmField val app: ItemApplication,
    info: AppWidgetProviderInfo?
) {
    @JvmField
    val providers = ArrayList<AppWidgetProviderInfo?>()

    init {
        providers.add(info)
    }
}
