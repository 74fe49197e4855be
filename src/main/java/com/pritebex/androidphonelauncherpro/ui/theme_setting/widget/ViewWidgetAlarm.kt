/*
 * Draws a round preview of the next system alarm: a faint filled circle, a clock icon built from
 * three path strings, and either the alarm time or an off label under it. refreshData reads
 * AlarmManager.nextAlarmClock into alarmText and invalidates. onDraw only reads alarmText, so the
 * time shown changes only when refreshData runs again. Init adds the icon paths before the first
 * refreshData call.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.app.AlarmManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import androidx.core.graphics.PathParser
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.BitmapUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import java.util.Calendar

class ViewWidgetAlarm(context: Context) : BaseViewWidget(context) {
    val iconPath = Path()
    val iconBounds = RectF()
    val textBounds = Rect()
    var alarmText: String? = null
    init {
        iconPath.addPath(PathParser.createPathFromPathData("M13.25 0.75c-0.44-0.43-1-0.69-1.61-0.74-0.61-0.05-1.22 0.11-1.72 0.46 1.61 0.67 2.92 1.9 3.7 3.45 0.3-0.5 0.43-1.07 0.36-1.65-0.07-0.57-0.32-1.1-0.73-1.52Z"))
        iconPath.addPath(PathParser.createPathFromPathData("M4.2 0.57C3.7 0.17 3.07-0.03 2.44 0 1.8 0.04 1.2 0.3 0.75 0.75 0.3 1.21 0.03 1.81 0 2.45-0.03 3.07 0.18 3.7 0.58 4.2 1.3 2.6 2.59 1.3 4.2 0.57Z"))
        iconPath.addPath(PathParser.createPathFromPathData("M7.17 0.83c-1.25 0-2.47 0.37-3.5 1.06-1.04 0.7-1.85 1.68-2.33 2.84-0.47 1.15-0.6 2.42-0.36 3.64 0.25 1.23 0.84 2.35 1.72 3.23l-1.15 1.15-0.1 0.15-0.03 0.18c0 0.06 0.02 0.12 0.04 0.17 0.02 0.06 0.06 0.1 0.1 0.15 0.04 0.04 0.1 0.07 0.15 0.1 0.05 0.02 0.11 0.03 0.17 0.03 0.06 0 0.12-0.02 0.18-0.04 0.05-0.02 0.1-0.06 0.14-0.1l1.2-1.2c1.1 0.83 2.44 1.28 3.82 1.27 1.38 0 2.71-0.46 3.8-1.3l1.24 1.23c0.09 0.08 0.2 0.11 0.31 0.1 0.11 0 0.22-0.04 0.3-0.12 0.08-0.08 0.13-0.2 0.13-0.3 0-0.12-0.03-0.23-0.1-0.32l-1.22-1.2c0.87-0.88 1.46-2 1.69-3.23 0.23-1.22 0.1-2.48-0.38-3.62-0.49-1.15-1.3-2.13-2.33-2.82-1.03-0.68-2.25-1.05-3.5-1.05Zm3.37 7.86c-0.05 0.11-0.14 0.2-0.26 0.23-0.1 0.04-0.23 0.04-0.34-0.02L6.72 7.34V3.4c0-0.12 0.04-0.23 0.13-0.32C6.93 3 7.05 2.94 7.17 2.94S7.4 3 7.49 3.07c0.08 0.09 0.13 0.2 0.13 0.32v3.39l2.7 1.31c0.06 0.03 0.11 0.06 0.15 0.1l0.1 0.16 0.02 0.17c0 0.06-0.02 0.12-0.04 0.17h-0.01Z"))
        // Runs in this subclass's init, after its own fields exist, so the first draw already has
        // a label.
        refreshData()
    }
    override fun refreshData() {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val nextAlarm = alarmManager.nextAlarmClock
        if (nextAlarm != null) {
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = nextAlarm.triggerTime
            // The hour is not padded while the minute goes through OtherUtils.padTwoDigits, so an
            // alarm at 7:05 shows its hour as 7 with no leading zero.
            alarmText = calendar.get(Calendar.HOUR_OF_DAY).toString() + ":" + OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE))
        } else {
            alarmText = context.getString(R.string.arlmOff)
        }
        invalidate()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val paint = paint
        // Alpha 70 dims only the backdrop circle. It is set back to 255 before the icon and text
        // because the same paint is used for every later draw.
        paint.setAlpha(70)
        canvas.drawCircle(width / 2f, height / 2f, width * 8f / 20f, paint)
        paint.setAlpha(255)
        // Icon size and position scale with width: for width 200 the size is 46, left is 77 and
        // top is 50.4, inside a circle of radius 80.
        val iconSize = width * 23 / 100f
        val iconTop = width * 25.2f / 100f
        val iconLeft = (width - iconSize) / 2
        BitmapUtils.drawPathScaled(canvas, iconPath, paint, iconSize, iconLeft, iconTop, iconBounds)
        if (alarmText != null) {
            // The text box spans 20% to 80% of the width and 55% to 69% of it vertically, e.g.
            // (40, 110, 160, 138) for width 200.
            textBounds.set(width / 5, (55 * width / 100), (4 * width / 5), (69 * width / 100))
            if (alarmText != null) OtherUtils.drawCenteredText(canvas, paint, alarmText!!, textBounds)
        }
    }
}
