/*
 * Builds the clock widget's settings screen: a title, a card icon drawn by UtilsClock, and three
 * preview pages holding a city clock, a four-dial world clock and a wide world clock. The
 * constructor replaces the base class's preview cards with new ones sized from the screen width.
 * It then binds each clock view to a fresh background image of the same size before handing it the
 * shared ItemWidgetClock. Choosing a page in the panel stores that page index as the item's style.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockCity
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockWorld
import com.pritebex.androidphonelauncherpro.widget.W_clock.custom.ViewClockWorldHor
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.PagePreview

class SettingClock(context: Context) : BaseSettingWidget(context) {

    val cityClock: ViewClockCity
    val worldClock: ViewClockWorld
    val worldHorClock: ViewClockWorldHor

    init {
        setTitle(R.drawable.pack_ic_clock, resources.getString(R.string.clock))

        // The card icon is 15% of the screen width, with height at a 42:180 ratio to that; on a
        // 1080 px screen that gives 162 by 37.8 px.
        val w = resources.displayMetrics.widthPixels
        val iconWidth = 15 * w / 100
        val iconHeight = iconWidth * 42f / 180f
        val bitmap = UtilsClock.createClockBitmap(context, iconWidth, iconHeight)
        cardImage.setImageBitmap(bitmap)
        setTexts(intArrayOf(
            R.string.clock_world,
            R.string.clock_city,
            R.string.clock_city
        ), intArrayOf(
            R.string.clock_world_made,
            R.string.clock_made,
            R.string.clock_made
        ))

        // itemWidget is set here, before the clock views are built, because each of them reads it
        // below.
        val typeWidget = resources.getString(R.string.clock)
        itemWidget = ItemWidgetClock(typeWidget)

        singlePage = true
        // The base class's existing preview cards are detached from the panel before the three
        // created below replace them.
        panel?.apply {
            leftCard?.card?.let { removeView(it) }
            centerCard?.card?.let { removeView(it) }
            rightCard?.card?.let { removeView(it) }
        }
        val s = resources.displayMetrics.widthPixels
        // Square pages take 42% of the screen width, and the wide page takes 78% by 36%; at 1080
        // px that is 453 by 453, and 842 by 388.
        val w1 = (42 * s) / 100
        val w2 = (78 * s) / 100
        val leftCard = createPreviewCard(getContext(), w1, w1)
        this.leftCard = PagePreview(leftCard, 0, w1)
        val centerCard = createPreviewCard(getContext(), w1, w1)
        this.centerCard = PagePreview(centerCard, 1, w1)
        val rightCard = createPreviewCard(getContext(), w2, (36 * s) / 100)
        this.rightCard = PagePreview(rightCard, 2, w2)
        cityClock = ViewClockCity(context)
        // bindImage runs before setItemWidgetClock1 so the view already has its background image
        // and size when it draws the dial; these sizes match this page's card.
        cityClock.bindImage(ImageView(context),
            (((42) * w) / 100), (((42) * w) / 100))
        (itemWidget as ItemWidgetClock?)?.let { cityClock.setItemWidgetClock1(it) }
        getPageCard(0)?.addView(cityClock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        worldClock = ViewClockWorld(context)
        worldClock.bindImage(ImageView(context),
            (((42) * w) / 100), (((42) * w) / 100))
        worldClock.setItemWidgetClock1(itemWidget as ItemWidgetClock)
        getPageCard(1)?.addView(worldClock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        worldHorClock = ViewClockWorldHor(context)
        worldHorClock.bindImage(ImageView(context),
            ((78 * w) / 100), ((36 * w) / 100))
        (itemWidget as ItemWidgetClock?)?.let { worldHorClock.setItemWidgetClock1(it) }
        getPageCard(2)?.addView(worldHorClock, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        pickButton.visibility = View.GONE
    }

    override fun refreshPages(isPanel: Boolean) {
        super.refreshPages(isPanel)
        // pageIndex must already be set when a panel refresh happens, since it is asserted
        // non-null; the selected page number becomes the clock style.
        if (isPanel){
            (itemWidget as ItemWidgetClock).style = pageIndex!!
        }
    }

    override fun hide(isHide: Boolean) {
        super.hide(isHide)
        // All three second-hand animations stop on every call, whatever isHide is; nothing here
        // restarts them.
        cityClock.setAnimating(false)
        worldClock.setAnimating(false)
        worldHorClock.setAnimating(false)
    }

}
