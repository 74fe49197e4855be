/*
 * Draws a larger preview of today's calendar. refreshData keeps the first non-all-day event from
 * UtilsCalendar.loadTodayEvents and clears the two cached cut indexes. onDraw then shows either a
 * date header with no-event text, or a colored bar, the event's time range, and a title and
 * description cut with an ellipsis to fit. Typeface, alpha, style and text size are all set in
 * turn on the shared paint, so each step depends on the state the step before it left.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import java.util.Calendar

class ViewWidgetEventBig(context: Context) : BaseViewWidget(context) {
    val calendar = Calendar.getInstance()
    var event: ItemEvent? = null
    val textBounds = Rect()
    /**
     * -1 means not yet measured. Both indexes are set on the first draw and reset by
     * refreshData, so a later event is measured again.
     */
    var titleCutIndex = -1
    var subtitleCutIndex = -1
    init {
        refreshData()
    }
    override fun refreshData() {
        val items = UtilsCalendar.loadTodayEvents(context)
        titleCutIndex = -1
        subtitleCutIndex = -1
        // Picks the first non-null entry that isn't all-day. If no entry qualifies, event is null
        // and the empty layout is shown.
        if (items.isEmpty()) event = null
        else {
            event = null
            for (i in items) if (i != null && i.allDay != 1) {
                event = i
                break
            }
        }
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val w = width.toFloat()
        // Padding is 5.2% of the width, e.g. 15.6 px at width 300, truncated to 15 for the integer
        // bounds.
        val pad = 5.2f * w / 100f
        val padI = pad.toInt()
        val item = event
        val paint = paint
        val bounds = textBounds
        if (item == null) {
            paint.setAlpha(255)
            paint.setTypeface(Typeface.createFromAsset(context.assets, "fonts/IOS_2.ttf"))
            // For width 300 the header box is (15, 13, 284, 40), and drawFittedText fits the
            // weekday, day and month name into it.
            bounds.set(padI, (4.4f * w / 100f).toInt(), (w - pad).toInt(), (w * 13.4 / 100.0).toInt())
            // calendar is set to the current time so the header shows today.
            calendar.timeInMillis = System.currentTimeMillis()
            OtherUtils.drawFittedText(canvas, Paint.Align.LEFT, paint, bounds, OtherUtils.getWeekdayString(context, calendar.get(Calendar.DAY_OF_WEEK)) + ", " + calendar.get(Calendar.DAY_OF_MONTH) + " " + OtherUtils.getMonthFullName(calendar.get(Calendar.MONTH), context))
            paint.setTypeface(Typeface.createFromAsset(context.assets, "fonts/IOS_0.ttf"))
            // The baselines sit at 27% and 40.9% of the width, and the second line is dimmed by
            // alpha 150.
            canvas.drawText(context.getString(R.string.noEvent), padI.toFloat(), 27f * w / 100f, paint)
            val strNoEventDes = context.getString(R.string.noEventDes)
            paint.setAlpha(150)
            canvas.drawText(strNoEventDes, padI.toFloat(), 40.9f * w / 100f, paint)
        } else if (item != null) {
            val midPad = (8.5f * w / 100f).toInt()
            paint.setStyle(Paint.Style.STROKE)
            paint.setStrokeWidth(w / 40f)
            // A null event color throws here. The line at x = w/20 runs the full height with a
            // stroke of w/40.
            paint.setColor(item.color!!)
            val p2 = w / 20f
            canvas.drawLine(p2, p2, p2, (height.toFloat() - p2), paint)
            // Restoring the widget color also resets alpha to that color's alpha before the text
            // is drawn.
            paint.setColor(color)
            paint.setStyle(Paint.Style.FILL)
            calendar.timeInMillis = item.startDate!!
            val startText = calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" + OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE))
            // calendar is reused: the start time is formatted first, then overwritten with the end
            // time for the second half of the range.
            calendar.timeInMillis = item.endDate!!
            paint.setAlpha(255)
            paint.setTypeface(Typeface.createFromAsset(context.assets, "fonts/IOS_2.ttf"))
            bounds.set(midPad, (5.7f * w / 100f).toInt(), (w - w / 25f).toInt(), (w * 13.2 / 100.0).toInt())
            OtherUtils.drawFittedText(canvas, Paint.Align.LEFT, paint, bounds, startText + "-" + calendar.get(Calendar.HOUR_OF_DAY) + ":" + OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE)))
            // Shrinks the text to 95% of whatever size the paint holds after the header is fitted.
            paint.setTextSize(paint.getTextSize() * 9.5f / 10f)
            paint.setTypeface(Typeface.createFromAsset(context.assets, "fonts/IOS_0.ttf"))
            val title = item.title
            if (title != null && !title.isEmpty()) {
                if (titleCutIndex == -1) {
                    // first prefix length whose width reaches the available space
                    val r = Rect()
                    var i = 0
                    val len = title.length
                    // Stops at the first prefix whose width reaches w minus three midPads. For
                    // width 300, midPad is 25, so the limit is 225 px. If no prefix reaches it,
                    // the index ends at the full length and no ellipsis is added.
                    while (i <= len) {
                        titleCutIndex = i
                        val sub = title.substring(0, i)
                        paint.getTextBounds(sub, 0, i, r)
                        val wSub = r.width()
                        if (wSub >= w - midPad * 3) break
                        i++
                    }
                }
                var aTitle: String = title
                // With a cut of 30 on a 40-character title, the first 30 characters plus "..." are
                // drawn at a baseline of 25.5% of the width.
                if (titleCutIndex < title.length) aTitle = title.substring(0, titleCutIndex) + "..."
                canvas.drawText(aTitle, midPad.toFloat(), 25.5f * w / 100f, paint)
            }
            val des = item.getDescription()
            if (des != null && !des.isEmpty()) {
                if (subtitleCutIndex == -1) {
                    val r = Rect()
                    var i = 0
                    val len = des.length
                    // This is the same measurement as for the title, with the paint in the same
                    // state, and the result is cached in subtitleCutIndex.
                    while (i <= len) {
                        subtitleCutIndex = i
                        val sub = des.substring(0, i)
                        paint.getTextBounds(sub, 0, i, r)
                        val wSub = r.width()
                        if (wSub >= w - midPad * 3) break
                        i++
                    }
                }
                var aDes: String = des
                if (subtitleCutIndex < des.length) aDes = des.substring(0, subtitleCutIndex) + "..."
                // This dims only the description. The next draw sets alpha back to 255 at the
                // start of either branch.
                paint.setAlpha(150)
                canvas.drawText(aDes, midPad.toFloat(), 37.9f * w / 100f, paint)
            }
        }
    }
}
