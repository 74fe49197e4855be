/*
 * Edit card for clock widgets. It shows either a single-city row or a reorderable list of four
 * cities, depending on the widget's style. Setting _viewWidget fills the header, picks which
 * control is visible and resets cityIndex to 0. Changes go back by writing the four time slots of
 * the ItemWidgetClock and refreshing the widget's clockView. They come either from a reorder, or
 * from a city picked after onCityDropped has set cityIndex.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.item.ItemTimeShow

/**
 * Edit card of the clock widget. The city clock (style 0) shows its one city in a row; a tap asks
 * onWidgetSetting for the city picker. The world clocks show their four cities in ViewFourCity:
 * dragging a row reorders them, a tap on a name picks a new city for that row.
 */
class ClockSettingCity(context: Context) : ClockSetting(context), ViewFourCity.ViewFourCitiesResult {
    private val fourCity = ViewFourCity(context)
    private val cityRow = LinearLayout(context)

    init {
        val w = resources.displayMetrics.widthPixels
        // h is the row height, 12.4% of the width; the four-city list gets room for four rows of h
        // plus one pixel each.
        val h = (w * 12.4f / 100).toInt()
        val margin = (w * 3.8f / 100).toInt()
        fourCity.setViewFourCitiesResult(this)
        val paramsFour = RelativeLayout.LayoutParams(-1, 4 * (h + 1))
        paramsFour.setMargins(margin, 0, margin, margin)
        // Both the list and the city row sit at the bottom of rl, and the _viewWidget setter keeps
        // only one of them visible.
        paramsFour.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl.addView(fourCity, paramsFour)

        cityRow.gravity = Gravity.CENTER_VERTICAL
        cityRow.background = OtherUtils.createScaledRoundRect(12.4f * w / 100, Color.parseColor("#2c2c2e"))
        cityRow.setOnClickListener(SwitchClickListener(28, this))
        val padding = (4.4f * w / 100).toInt()
        tvDate.setPadding(padding, 0, padding, 0)
        cityRow.addView(tvDate, -1, -2)
        val paramsRow = RelativeLayout.LayoutParams(-1, h)
        paramsRow.setMargins(margin, 0, margin, margin)
        paramsRow.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        rl.addView(cityRow, paramsRow)

        val paramsTime = RelativeLayout.LayoutParams(-2, -2)
        // 121 is the id of BaseSetting's header row, so the heading sits just under the header.
        paramsTime.addRule(RelativeLayout.BELOW, 121)
        paramsTime.setMargins(margin * 2, margin / 2, margin, 0)
        rl.addView(tvTime, paramsTime)
    }

    override var _viewWidget: ViewWidget?
        get() = super._viewWidget
        set(value) {
            super._viewWidget = value
            val item = value?.apps as? ItemWidgetClock ?: return
            setInfo(R.drawable.pack_ic_clock, R.string.clock, item.label)
            val city = item.style == 0
            tvTime.setText(if (city) R.string.clock_city else R.string.clock_world)
            cityRow.visibility = if (city) VISIBLE else GONE
            fourCity.visibility = if (city) GONE else VISIBLE
            // Back to the first slot, which is the one a city clock edits.
            cityIndex = 0
            showCities(item)
        }

    private fun showCities(item: ItemWidgetClock) {
        fourCity.setCities(item)
        // The city row names the first slot only, as short name and then country.
        tvDate.text = "${item.firstTime.shortName}, ${item.firstTime.getNameCountry()}"
    }

    override fun updateTime(time: ItemTimeShow) {
        // super writes the pick at cityIndex and redraws the widget; this then refreshes the
        // card's own list and row.
        super.updateTime(time)
        (_viewWidget?.apps as? ItemWidgetClock)?.let { showCities(it) }
    }

    override fun onCitiesReordered(one: ItemTimeShow, second: ItemTimeShow, three: ItemTimeShow, four: ItemTimeShow) {
        // The list already shows the new order, so only the item's slots and the widget are
        // updated.
        val item = _viewWidget?.apps as? ItemWidgetClock ?: return
        item.firstTime = one
        item.secondTime = second
        item.thirdTime = three
        item.fourthTime = four
        (_viewWidget as? ViewWidgetClock)?.clockView?.refresh()
    }

    /** A tap on a row's name: that row is the one the picked city replaces. */
    override fun onCityDropped() {
        val item = _viewWidget?.apps as? ItemWidgetClock ?: return
        val shown = fourCity.draggedCity?.itemTimeShow ?: return
        val cities = arrayOf(item.firstTime, item.secondTime, item.thirdTime, item.fourthTime)
        // Cities match on time zone and short name, and the first equal slot wins; a match in the
        // third slot gives 2. No match gives -1, which falls back to slot 0.
        cityIndex = cities.indexOfFirst { it.timeZoneId == shown.timeZoneId && it.shortName == shown.shortName }
            .coerceAtLeast(0)
        onWidgetSetting?.onClockSetting(this)
    }
}
