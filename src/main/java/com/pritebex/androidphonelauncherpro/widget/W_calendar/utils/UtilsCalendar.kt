/*
 * Renders the launcher's calendar widgets into Bitmaps: a square month grid, a wide widget with
 * today's events on the left and a month grid on the right, and an agenda with a date heading over
 * an event list. Every renderer follows the same order. It creates a Bitmap and a Canvas, paints
 * the background from the config, optionally loads a font asset, and draws text with one shared
 * Paint. It then rounds the corners by drawing an opaque rounded-rect mask with DST_IN. Events
 * come from the caller or, when the caller passes null, from loadTodayEvents, which queries the
 * calendar provider. drawEventItem and drawMoreEventsLabel draw list rows, and the caller advances
 * its y position by the row height drawEventItem returns.
 */
package com.pritebex.androidphonelauncherpro.widget.W_calendar.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.provider.CalendarContract
import androidx.core.graphics.createBitmap
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Locale

object UtilsCalendar {

/**
 * Draws one event row at top y and returns its height, 50 for all-day events and 110 otherwise, so
 * callers can stack rows. The row is a colored bar at x=45, the title at y+42 and, for timed
 * events, a time range at y+102.
 */
fun drawEventItem(
    context: Context,
    canvas: Canvas,
    paint: Paint,
    y: Int,
    event: ItemEvent,
    maxTitleChars: Int,
    config: ItemWidgetCalendar
): Int {
    val isAllDay = event.allDay == 1
    val eventHeight = if (isAllDay) 50 else 110

    // Vẽ thanh màu bên trái
    paint.style = Paint.Style.STROKE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = 14f
    // Assigning color replaces the whole ARGB value, which also clears any alpha left on the
    // shared paint by an earlier row or label.
    paint.color = event.color
    canvas.drawLine(45f, y.toFloat(), 45f, (y + eventHeight).toFloat(), paint)

    // Vẽ tiêu đề (TIÊU ĐỀ LUÔN SỬ DỤNG otherColor)
    val title = event.title.takeIf { !it.isNullOrEmpty() } ?: context.getString(R.string.title)
    // Long titles keep maxTitleChars-2 characters plus "...". For example, with maxTitleChars 18 a
    // 25-character title becomes 16 characters + "..." = 19 characters.
    val displayTitle = if (title.length > maxTitleChars) title.substring(0, maxTitleChars - 2) + "..." else title

    paint.strokeWidth = 1f
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.textSize = 43f
    paint.color = config.otherColor // Tiêu đề luôn sử dụng otherColor
    canvas.drawText(displayTitle, 65f, (y + 42).toFloat(), paint)

    // Vẽ giờ nếu không phải cả ngày (THỜI GIAN LUÔN SỬ DỤNG otherColor)
    if (eventHeight == 110) {
        // Builds "HH:mm" from the start time in the device's default time zone. " - HH:mm" is
        // appended only when the end is strictly after the start, so an event whose end equals its
        // start shows only its start time.
        val timeBuilder = StringBuilder()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = event.startDate
        timeBuilder.append("${OtherUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))}:${OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE))}")
        if (event.endDate > event.startDate) {
            timeBuilder.append(" - ")
            calendar.timeInMillis = event.endDate
            timeBuilder.append("${OtherUtils.padTwoDigits(calendar.get(Calendar.HOUR_OF_DAY))}:${OtherUtils.padTwoDigits(calendar.get(Calendar.MINUTE))}")
        }
        paint.textSize = 40f
        paint.style = Paint.Style.FILL
        // 255 * 0.53 truncates to 135. The paint keeps the title's otherColor, so the time is
        // drawn in a faded version of it.
        paint.alpha = (255 * 0.53f).toInt()
        canvas.drawText(timeBuilder.toString(), 65f, (y + 102).toFloat(), paint)
    }

    return eventHeight
}

/**
 * Draws the "N rest" overflow row at y, a fixed 40 px bar in a constant color followed by the
 * count text at y+36. Unlike drawEventItem it returns nothing, and callers stop drawing after it.
 */
fun drawMoreEventsLabel(
    context: Context,
    canvas: Canvas,
    paint: Paint,
    remainingEvents: Int,
    y: Int,
    config: ItemWidgetCalendar
) {
    val moreHeight = 40

    // Vẽ thanh màu bên trái (Cố định màu cho label "còn X")
    paint.style = Paint.Style.STROKE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = 14f

    paint.color =Color.parseColor("#9fe1e7")

    canvas.drawLine(45f, y.toFloat(), 45f, (y + moreHeight).toFloat(), paint)

    // Vẽ văn bản "còn X" (LUÔN SỬ DỤNG otherColor)
    paint.style = Paint.Style.FILL
    paint.textSize = 38f
    paint.color = config.otherColor // Sử dụng otherColor cho tiêu đề/văn bản
    paint.alpha = (255 * 0.53f).toInt()
    canvas.drawText("$remainingEvents ${context.getString(R.string.rest)}", 65f, (y + 36).toFloat(), paint)
}

/**
 * Fills the whole canvas. With no config it uses a fixed translucent white. With a config it uses
 * the background image stretched to width×height, or the config's three-color gradient.
 */
fun drawWidgetBackground(
    canvas: Canvas,
    width: Int,
    height: Int,
    paint: Paint,
    config: ItemWidgetCalendar?
) {
    if (config == null) {
        // Nếu không có cấu hình, vẽ nền trắng mờ mặc định
        canvas.drawColor(Color.parseColor("#eeffffff"))
    } else {
        // An empty path skips decoding. BitmapFactory.decodeFile returns null for a file it cannot
        // read or decode, and that null sends control to the gradient branch.
        val imageBitmap = config.backgroundImage?.takeIf { it.isNotEmpty() }?.let {
            BitmapFactory.decodeFile(it)
        }
        if (imageBitmap != null) {
            // Nếu có hình nền, vẽ hình nền
            val dest = Rect(0, 0, width, height)
            canvas.drawBitmap(imageBitmap, null, dest, null)
        } else {
            // Nếu không có hình nền, tạo và vẽ gradient
            OtherUtils.drawGradientBackground(
                canvas, width, height, config.firstColor, config.secondColor, config.thirdColor, paint
            )
        }
    }
}

/**
 * Returns the events whose start falls within today's window. Without READ_CALENDAR permission it
 * returns an empty list and does not query.
 */
fun loadTodayEvents(context: Context): ArrayList<ItemEvent> {
    val events = ArrayList<ItemEvent>()
    if (context.checkSelfPermission(Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
        return events
    }

    // Local midnight of the current day, used as the lower bound of the DTSTART filter.
    val calendarToday = Calendar.getInstance().apply {
        set(Calendar.HOUR_OF_DAY, 0);
        set(Calendar.MINUTE, 0);
        set(Calendar.SECOND, 0);
        set(Calendar.MILLISECOND, 0)
    }

    val startOfDay = calendarToday.timeInMillis
    // The window runs from midnight to 86,300,000 ms later. Only DTSTART is tested, so an event
    // that started yesterday and runs into today is not returned.
    val endOfDay = startOfDay + 86300000L

    val projection = arrayOf(
        CalendarContract.Events.TITLE,
        CalendarContract.Events.DESCRIPTION,
        CalendarContract.Events.DTSTART,
        CalendarContract.Events.DTEND,
        CalendarContract.Events.ALL_DAY,
        CalendarContract.Events.DISPLAY_COLOR
    )

    // The millisecond bounds are written straight into the selection string, so no selection
    // arguments are passed to query.
    val selection = "(( ${CalendarContract.Events.DTSTART} >= $startOfDay ) AND ( ${CalendarContract.Events.DTSTART} <= $endOfDay ))"

    context.contentResolver.query(CalendarContract.Events.CONTENT_URI, projection, selection, null, null)?.use { cursor ->
        if (cursor.count > 0) {
            val titleIdx = cursor.getColumnIndex(CalendarContract.Events.TITLE)
            val descIdx = cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)
            val startIdx = cursor.getColumnIndex(CalendarContract.Events.DTSTART)
            val endIdx = cursor.getColumnIndex(CalendarContract.Events.DTEND)
            val allDayIdx = cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)
            val colorIdx = cursor.getColumnIndex(CalendarContract.Events.DISPLAY_COLOR)

            while (cursor.moveToNext()) {
                // A missing column (index -1) or a null value falls back to "" for text and 0 for
                // numbers, so a row is never skipped for lacking a column.
                val title = if (titleIdx >= 0) cursor.getString(titleIdx) ?: "" else ""
                val description = if (descIdx >= 0) cursor.getString(descIdx) ?: "" else ""
                val dtStart = if (startIdx >= 0) cursor.getLong(startIdx) else 0L
                val dtEnd = if (endIdx >= 0) cursor.getLong(endIdx) else 0L
                val allDay = if (allDayIdx >= 0) cursor.getInt(allDayIdx) else 0
                val color = if (colorIdx >= 0) cursor.getInt(colorIdx) else 0

                // Timed events that already started earlier today are dropped. All-day events are
                // kept regardless of their start time.
                if (allDay == 1 || dtStart >= System.currentTimeMillis()) {
                    events.add(ItemEvent(title, description, dtStart, dtEnd, allDay, color))
                }
            }
        }
    }

    if (events.isNotEmpty()) {
        // The list is sorted only when it has entries.
        Collections.sort(events, FunctionComparator(SortComparator(5), 5))
    }
    return events
}

/**
 * Renders a 520×520 month grid with the month name at the top, Monday-first weekday letters, and
 * today's date in a filled circle.
 */
fun createMonthGridBitmap(
    context: Context,
    events: ArrayList<ItemEvent>?,
    config: ItemWidgetCalendar?
): Bitmap {
    val calendar = Calendar.getInstance()
    // Any exception thrown by loadTodayEvents is swallowed here and replaced by an empty list.
    val eventList: ArrayList<ItemEvent> = try {
        events ?: loadTodayEvents(context)
    } catch (e: Exception) {
        ArrayList()
    }

    // Tạo Bitmap 520x520 để phục vụ cho việc bo góc cuối cùng
    val bitmap = createBitmap(520, 520)
    val canvas = Canvas(bitmap)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // 1. Tải Typeface sớm để sử dụng xuyên suốt các phần vẽ văn bản
    config?.fontName?.takeIf { it.isNotEmpty() }?.let {
        paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$it")
    }

    // 2. Vẽ nền (background image/gradient) vào khu vực bitmap chính
    drawWidgetBackground(canvas, 520, 520, paint, config)

    // 3. Vẽ Tháng
    paint.color = config?.todayColor ?: Color.BLACK
    paint.textSize = 36f
    // Center alignment makes every x below the center of its text, which keeps the letters and
    // numbers centered in their columns.
    paint.textAlign = Paint.Align.CENTER
    val monthName = getMonthName(calendar.get(Calendar.MONTH), context).uppercase(Locale.getDefault())
    canvas.drawText(monthName, 260f, 70f, paint)

    // 4. Vẽ tiêu đề thứ trong tuần (M T W T F S S)
    paint.textSize = 36f
    paint.color = config?.todayColor ?: Color.BLACK
    val weekdays = arrayOf("M", "T", "W", "T", "F", "S", "S")
    for (i in weekdays.indices) {
        val x = 64 + i * 65f
        val y = 130f
        canvas.drawText(weekdays[i], x, y, paint)
    }

    // 5. Tính toán ngày và tháng
    val today = calendar.get(Calendar.DAY_OF_MONTH)
    val currentMonth = calendar.get(Calendar.MONTH)

    // The day of month and the month are read before this line moves the calendar to the 1st,
    // because those values are still needed for the today highlight.
    calendar.set(Calendar.DAY_OF_MONTH, 1)

    // Thứ Hai là 2, Thứ Ba là 3, ..., Chủ Nhật là 1 -> Thứ Hai là 0
    val firstDayOfWeek = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7
    val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
    paint.textSize = 32f


    // 6. Vẽ các ngày trong tháng
    for (dayOfMonth in 1..daysInMonth) {
        // Tổng số ô đã sử dụng (bao gồm ngày đầu tháng và các ngày trước đó)
        val cellIndex = dayOfMonth + firstDayOfWeek - 1

        // Tọa độ X (Cột) - Lấy phần dư để xác định vị trí cột (0-6)
        val columnIndex = cellIndex % 7
        val x = 64 + columnIndex * 65f

        // Tọa độ Y (Hàng) - Tính toán vị trí hàng (0, 1, 2, ...)
        val rowIndex = cellIndex / 7 // Dòng bắt đầu từ 0
        // 190 là vị trí Y của hàng ngày đầu tiên, 60f là khoảng cách giữa các dòng
        val y = 190f + rowIndex * 60f

        // Logic vẽ vòng tròn
        if (dayOfMonth == today) {
            paint.style = Paint.Style.FILL
            paint.color = config?.todayColor ?: Color.RED
            // The circle is centered 12 px above the text baseline to sit around the digits. The
            // text color then switches to white so the number stays readable on the circle.
            canvas.drawCircle(x, y - 12f, 28f, paint)
            paint.color = Color.WHITE
        } else {
            paint.color = config?.otherColor ?: Color.BLACK
        }

        canvas.drawText("$dayOfMonth", x, y, paint)
    }

    val maskedBitmap = createBitmap(520, 520)
    val maskCanvas = Canvas(maskedBitmap)
    val maskPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.BLACK
    }
    val cornerRadius = 50f
    maskCanvas.drawRoundRect(
        0f,
        0f,
        520f,
        520f,
        cornerRadius,
        cornerRadius,
        maskPaint
    )
    // DST_IN keeps canvas pixels only where the mask is opaque, so the four corners outside the 50
    // px rounded rect become transparent. The xfermode is cleared right after so that later use of
    // the paint draws normally.
    paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN)
    canvas.drawBitmap(maskedBitmap, 0f, 0f, paint)
    paint.xfermode = null

    return bitmap
}

/**
 * Renders the 1107×512 widget. Events are stacked from y=40 on the left, and a month grid whose
 * columns start at x=595 is drawn on the right.
 */
fun createCalendarWidgetBitmap(
    context: Context,
    events: ArrayList<ItemEvent>?,
    config: ItemWidgetCalendar?
): Bitmap {
    var todayEvents = events
    val missionsNotSyncedYet = todayEvents ?: loadTodayEvents(context)
    val bitmapWidth = 1107
    val bitmapHeight = 512
    val calendarBitmap = createBitmap(bitmapWidth, bitmapHeight)
    val canvas = Canvas(calendarBitmap)

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    drawWidgetBackground(canvas, bitmapWidth, bitmapHeight, paint, config)

    config?.fontName?.takeIf { it.isNotEmpty() }?.let {
        paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$it")
    }

    var startY = 40

    if (missionsNotSyncedYet.isNotEmpty()) {
        for (i in missionsNotSyncedYet.indices) {
            // Once startY passes 330, the first timed event (or null entry) ends the list, and the
            // label shows how many entries remain. For example, three timed rows advance startY
            // 40→150→260→370, so at i=3 the label shows size-3. All-day rows keep being drawn past
            // 330.
            if (startY > 330 && missionsNotSyncedYet.get(i)?.allDay != 1) {
                val displayEvents = missionsNotSyncedYet.size - i
                if (config != null) {
                    drawMoreEventsLabel(context, canvas, paint, displayEvents, startY, config)
                }
                break
            }

            val event = missionsNotSyncedYet.get(i)
            // startY tăng theo chiều cao của mỗi mục; phần tử null tăng 23
            if (event != null) {
                // Rows are drawn only with a config, and without one startY does not advance.
                if (config != null) {
                    startY += drawEventItem(context, canvas, paint, startY, event, 18, config)
                }
            } else {
                startY += 23
            }
        }
    } else {
        paint.textSize = 43f
        // The empty-list branch and the grid below both use config!!, so this function needs a
        // non-null config, or it throws.
        paint.color = config!!.otherColor
        paint.alpha = (255 * 0.53f).toInt()
        canvas.drawText(context.getString(R.string.empty_events), 45f, 256f, paint)

        canvas.drawText(context.getString(R.string.calendar_name).lowercase(Locale.getDefault()),45f, 305f, paint)
    }

    val calendar = Calendar.getInstance()
    paint.color = config!!.todayColor
    paint.textSize = 43f
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = 0.7f
    val monthName = getMonthName(calendar.get(Calendar.MONTH), context).uppercase(Locale.getDefault())
    canvas.drawText(monthName, 595f, 90f, paint)

    paint.textSize = 36f

    val todayDate = calendar.get(Calendar.DAY_OF_MONTH)
    val month = calendar.get(Calendar.MONTH)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    // Unlike createMonthGridBitmap, this value stays in Calendar's raw 1..7 form, and it is
    // compared against the Calendar weekday constants below.
    val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) // 1..7 (1 là Chủ nhật, 2 là Thứ Hai)

    // Tính toán số hàng cần thiết
    var totalCells = 42
    val adjustedRowHeight: Int

    // A 28-day February that starts on Monday fills exactly 4 weeks, so it needs only 35 cells.
    // Taller rows (72) then spread those rows over the space.
    if (firstDayOfWeek == Calendar.MONDAY && (month == Calendar.FEBRUARY) && calendar.getActualMaximum(Calendar.DAY_OF_MONTH) == 28) {
            totalCells = 35
            adjustedRowHeight = 72
    } else if ((firstDayOfWeek == Calendar.SATURDAY || firstDayOfWeek == Calendar.SUNDAY) &&
        (month == Calendar.JANUARY || month == Calendar.MARCH || month == Calendar.MAY ||
                month == Calendar.JULY || month == Calendar.AUGUST || month == Calendar.OCTOBER ||
                month == Calendar.DECEMBER) ||
        (firstDayOfWeek == Calendar.SUNDAY && (month == Calendar.APRIL || month == Calendar.JUNE ||
                month == Calendar.SEPTEMBER || month == Calendar.NOVEMBER))) {
            // A 31-day month starting Saturday or Sunday, or a 30-day month starting Sunday,
            // spills into a sixth week, which needs 49 cells and shorter rows (56).
            totalCells = 49

            adjustedRowHeight = 56
        } else {
            adjustedRowHeight = 63
    }

    val columnWidth = 72

    var currentDayNumber = 1
    var startDrawing = false

    // Row y is 90 + rowIndex × rowHeight with rowIndex starting at 1. In the default case the
    // header sits at 153 and the sixth week at 90 + 6×63 = 468, inside the 512 px height.
    for (cellIndex in 0 until totalCells) {
        val rowIndex = (cellIndex / 7) + 1
        val x: Int
        var y = 90
        val dayColumn = cellIndex % 7
        val text: String?

        paint.color = config.otherColor

        // Columns 5 and 6 (Saturday and Sunday) are drawn at alpha 135. The color is reset to
        // otherColor first, so each cell starts from an opaque color before this alpha is applied.
        if (dayColumn == 5 || dayColumn == 6) {
            paint.alpha = (255 * 0.53f).toInt()
        } else {
            paint.alpha = 255
        }

        if (rowIndex == 1) {
            x = 595 + dayColumn * columnWidth
            text = when (cellIndex) {
                0 -> "M"
                1 -> "T"
                2 -> "W"
                3 -> "T"
                4 -> "F"
                5 -> "S"
                6 -> "S"
                else -> ""
            }
        } else {
            // Lead-in cells stay blank until a column's weekday matches the weekday of the 1st.
            // From then on each cell takes its number from the calendar.
            if (!startDrawing) {
                val targetDayOfWeek = when (dayColumn) {
                    0 -> Calendar.MONDAY
                    1 -> Calendar.TUESDAY
                    2 -> Calendar.WEDNESDAY
                    3 -> Calendar.THURSDAY
                    4 -> Calendar.FRIDAY
                    5 -> Calendar.SATURDAY
                    6 -> Calendar.SUNDAY
                    else -> Calendar.SUNDAY
                }

                if (firstDayOfWeek == targetDayOfWeek) {
                    startDrawing = true
                }
            }

            // calendar was set to the 1st and moves forward one day per drawn cell. When it rolls
            // into the next month, the month check fails and the remaining cells are left blank.
            if (startDrawing && month == calendar.get(Calendar.MONTH)) {
                currentDayNumber = calendar.get(Calendar.DAY_OF_MONTH)
                val isToday = currentDayNumber == todayDate
                text = currentDayNumber.toString()

                calendar.add(Calendar.DAY_OF_MONTH, 1)
                x = 595 + dayColumn * columnWidth

                if (isToday) {
                    paint.style = Paint.Style.FILL
                    paint.color = config.todayColor
                    // The circle is offset 20 px right of the cell's x and 12 px above the
                    // baseline, which centers it on the left-aligned number.
                    canvas.drawCircle(
                        (595 + dayColumn * columnWidth + 20).toFloat(),
                        (y + rowIndex * adjustedRowHeight - 12).toFloat(), 34f, paint
                    )
                    paint.color = Color.WHITE
                }
            } else {
                text = null
                x = 595 + dayColumn * columnWidth
            }
        }
        if (!text.isNullOrEmpty()) {
            val adjustedX = when {
                // One-digit numbers and weekday letters are moved 10 px right so they line up with
                // two-digit numbers.
                text.length == 1  -> x + 10
                else -> x
            }
            canvas.drawText(text, adjustedX.toFloat(), (y + rowIndex * adjustedRowHeight).toFloat(), paint)
        }
    }

    // Alpha is reset to opaque before the paint fills the mask. A faded paint left by a weekend
    // cell would otherwise make the mask partly transparent, and DST_IN would then fade the whole
    // widget.
    paint.alpha = 255
    val clipWidth = calendarBitmap.width
    val clipHeight = calendarBitmap.height
    // Integer division gives a corner radius of 512/10 = 51 px.
    val clipCorner = clipHeight / 10
    val clipMask = createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_4444)
    val maskCanvas = Canvas(clipMask)
    maskCanvas.drawRoundRect(0f, 0f, clipWidth.toFloat(), clipHeight.toFloat(), clipCorner.toFloat(), clipCorner.toFloat(), paint)
    paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN)
    canvas.drawBitmap(clipMask, 0f, 0f, paint)
    paint.xfermode = null

    return calendarBitmap
}

/**
 * Renders an 800×800 agenda with a localized "Weekday, D Month" heading at y=90, a list of events
 * starting at y=140, and a centered message when there are no events.
 */
fun createAgendaBitmap(
    context: Context,
    events: ArrayList<ItemEvent>?,
    config: ItemWidgetCalendar?
): Bitmap {
    val calendar = Calendar.getInstance()
    val dateBuilder = StringBuilder()
    // Any unexpected weekday value falls back to the Wednesday string.
    val dayResId = when (calendar.get(Calendar.DAY_OF_WEEK)) {
        Calendar.MONDAY -> R.string.monday
        Calendar.TUESDAY -> R.string.tuesday
        Calendar.WEDNESDAY -> R.string.wednesday
        Calendar.THURSDAY -> R.string.thursday
        Calendar.FRIDAY -> R.string.friday
        Calendar.SATURDAY -> R.string.saturday
        Calendar.SUNDAY -> R.string.stringSunday
        else -> R.string.wednesday // Mặc định
    }
    val dayOfWeekStr = context.getString(dayResId)
    val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
    val month = getMonthName(calendar.get(Calendar.MONTH), context)
    val todayStr = dateBuilder.append(dayOfWeekStr).append(", ").append(dayOfMonth).append(' ').append(month).toString()

    val finalEvents = events ?: loadTodayEvents(context)
    var eventsToDraw = finalEvents

    val size = 800

    // If memory runs out while allocating, the function returns a 1×1 bitmap at once instead of a
    // rendered widget.
    var w = try { createBitmap(size, size, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) { return createBitmap(1, 1, Bitmap.Config.RGB_565) }

    val canvas = Canvas(w)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    drawWidgetBackground(canvas, size, size, paint, config)

    config?.fontName?.takeIf { it.isNotEmpty() }?.let {
        paint.typeface = Typeface.createFromAsset(context.assets, "fonts/$it")
    }

    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeJoin = Paint.Join.ROUND
    paint.strokeCap = Paint.Cap.ROUND
    paint.strokeWidth = 0.7f
    // config!! throws on a null config, so this function needs a non-null config even though the
    // parameter is nullable.
    paint.color = config!!.todayColor
    paint.textSize = 45f
    canvas.drawText(todayStr, 45f, 90f, paint)

    var startY = 140
    val padding = 32

    if (eventsToDraw.isNotEmpty()) {
        for (i in eventsToDraw.indices) {
            // Timed rows are drawn while startY is below 630, and each row adds its height plus 32
            // px of padding. For example, 140→282→424→566→708 means the fifth timed event triggers
            // the overflow label. All-day rows are drawn past 630 as well.
            if (startY < 630 || eventsToDraw[i]?.allDay == 1) {
                val event = eventsToDraw[i]
                val eventHeight = drawEventItem(context, canvas, paint, startY, event, 27, config)
                startY += eventHeight + padding
            } else {
                val displayEvents = eventsToDraw.size - i
                drawMoreEventsLabel(context, canvas, paint, displayEvents, startY, config)
                break
            }
        }
    } else {
        paint.style = Paint.Style.FILL
        paint.textSize = 43f
        paint.color = config.otherColor
        paint.alpha = (255 * 0.53f).toInt()
        paint.textAlign = Paint.Align.CENTER
        canvas.drawText(context.getString(R.string.empty_schedule), 400f, 420f, paint)
    }

    // The mask must be filled opaque, or DST_IN would partly erase the rendered content.
    paint.alpha = 255

    val clipWidth = w.width
    val clipHeight = w.height

    var clipMask: Bitmap
    // If the mask cannot be allocated, the rendered bitmap is returned with square corners.
    try { clipMask = createBitmap(clipWidth, clipHeight, Bitmap.Config.ARGB_8888) } catch (e: OutOfMemoryError) { return w }

    val maskCanvas = Canvas(clipMask)

    val cornerRadius = 51.2f
    maskCanvas.drawRoundRect(0f, 0f, clipWidth.toFloat(), clipHeight.toFloat(), cornerRadius, cornerRadius, paint)

    paint.xfermode = android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.DST_IN)
    canvas.drawBitmap(clipMask, 0f, 0f, paint)

    paint.xfermode = null
    // The mask is needed only for the DST_IN draw, so it is released immediately afterwards.
    clipMask.recycle()

    return w
}

/**
 * Maps a Calendar month constant (0 for January to 11 for December) to its localized name. Any
 * value outside that range returns the December string.
 */
fun getMonthName(month: Int, context: Context): String {
    return context.resources.getString(
        when (month) {
            Calendar.JANUARY -> R.string.january;
            Calendar.FEBRUARY -> R.string.february;
            Calendar.MARCH -> R.string.march
            Calendar.APRIL -> R.string.april;
            Calendar.MAY -> R.string.may;
            Calendar.JUNE -> R.string.june
            Calendar.JULY -> R.string.july;
            Calendar.AUGUST -> R.string.august;
            Calendar.SEPTEMBER -> R.string.september
            Calendar.OCTOBER -> R.string.october;
            Calendar.NOVEMBER -> R.string.november;
            Calendar.DECEMBER -> R.string.december
            else -> R.string.december
        }
    )
}
}
