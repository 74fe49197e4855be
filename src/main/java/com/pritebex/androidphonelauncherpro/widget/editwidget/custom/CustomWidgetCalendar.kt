/*
 * Edits a calendar widget by holding the settings in calendarItem, changing them through the
 * background, today colour, other colour and font callbacks, and redrawing the preview from
 * calendarItem plus today's events after each change. Binding sets calendarItem, draws the preview
 * and opens the background tab. refresh() writes calendarItem back into itemWidget with copyFrom
 * and updates the placed ViewWidgetBitmap. Events are loaded once and reused by later previews.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.custom

import android.annotation.SuppressLint
import android.content.Context
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import tasks.ImageDownloadTask

@SuppressLint("ViewConstructor")
class CustomWidgetCalendar(context: Context) : ViewCustomWidget(context) {
    var calendarItem: ItemWidgetCalendar? = null

    /**
     * The event list passed to every preview builder; it is filled on the first refreshPreview and
     * kept afterwards.
     */
    var calendarData: ArrayList<ItemEvent>? = null

    companion object {
        const val unusedKey = 0
    }

    /**
     * Needs a bound viewWidget, and the edited settings reach itemWidget and the view only here.
     */
    override fun refresh() {
        super.refresh()
        if (viewWidget != null) {
            val item = calendarItem
            if (item != null) {
                (itemWidget as ItemWidgetCalendar).copyFrom(item)
            }
            (viewWidget as ViewWidgetBitmap).updateImage()
        }
    }

    override fun onBackgroundSelected(result: Int, item: ItemBg?) {
        super.onBackgroundSelected(result, item)
        if (item != null) {
            val key = key
            val color = item.colorDefault
            if (key == R.string.background_image) {
                val bgImg = calendarItem?.backgroundImage
                // An earlier image name is cleared and given to an ImageDownloadTask on another
                // thread before the new background is applied.
                if (bgImg != null && bgImg.isNotEmpty()) {
                    calendarItem?.backgroundImage = ""
                    val imgTask = ImageDownloadTask(bgImg, 3)
                    Thread(imgTask).start()
                }
                val name = item.name
                // A named ItemBg becomes the image; otherwise its colorDefault supplies the start,
                // center and end colours.
                if (name != null && name.isNotEmpty()) {
                    calendarItem?.backgroundImage = name
                } else if (color != null) {
                    calendarItem?.firstColor = color.colorStart
                    calendarItem?.secondColor = color.colorCenter
                    calendarItem?.thirdColor = color.colorEnd
                }

            } else if (key == R.string.today) {
                // On the Today tab only the start colour is used, stored as todayColor.
                if (color != null) {
                    calendarItem?.todayColor = color.colorStart
                }
            } else if (key == R.string.other_color) {
                if (color != null) {
                    calendarItem?.otherColor = color.colorStart
                }
            }
            // Any non-null ItemBg redraws, even if the active key matched none of the branches.
            refreshPreview()
        }
    }

    override fun onFontSelected(typeface: String?) {
        calendarItem?.fontName = typeface
        refreshPreview()
    }

    // ── Bind existing widget ──────────────────────────────────────────────────

    override fun bindItemWidget(item: ItemWidget?) {
        super.bindItemWidget(item)
        // Edits go straight into the passed item.
        calendarItem = item as ItemWidgetCalendar
        refreshPreview()
        onTapItemClick(R.string.background_image)
    }

    override fun bindViewWidget(viewWidget: ViewWidget) {
        super.bindViewWidget(viewWidget)
        val item = viewWidget.apps as ItemWidgetCalendar
        // Edits go into a new ItemWidgetCalendar built from the view's item and reach the view
        // through refresh.
        calendarItem = ItemWidgetCalendar(item)
        refreshPreview()
        onTapItemClick(R.string.background_image)
    }

    // ── Preview ───────────────────────────────────────────────────────────────

    fun refreshPreview() {
        // Loaded only while calendarData is null, so later calls reuse the same list for as long
        // as it stays set.
        if (calendarData == null) {
            calendarData = UtilsCalendar.loadTodayEvents(context)
        }
        val layout = calendarItem?.area

        // The preview bitmap depends on the widget's area
        if (layout == 4) {
            // An area of 4 gives the month grid, 8 the calendar layout, and any other value, null
            // included, the agenda.
            imPreview?.setImageBitmap(UtilsCalendar.createMonthGridBitmap(context, calendarData, calendarItem))
        } else if (layout == 8) {
            imPreview?.setImageBitmap(UtilsCalendar.createCalendarWidgetBitmap(context, calendarData, calendarItem))
        } else {
            imPreview?.setImageBitmap(UtilsCalendar.createAgendaBitmap(context, calendarData, calendarItem))
        }
    }
}
