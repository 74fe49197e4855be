/*
 * Draws a round preview of today's calendar: a faint circle, a calendar icon above the center, and
 * a label under it for the first of today's events. refreshData loads the list through
 * UtilsCalendar.loadTodayEvents and invalidates. onDraw picks the label from that list on every
 * draw and uses one shared Calendar instance for time formatting. The label box is created on the
 * first draw and kept after that.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.PathParser
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.BitmapUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import java.util.Calendar

class ViewWidgetEvent(context: Context) : BaseViewWidget(context) {
    val calendar = Calendar.getInstance()
    val iconPath = Path()
    val iconBounds = RectF()
    var textBounds: Rect? = null
    var events: ArrayList<ItemEvent>? = null
    init {
        iconPath.addPath(PathParser.createPathFromPathData("M3.25 0c-0.86 0-1.69 0.34-2.3 0.95C0.35 1.56 0 2.4 0 3.25v11.5c0 0.86 0.34 1.69 0.95 2.3C1.56 17.65 2.4 18 3.25 18h11.5c0.86 0 1.69-0.34 2.3-0.95 0.6-0.61 0.95-1.44 0.95-2.3V3.25c0-0.86-0.34-1.69-0.95-2.3C16.44 0.35 15.6 0 14.75 0H3.25ZM1.5 5.5h15v9.25c0 0.46-0.18 0.9-0.51 1.24-0.33 0.33-0.78 0.51-1.24 0.51H3.25c-0.46 0-0.9-0.18-1.24-0.51-0.33-0.33-0.51-0.78-0.51-1.24V5.5Zm11.75 6c-0.33 0-0.65 0.13-0.88 0.37C12.13 12.1 12 12.42 12 12.75c0 0.33 0.13 0.65 0.37 0.88 0.23 0.24 0.55 0.37 0.88 0.37 0.33 0 0.65-0.13 0.88-0.37 0.24-0.23 0.37-0.55 0.37-0.88 0-0.33-0.13-0.65-0.37-0.88-0.23-0.24-0.55-0.37-0.88-0.37ZM9 11.5c-0.33 0-0.65 0.13-0.88 0.37-0.24 0.23-0.37 0.55-0.37 0.88 0 0.33 0.13 0.65 0.37 0.88C8.35 13.87 8.67 14 9 14c0.33 0 0.65-0.13 0.88-0.37 0.24-0.23 0.37-0.55 0.37-0.88 0-0.33-0.13-0.65-0.37-0.88C9.65 11.63 9.33 11.5 9 11.5Zm4.25-4c-0.33 0-0.65 0.13-0.88 0.37C12.13 8.1 12 8.42 12 8.75c0 0.33 0.13 0.65 0.37 0.88C12.6 9.87 12.92 10 13.25 10c0.33 0 0.65-0.13 0.88-0.37 0.24-0.23 0.37-0.55 0.37-0.88 0-0.33-0.13-0.65-0.37-0.88-0.23-0.24-0.55-0.37-0.88-0.37ZM9 7.5c-0.33 0-0.65 0.13-0.88 0.37C7.88 8.1 7.75 8.42 7.75 8.75c0 0.33 0.13 0.65 0.37 0.88C8.35 9.87 8.67 10 9 10c0.33 0 0.65-0.13 0.88-0.37 0.24-0.23 0.37-0.55 0.37-0.88 0-0.33-0.13-0.65-0.37-0.88C9.65 7.63 9.33 7.5 9 7.5Zm-4.25 0c-0.33 0-0.65 0.13-0.88 0.37C3.63 8.1 3.5 8.42 3.5 8.75c0 0.33 0.13 0.65 0.37 0.88C4.1 9.87 4.42 10 4.75 10c0.33 0 0.65-0.13 0.88-0.37C5.87 9.4 6 9.08 6 8.75 6 8.42 5.87 8.1 5.63 7.87 5.4 7.63 5.08 7.5 4.75 7.5ZM3.5 4h11.25 1.75-15 2Z"))
        refreshData()
    }
    override fun refreshData() {
        events = UtilsCalendar.loadTodayEvents(context)
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = paint
        paint.setAlpha(70)
        // The backdrop circle's radius is 40% of the width. It is drawn at alpha 70, and alpha
        // returns to 255 for the icon and text.
        canvas.drawCircle(width / 2f, height / 2f, width * 8f / 20f, paint)

        val iconSize = (21.0f * width / 100)
        paint.setAlpha(255)
        // The icon's bottom sits 0.1 times iconSize above the vertical center. For 200 by 200 the
        // size is 42, top is 53.8 and left is 79.
        val iconTop = height / 2f - 1.1f * iconSize
        val iconLeft = (width - iconSize) / 2
        BitmapUtils.drawPathScaled(canvas, iconPath, paint, iconSize, iconLeft, iconTop, iconBounds)
        // This default is shown unchanged when the list is null or empty.
        var text: String? = "None"
        
        val eventsNe = events
        if (eventsNe != null && !eventsNe.isEmpty()) {
            // A null first entry or a null allDay counts as not all-day; only an allDay equal to 1
            // selects the all-day string.
            if ((eventsNe[0]?.allDay ?: 0) == 1) text = context.resources.getString(R.string.allDay)
            else {
                // startDate must be non-null here or the !! throws. Both the hour and the minute
                // go through padTwoDigits.
                calendar.timeInMillis = eventsNe[0]?.startDate!!
                text = OtherUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE))
            }
        }
        
        // The box is made once from the size at the first draw: for 200 by 200 it is (50, 100,
        // 150, 150).
        if(textBounds == null) textBounds = Rect(width * 25 / 100, height / 2, width * 75 / 100, height * 75 / 100)
        if (text != null )textBounds?.let { OtherUtils.drawCenteredText(canvas, paint, text, it) }
    }
}
