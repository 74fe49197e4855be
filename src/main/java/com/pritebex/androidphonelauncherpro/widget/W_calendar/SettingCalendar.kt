/*
 * Sets up the settings panel for the calendar widget and renders three preview pages from one
 * event list. The init block fills in the title, card image and texts. It then creates an
 * ItemWidgetCalendar with a font and colours, loads today's events once and draws a month grid, a
 * calendar-widget bitmap and an agenda bitmap into page cards 0, 1 and 2. onDismissed redraws the
 * same three bitmaps from the stored events, using whatever values itemWidget holds at that
 * moment.
 */
package com.pritebex.androidphonelauncherpro.widget.W_calendar

import android.content.Context
import android.graphics.Color
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingCalendar(context: Context) :
    BaseSettingWidget(context) {
    /**
     * Loaded once in init and reused by every render, including onDismissed.
     */
    val events:ArrayList<ItemEvent>
    val firstPage: ImageView
    val secondPage: ImageView
    val thirdPage: ImageView
    init {
        setTitle(R.drawable.ic_baseline_calendar_today_24, context.resources.getString(R.string.calendar))
        cardImage.setImageBitmap(OtherUtils.createCalendarIconBitmap(150,context))
        setTexts(intArrayOf(R.string.add_widget_at_home), intArrayOf(R.string.select_app_to_add_widget))

        // The font and colours must be set before the bitmaps below are drawn, since each render
        // reads them from this object.
        itemWidget = ItemWidgetCalendar(context.getString(R.string.calendar))
        (itemWidget as ItemWidgetCalendar).fontName = "IOS_1.otf"
        (itemWidget as ItemWidgetCalendar).firstColor = Color.WHITE
        (itemWidget as ItemWidgetCalendar).secondColor = Color.WHITE
        (itemWidget as ItemWidgetCalendar).thirdColor = Color.WHITE
        (itemWidget as ItemWidgetCalendar).otherColor = Color.BLACK
        (itemWidget as ItemWidgetCalendar).todayColor = Color.parseColor("#ea4e3d")

         // Any exception while loading falls back to an empty list, so the three previews still
         // render, just with no events.
         events=try{ UtilsCalendar.loadTodayEvents(context)}catch (e: Exception){ ArrayList()}
        firstPage=ImageView(context)
        firstPage.setImageBitmap(UtilsCalendar.createMonthGridBitmap(context,events,itemWidget as ItemWidgetCalendar))
        // The two -1 values are MATCH_PARENT width and height. If getPageCard returns null, the
        // image is created but never attached.
        getPageCard(0)?.addView(firstPage,-1,-1)

        secondPage=ImageView(context)
        secondPage.setImageBitmap(UtilsCalendar.createCalendarWidgetBitmap(context,events,itemWidget as ItemWidgetCalendar))
        getPageCard(1)?.addView(secondPage,-1,-1)

        thirdPage=ImageView(context)
        thirdPage.setImageBitmap(UtilsCalendar.createAgendaBitmap(context,events,itemWidget as ItemWidgetCalendar))
        getPageCard(2)?.addView(thirdPage,-1,-1)
    }

    /**
     * Events are not reloaded here, so the redrawn previews show the events read at construction.
     */
    override fun onDismissed() {
        firstPage.setImageBitmap(UtilsCalendar.createMonthGridBitmap(context,events,itemWidget as ItemWidgetCalendar))
        secondPage.setImageBitmap(UtilsCalendar.createCalendarWidgetBitmap(context,events,itemWidget as ItemWidgetCalendar))
        thirdPage.setImageBitmap(UtilsCalendar.createAgendaBitmap(context,events,itemWidget as ItemWidgetCalendar))
    }
}
