/*
 * Shows the time of the next sunrise or sunset under a sun icon on a translucent circle.
 * refreshData needs at least two daily entries and picks the first event still ahead of now: the
 * first entry's sunrise, then its sunset, then the second entry's sunrise, falling back to its
 * sunset. The time is formatted from a Calendar in the default time zone. onDraw paints everything
 * directly on each pass, with no bitmap cache.
 */
package com.pritebex.androidphonelauncherpro.ui.theme_setting.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF

import androidx.core.graphics.PathParser

import com.pritebex.androidphonelauncherpro.utils.BitmapUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

import java.util.Calendar

class ViewWidgetSunEvents(context: Context) : BaseViewWidget(context) {
    /**
     * Stays empty until refreshData finds enough data; it is reset before the path is added, so
     * repeated refreshes do not stack copies of the icon.
     */
    private val sunPath = Path()
    private val iconBounds = RectF()
    private var timeText: String? = null
    private val textBounds = Rect()
    override fun refreshData() {
        // Fewer than two entries, or no data, goes to the run branch below, which sets the text
        // but neither touches sunPath nor invalidates.
        MyShare.getWeatherData(context)?.daily?.takeIf { it.size >= 2 }?.also {
            val daily = it[0]
            val calendar = Calendar.getInstance()
            // Sunrise and sunset are stored in seconds
            if (System.currentTimeMillis() < daily.sunrise * 1000) {
                calendar.timeInMillis = (daily.sunrise * 1000)
            } else {
                // Between today's sunrise and sunset the sunset is shown; once both have passed,
                // the second entry is checked.
                when {
                    System.currentTimeMillis() < daily.sunset * 1000 -> calendar.timeInMillis = (daily.sunset * 1000)
                    else -> {
                        // If even the second entry's sunrise has passed, its sunset is shown, even
                        // when that is also in the past.
                        val xDay = it[1]
                        when {
                            System.currentTimeMillis() < xDay.sunrise * 1000 -> calendar.timeInMillis = (xDay.sunrise * 1000)
                            else -> calendar.timeInMillis = (xDay.sunset * 1000)
                        }
                    }
                }
            }
                // HOUR_OF_DAY is 0–23, so the text is an hour and minute on a 24-hour clock.
                timeText = "${OtherUtils.padTwoDigits(calendar[Calendar.HOUR_OF_DAY])}:${OtherUtils.padTwoDigits(calendar[Calendar.MINUTE])}"
                // Create path sun
                sunPath.reset()
                // The icon is parsed from SVG path data on every successful refresh.
                sunPath.addPath(PathParser.createPathFromPathData("M7.65 0.15C7.69 0.1 7.75 0.06 7.8 0.04 7.87 0 7.93 0 8 0S8.13 0 8.2 0.04c0.05 0.02 0.1 0.06 0.15 0.1l1.5 1.5C9.9 1.7 9.94 1.75 9.96 1.82 10 1.87 10 1.93 10 2S10 2.13 9.96 2.2C9.94 2.24 9.9 2.3 9.86 2.34 9.8 2.4 9.75 2.44 9.68 2.46 9.63 2.5 9.57 2.5 9.5 2.5S9.37 2.5 9.3 2.46C9.26 2.44 9.2 2.4 9.16 2.36L8.5 1.7V3.5c0 0.13-0.05 0.26-0.15 0.35C8.26 3.95 8.13 4 8 4 7.87 4 7.74 3.95 7.65 3.85 7.55 3.76 7.5 3.63 7.5 3.5V1.7L6.85 2.36C6.81 2.4 6.75 2.44 6.7 2.46 6.63 2.5 6.57 2.5 6.5 2.5S6.37 2.5 6.3 2.46C6.26 2.44 6.2 2.4 6.16 2.36 6.1 2.3 6.06 2.25 6.04 2.18 6 2.13 6 2.07 6 2S6 1.87 6.04 1.8c0.02-0.05 0.06-0.1 0.1-0.15l1.5-1.5Zm-5.3 3.2C2.43 3.24 2.55 3.2 2.7 3.2c0.13 0 0.26 0.05 0.35 0.14l1.41 1.42c0.1 0.1 0.15 0.22 0.14 0.35 0 0.13-0.05 0.26-0.14 0.35C4.36 5.56 4.24 5.6 4.1 5.6c-0.13 0-0.26-0.04-0.35-0.14L2.34 4.05C2.24 3.95 2.2 3.83 2.2 3.7c0-0.14 0.05-0.26 0.14-0.36Zm11.3 0c0.1 0.09 0.15 0.21 0.15 0.35 0 0.13-0.05 0.26-0.14 0.35l-1.42 1.41c-0.04 0.05-0.1 0.09-0.16 0.12-0.06 0.02-0.13 0.04-0.2 0.04-0.06 0-0.12-0.02-0.19-0.04-0.06-0.03-0.11-0.06-0.16-0.11s-0.08-0.1-0.1-0.16c-0.03-0.07-0.05-0.13-0.05-0.2 0-0.06 0.02-0.13 0.04-0.2l0.12-0.15 1.41-1.42c0.1-0.1 0.22-0.14 0.35-0.14 0.14 0 0.26 0.05 0.36 0.14Zm-1.94 7.15c0.24-0.6 0.34-1.27 0.27-1.92-0.07-0.65-0.3-1.27-0.66-1.81-0.37-0.55-0.86-1-1.44-1.3C9.3 5.17 8.65 5 8 5 7.35 5 6.7 5.16 6.12 5.47c-0.58 0.3-1.07 0.75-1.44 1.3C4.32 7.3 4.1 7.93 4.02 8.58 3.95 9.23 4.05 9.9 4.3 10.5H0.5c-0.13 0-0.26 0.05-0.35 0.15C0.05 10.74 0 10.87 0 11c0 0.13 0.05 0.26 0.15 0.35 0.09 0.1 0.22 0.15 0.35 0.15h15c0.13 0 0.26-0.05 0.35-0.15C15.95 11.26 16 11.13 16 11c0-0.13-0.05-0.26-0.15-0.35-0.09-0.1-0.22-0.15-0.35-0.15h-3.79ZM0 9c0-0.13 0.05-0.26 0.15-0.35C0.24 8.55 0.37 8.5 0.5 8.5h2c0.13 0 0.26 0.05 0.35 0.15C2.95 8.74 3 8.87 3 9c0 0.13-0.05 0.26-0.15 0.35C2.76 9.45 2.63 9.5 2.5 9.5h-2c-0.13 0-0.26-0.05-0.35-0.15C0.05 9.26 0 9.13 0 9Zm13 0c0-0.13 0.05-0.26 0.15-0.35 0.09-0.1 0.22-0.15 0.35-0.15h2c0.13 0 0.26 0.05 0.35 0.15C15.95 8.74 16 8.87 16 9c0 0.13-0.05 0.26-0.15 0.35-0.09 0.1-0.22 0.15-0.35 0.15h-2c-0.13 0-0.26-0.05-0.35-0.15C13.05 9.26 13 9.13 13 9Z"))
                // Draw
                invalidate()
            timeText = "${OtherUtils.padTwoDigits(calendar[Calendar.HOUR_OF_DAY])}:${OtherUtils.padTwoDigits(calendar[Calendar.MINUTE])}"
            invalidate()
        } ?: run {
            // Placeholder shown when the daily list is missing or too short.
            timeText = "--"
        }
    }
    init {
        refreshData()
    }
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Draw background
        paint.alpha = 70
        canvas.drawCircle(width / 2E0f, height / 2E0f, 8f * width / 20f, paint)
        paint.alpha = 255
        // Draw path
        val pathWidth = 23f * width / 100
        // The icon is 23% of the width wide and centred, with 26.2% of the width as its vertical
        // position; for width 200 that is 46 wide at x 77, y 52.4.
        BitmapUtils.drawPathScaled(canvas, sunPath, paint, pathWidth, (width - pathWidth) / 2, 26.2f * width / 100, iconBounds)
        // Draw text time
        timeText?.also {
            // Integer arithmetic truncates: width 200 gives (40, 106, 160, 132), width 150 gives a
            // top of 79.
            textBounds[width / 5, width * 53 / 100, width * 4 / 5] = width * 66 / 100
            OtherUtils.drawCenteredText(canvas, paint, it, textBounds)
        }
    }
}
