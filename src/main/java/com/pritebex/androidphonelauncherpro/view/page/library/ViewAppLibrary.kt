/*
 * Shows one app in the library. When the item is an ItemApplication, its icon is loaded
 * asynchronously into the icon view.
 */
package com.pritebex.androidphonelauncherpro.view.page.library

import android.content.Context
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView

class ViewAppLibrary(context: Context) : BaseView(context) {
    override fun setItem(item: BaseItem?, aBoolean: Boolean) {
        super.setItem(item, false)
        if (item is ItemApplication) {
            val app = item
            // The icon size is 15% of the screen width, for example 216 px on a screen 1440 px
            // wide.
            val size = (resources.displayMetrics.widthPixels * 15) / 100
            OtherUtils.loadAppIconAsync(icon, app, size)
        }
    }
}
