/*
 * Calendar event card: a red date line with the time at its end, a bar in the event's color, then
 * the event title and description below. Children are placed with RelativeLayout rules keyed on
 * the fixed ids 1000 to 1003. setEvent fills them from an ItemEvent using the default Calendar.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent

import java.util.Calendar

class ViewCalendar(context: ServiceControl) : BaseViewBig(
    context
) {
    private val titleText: TextW
    private val locationText: TextW
    private val dateText: TextW
    private val timeText: TextW
    private val colorBar: View

    init {
        val value1: Float = 6.5f
        val value2: Float = 4f

        val screenWidth = OtherUtils.getScreenShortSide(context)
        val bg: Float = screenWidth * value1 / 100
        // Base spacing unit, 4% of the short side: 43 px for 1080, which makes the color bar 21 px
        // tall.
        val dp1: Int = (screenWidth * value2 / 100).toInt()
        this.setBackground(OtherUtils.createRoundedRectDrawable(bg, Color.BLACK))
        dateText = TextW(getContext())
        // Ids are fixed so the RelativeLayout rules below can point at siblings. locationText has
        // none because nothing is placed relative to it.
        dateText.setId(1000)
        dateText.setScaledText(4.3f, 600)
        dateText.setTextColor(Color.parseColor("#ef5350"))
        val params = LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params.setMargins(dp1, dp1, dp1, dp1 / 2)
        // Refers to timeText (1002), which is added later. RelativeLayout resolves the rule by id
        // at layout time, so the date stops before the time.
        params.addRule(START_OF, 1002)
        this.addView(dateText, params)

        colorBar = View(getContext())
        colorBar.setId(1001)
        val params2 = LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, dp1 / 2
        )
        params2.setMargins(dp1 / 2, 0, dp1 / 2, 0)
        params2.addRule(BELOW, dateText.getId())
        this.addView(colorBar, params2)

        timeText = TextW(getContext())
        timeText.setId(1002)
        timeText.setScaledText(4f, 400)
        timeText.setTextColor(Color.WHITE)
        val params3 = LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The time sits at the parent's end, sharing the date's bottom edge.
        params3.addRule(ALIGN_BOTTOM, dateText.getId())
        params3.addRule(ALIGN_PARENT_END)
        params3.setMargins(0, 0, dp1, 0)
        this.addView(timeText, params3)

        titleText = TextW(getContext())
        titleText.setId(1003)
        titleText.setScaledText(4f, 400)
        titleText.setTextColor(Color.WHITE)
        titleText.setMaxLines(2)
        val params4 = LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params4.setMargins(dp1, dp1 / 2, dp1, dp1 / 10)
        params4.addRule(BELOW, colorBar.getId())
        this.addView(titleText, params4)

        locationText = TextW(getContext())
        locationText.setScaledText(4f, 300)
        locationText.setTextColor(Color.parseColor("#cccccc"))
        locationText.setMaxLines(2)
        val params5 = LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params5.setMargins(dp1, 0, dp1, dp1)
        params5.addRule(BELOW, titleText.getId())
        this.addView(locationText, params5)
    }

    fun setEvent(event: ItemEvent) {
        val screenWidth = OtherUtils.getScreenShortSide(context)
        // The radius is half of the integer 4% unit (43 / 2.0 = 21.5 for 1080), about half the bar
        // height, so the bar gets round ends.
        colorBar.setBackground(
            OtherUtils.createCornerDrawable(
                (screenWidth * 4 / 100) / 2.0f, event.color
            )
        )
        // A null title or description leaves the text from the previous event in place.
        if (event.title != null) titleText.setText(event.title)
        if (event.getDescription() != null) locationText.setText(event.getDescription())
        val c = Calendar.getInstance()
        c.setTimeInMillis(event.startDate)
        // The date reads day, then month name: for example, "5 - " followed by the name for the
        // zero-based Calendar month, in the default time zone.
        var data = c.get(Calendar.DAY_OF_MONTH).toString() + " - " + OtherUtils.getMonthFullName(
            c.get(Calendar.MONTH), context
        )
        dateText.setText(data)
        // allDay must equal 1 for the all-day label; any other value shows a start and end time.
        if (event.allDay == 1) {
            timeText.setText(R.string.all_day)
        } else {
            // Hours are not padded but minutes are, so 9:05 to 10:30 gives "9:05 - 10:30". The
            // same Calendar is reused for the end date, and only the clock time of the end is
            // shown.
            data = c.get(Calendar.HOUR_OF_DAY).toString() + ":" + OtherUtils.padTwoDigits(
                c.get(Calendar.MINUTE)
            )
            c.setTimeInMillis(event.endDate)
            data += " - " + c.get(Calendar.HOUR_OF_DAY).toString() + ":" + OtherUtils.padTwoDigits(
                c.get(
                    Calendar.MINUTE
                )
            )
            timeText.setText(data)
        }
    }


}
