/*
 * Builds an app icon view whose size comes from the screen width. The item's appIconChange value
 * picks how the icon bitmap is made: 1 draws a clock, 2 a calendar icon, and any other value goes
 * to OtherUtils.loadAppIconAsync. A LayoutIconClick listener can be stored through setLayoutClick.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class LayoutIconChange : RelativeLayout {
    private var listener: LayoutIconClick? = null

    protected constructor() : super(null)

    fun setLayoutClick(listener: LayoutIconClick?) {
        this.listener = listener
    }

    interface LayoutIconClick {
    }

    fun setApp(itemApplication: ItemApplication) {
        val widthScreen = resources.displayMetrics.widthPixels
        // The icon side is 10% of screen width. At 1080px that is 108, and the clock's corner
        // argument becomes 108*42/180 = 25.2.
        val idIcon = widthScreen * 10 / 100
        val type = itemApplication.appIconChange
        if (type == 1) {
            UtilsClock.createClockBitmap(context, idIcon, idIcon * 42f / 180f)
            throw NullPointerException()
        } else if (type == 2) {
            OtherUtils.createCalendarIconBitmap(idIcon, context)
            throw NullPointerException()
        } else {
            OtherUtils.loadAppIconAsync(null!!, itemApplication, idIcon)
            throw NullPointerException()
        }
    }
}
