/*
 * Hosts one of three clock views inside adsContainer, chosen by the item's style when setItem
 * runs, and gives the inherited icon to it through bindImage. onEditChanged turns the clock's
 * animation on or off with the screen state, and onCleared asks the clock to refresh only while
 * that state is on.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup

import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.BaseViewClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockCity
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockWorld
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockWorldHor

class ViewWidgetClock(context: Context) : ViewWidgetAds(context) {
    /**
     * Null until setItem runs, so the other hooks use safe calls and do nothing before then.
     */
    var clockView: BaseViewClock? = null

    override fun onEditChanged(screenOn: Boolean) {
        this.screenOn = screenOn
        clockView?.setAnimating(screenOn)
    }

    public override fun setItem(item: BaseItem?, editable: Boolean) {
        super.setItem(item, false)
        val itemWidgetClock = item as ItemWidgetClock?
        val bitmapSize1 = (resources.displayMetrics.widthPixels * 85.2f / 100).toInt()
        val bitmapSize2 = (resources.displayMetrics.widthPixels * 39.4f / 100).toInt()
        // Style 0 picks the city clock and style 1 the world clock. Any other style, or a null
        // item, picks the horizontal world clock, which then receives no item.
        if (itemWidgetClock != null && itemWidgetClock.style == 0) {
            clockView = ViewClockCity(context)
            clockView!!.bindImage(icon, bitmapSize2, bitmapSize2)
            (clockView as ViewClockCity).setItemWidgetClock1(itemWidgetClock)
            adsContainer.addView(clockView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // All three branches set the same card background.
            cardWidget?.setCardBackgroundColor(Color.parseColor("#1c1c1e"))
        } else if (itemWidgetClock != null && itemWidgetClock.style == 1) {
            clockView = ViewClockWorld(context)
            clockView!!.bindImage(icon, bitmapSize2, bitmapSize2)
            (clockView as ViewClockWorld).setItemWidgetClock1(itemWidgetClock)
            adsContainer.addView(clockView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            cardWidget?.setCardBackgroundColor(Color.parseColor("#1c1c1e"))
        } else {
            clockView = ViewClockWorldHor(context)
            clockView!!.bindImage(icon, bitmapSize1, bitmapSize2)
            if (itemWidgetClock != null) (clockView as ViewClockWorldHor).setItemWidgetClock1(itemWidgetClock)
            adsContainer.addView(clockView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            cardWidget?.setCardBackgroundColor(Color.parseColor("#1c1c1e"))
        }
    }

    public override fun onCleared() {
        if (screenOn) clockView?.refresh()
    }

    public override fun onReset() {}
}
