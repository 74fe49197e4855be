/*
 * Places each built-in widget kind on HOME the way the widget picker does, then checks what it
 * draws, its editors, and the data it reads. TextCanvasShadow copies every drawText and rotate
 * call into the target bitmap's description as "text"@x, and drawn() collects those lines from a
 * widget's ImageViews. That is how the tests read rendered text and hand angles. place() opens the
 * picker, adds one kind, confirms the size sheet and returns the one new widget; tapToEdit()
 * enters edit mode and taps the widget to open its editor. EventsProvider builds on RowsProvider
 * to serve a calendar event, while weather data goes in through preferences and battery state
 * through a sticky broadcast.
 */
package com.pritebex.androidphonelauncherpro.widget

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.BatteryManager
import android.provider.CalendarContract
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.karumi.dexter.DexterActivity
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterWidgetPreview
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.find
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAnalogClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetContact
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetWeather
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetAnalog
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.ViewCustomWidget
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.WeatherSetting
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLegacyCanvas
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Robolectric's canvas keeps drawn text to itself; this one also writes it into its bitmap's description, so a widget's rendered text reads back. */
@Implements(Canvas::class)
class TextCanvasShadow : ShadowLegacyCanvas() {
    /**
     * Records each rotation as "rotate N" at the pivot x, with the degrees cut to an Int, so 172.5
     * is written as 172.
     */
    @Implementation fun rotate(degrees: Float, px: Float, py: Float) { note("rotate ${degrees.toInt()}", px) }
    private fun note(text: String, x: Float) {
        if (ReflectionHelpers.getField<Bitmap?>(this, "targetBitmap") != null) appendDescription("\n\"$text\"@${x.toInt()}")
    }
    /**
     * Each overload records the text first and then draws as usual.
     */
    @Implementation override fun drawText(text: String, x: Float, y: Float, paint: Paint) { note(text, x); super.drawText(text, x, y, paint) }
    /**
     * Only the start..end slice is recorded; for example, start 2 and end 5 of "ab123c" gives
     * "123".
     */
    @Implementation override fun drawText(text: CharSequence, start: Int, end: Int, x: Float, y: Float, paint: Paint) {
        note(text.subSequence(start, end).toString(), x); super.drawText(text, start, end, x, y, paint)
    }
    /**
     * Records the count characters that begin at index.
     */
    @Implementation override fun drawText(text: CharArray, index: Int, count: Int, x: Float, y: Float, paint: Paint) {
        note(String(text, index, count), x); super.drawText(text, index, count, x, y, paint)
    }
}

/** A system provider holding the given rows, answering any projection. */
open class RowsProvider(private val rows: () -> List<Map<String, Any?>>) : ContentProvider() {
    override fun onCreate() = true
    /**
     * Builds a cursor with exactly the requested columns, filling each with the row's value for
     * that key, or null if the row lacks it. rows() runs again on every query. Selection,
     * arguments and sort order are ignored.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(projection).apply { rows().forEach { r -> addRow(projection!!.map { r[it] }.toTypedArray()) } }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** The calendar: an event an hour from now. */
class EventsProvider : RowsProvider({
    /**
     * The start time is computed when the query runs, one hour ahead, and the event lasts 30
     * minutes. ALL_DAY 0 makes it a timed event.
     */
    val start = System.currentTimeMillis() + 3_600_000
    listOf(mapOf(CalendarContract.Events.TITLE to "Dentist", CalendarContract.Events.DTSTART to start,
        CalendarContract.Events.DTEND to start + 1_800_000, CalendarContract.Events.ALL_DAY to 0))
})

/** The texts a widget's rendered bitmaps hold, as "text"@x. */
internal fun drawn(v: View): List<String> = find(v, ImageView::class.java)
    .mapNotNull { (it.drawable as? BitmapDrawable)?.bitmap }
    .flatMap { shadowOf(it).description.lines().filter { l -> l.startsWith("\"") } }

/**
 * Collects the ViewWidgets from every app page, in page order.
 */
internal fun widgets(org: ViewOrg) = Home.appPages(org).flatMap { p -> p.arrLauncher.filterIsInstance<ViewWidget>() }

/** Picks built-in [kind] (the picker's order) in size [page] as the picker does and returns the placed widget. */
internal fun place(org: ViewOrg, kind: Int, page: Int = 0): ViewWidget {
    // Records the widgets present beforehand, so the new one is found as the set difference at the
    // end.
    val before = widgets(org).toSet()
    org.addButtonImage.performClick(); Home.idle(500)
    val picker = org.viewPickWidget!!
    val adapter = find(picker, RecyclerView::class.java).first().adapter as AdapterWidgetPreview
    // visibleItems is one ahead of kind: kind 0 is taken from index 1, so index 0 is never picked
    // here.
    picker.addWidget(adapter.visibleItems[kind + 1], null); Home.idle(500)
    val sheet = org.settingWidget!!
    // For a page above 0, the sheet moves to that size page and refreshes before adding; page 0
    // keeps the sheet as it opened.
    if (page > 0) { sheet.pageIndex = page; sheet.refreshPages(true) }
    sheet.llAdd.performClick(); Home.idle(1000)
    // single() fails unless exactly one widget was added.
    return (widgets(org) - before).single()
}

/** Taps a placed widget in edit mode, which opens its editor. */
internal fun tapToEdit(org: ViewOrg, w: ViewWidget) {
    // Switches to RING only if the status is not already RING.
    if (org.statusView != StatusView.RING) org.setStatusView(StatusView.RING)
    // The idle before the tap lets edit mode settle; the 1.5 s after it lets the editor open.
    Home.idle(500); Home.tap(org, w); Home.idle(1500)
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class, TextCanvasShadow::class])
class WidgetKindsTest {
    /**
     * A getter, so each use reads the current application.
     */
    private val app get() = Home.context as android.app.Application

    @Test
    fun everyBuiltInKindPlacedDrawsItsOwnView() {
        // Both permissions are granted before HOME starts, so the calendar and contact kinds can
        // read their data.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.READ_CONTACTS)
        val org = Home.start().get().viewOrg!!
        val now = Date()
        // Maps each kind to text expected in its drawing. Each string is matched as a substring of
        // all drawn lines joined, so the quote marks in some entries pin the start or end of a
        // drawn text. Kinds without an entry are checked only for their view class.
        val expected = mapOf(
            1 to listOf("\"KOL\""),
            3 to listOf(SimpleDateFormat("EEE", Locale.getDefault()).format(now).uppercase(), SimpleDateFormat("MMMM d", Locale.getDefault()).format(now)),
            4 to listOf(SimpleDateFormat("MMMM", Locale.getDefault()).format(now).uppercase()),
            5 to listOf("\"Countdown\"", " Days\""),
            6 to listOf("days since"),
            8 to listOf("%\"")
        )
        // Kind 7 is left out of this list, and kinds 3 to 8 are all expected as ViewWidgetBitmap.
        val kinds = listOf(0 to ViewWidgetWeather::class.java, 1 to ViewWidgetClock::class.java, 2 to ViewWidgetAnalogClock::class.java,
            3 to ViewWidgetBitmap::class.java, 4 to ViewWidgetBitmap::class.java, 5 to ViewWidgetBitmap::class.java,
            6 to ViewWidgetBitmap::class.java, 8 to ViewWidgetBitmap::class.java, 9 to ViewWidgetContact::class.java)
        // Places every kind on the same HOME one after another; place() still isolates each one by
        // difference.
        for ((kind, type) in kinds) {
            val w = place(org, kind)
            // isAttachedToWindow checks that the widget is in the window, not just created.
            assertTrue("kind $kind", type.isInstance(w) && w.isAttachedToWindow)
            val texts = drawn(w).joinToString("\n")
            for (part in expected[kind].orEmpty()) assertTrue("kind $kind lacks $part in $texts", texts.contains(part))
        }
        // The contact kind is checked through Home.texts rather than drawn(); the analog clock
        // must hold at least one bitmap drawable.
        assertTrue(Home.texts(widgets(org).single { it is ViewWidgetContact }).isNotEmpty())
        assertTrue(find(widgets(org).single { it is ViewWidgetAnalogClock }, ImageView::class.java).any { it.drawable is BitmapDrawable })
    }

    @Test
    fun analogClockTurnsItsHandsToTheTime() {
        val org = Home.start().get().viewOrg!!
        // Takes the time before and after placing, so a minute that changes during placement still
        // matches one of the two.
        val before = Calendar.getInstance()
        // Parses the degrees from lines like "rotate 172"@x by taking the text before "@ and
        // dropping the 8-character prefix "rotate and a space.
        val turns = drawn(place(org, 2)).filter { it.startsWith("\"rotate ") }.map { it.substringBefore("\"@").substring(8).toInt() }
        val after = Calendar.getInstance()
        // the hour hand's turn, then the minute hand's
        assertTrue(turns.toString(), listOf(before, after).any { c ->
            val (h, m) = c[Calendar.HOUR_OF_DAY] to c[Calendar.MINUTE]
            // The hour hand turns half a degree per minute and the minute hand six degrees per
            // minute. At 10:30 that is (10×60+30)/2 = 315 and 30×6 = 180, which must appear as two
            // rotations in a row. h runs from 0 to 23, so at 15:00 the hour value is 450.
            listOf((h * 60 + m) / 2, m * 6) in turns.windowed(2)
        })
    }

    @Test
    fun analogClockEditorTurnsTheNumberedFaceOnAndOff() {
        val org = Home.start().get().viewOrg!!
        tapToEdit(org, place(org, 2))
        val editor = find(org, CustomWidgetAnalog::class.java).single()
        // Two clicks turn the numbered face on and then off, so the test holds only if the box
        // starts unchecked.
        editor.checkBox.performClick(); Home.idle(500)
        editor.checkBox.performClick(); Home.idle(500)
        assertFalse(editor.checkBox.isChecked)
    }

    @Test
    fun worldClockShowsEachCityInItsTimeZone() {
        val zone = TimeZone.getDefault()
        // Switches the default zone to UTC; the zone saved above is restored in finally, even if
        // an assertion fails.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        try {
            val org = Home.start().get().viewOrg!!
            // Places the world clock in size page 2 and strips each text of its position and
            // quotes.
            val texts = drawn(place(org, 1, page = 2)).map { it.substringBefore("\"@").trim('"') }
            for (city in listOf("Kolkata", "Paris", "New York", "London")) assertTrue(texts.toString(), city in texts)
            // Gives the whole hours of a zone's current offset, daylight saving included, with
            // integer division dropping any half hour; New York at -14400000 ms gives -4, expected
            // as -4HRS.
            fun hours(zone: String) = TimeZone.getTimeZone(zone).getOffset(System.currentTimeMillis()) / 3_600_000
            assertTrue(texts.toString(), texts.containsAll(listOf("+5:30", "+${hours("Europe/Paris")}HRS", "${hours("America/New_York")}HRS")))
        } finally {
            TimeZone.setDefault(zone)
        }
    }

    @Test
    fun calendarAsksForItsPermissionThenDrawsTheMonthGridAndTodaysEvents() {
        // Dexter serves one request at a time: one an earlier test left open (no DexterActivity runs here) is dropped
        org.robolectric.util.ReflectionHelpers.setStaticField(com.karumi.dexter.Dexter::class.java, "instance", null)
        val org = Home.start().get().viewOrg!!
        org.addButtonImage.performClick(); Home.idle(500)
        val picker = org.viewPickWidget!!
        // visibleItems index 5 is kind 4, the calendar. Without READ_CALENDAR, picking it must
        // start DexterActivity.
        picker.addWidget((find(picker, RecyclerView::class.java).first().adapter as AdapterWidgetPreview).visibleItems[5], null); Home.idle(500)
        assertEquals(DexterActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // Closes the picker by hand, since no size sheet is confirmed here.
        picker.close(); Home.idle(1000)

        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR)
        // With the grant in place and a provider under the calendar authority, the same kind now
        // places and draws.
        Robolectric.setupContentProvider(EventsProvider::class.java, CalendarContract.AUTHORITY)
        val grid = drawn(place(org, 4))
        val first = LocalDate.now().withDayOfMonth(1)
        // Gives the Monday-first column of day 1: dayOfWeek 1 (Monday) gives 0, and 7 (Sunday)
        // gives 6.
        val column = first.dayOfWeek.value - 1
        // Day 1 is expected at x 64 plus 65 per column; a month starting on Wednesday has column
        // 2, so x is 194.
        assertTrue(grid.toString(), "\"1\"@${64 + column * 65}" in grid)
        val last = first.lengthOfMonth()
        // The last day's column wraps by 7. For a 31-day month starting on Wednesday, (31+2-1)%7 =
        // 4, so x is 64+260 = 324.
        assertTrue(grid.toString(), "\"$last\"@${64 + (last + column - 1) % 7 * 65}" in grid)
        // Size page 1 of the same kind must draw the event title served by EventsProvider.
        assertTrue(drawn(place(org, 4, page = 1)).joinToString().contains("Dentist"))
    }

    @Test
    fun countdownAndDayCounterCountTheDaysToAndSinceTheDatePicked() {
        val home = Home.start().get()
        val org = home.viewOrg!!
        // Opens the editor of w, picks the date daysFromToday away in the date dialog, and applies
        // it.
        fun pick(w: ViewWidget, daysFromToday: Int) {
            tapToEdit(org, w)
            val editor = find(org, ViewCustomWidget::class.java).single()
            // Waits in real time before clicking the editor's view with id 5445, which opens the
            // dialog tagged Datepickerdialog.
            Thread.sleep(1400)
            editor.findViewById<View>(5445).performClick(); Home.idle(500)
            val dialog = home.supportFragmentManager.findFragmentByTag("Datepickerdialog") as DatePickerDialog
            val day = LocalDate.now().plusDays(daysFromToday.toLong())
            // The month is passed zero-based, as the dialog takes it, so March is 2.
            dialog.onDayOfMonthSelected(day.year, day.monthValue - 1, day.dayOfMonth)
            dialog.notifyOnDateListener(); dialog.dismiss(); Home.idle(500)
            // the top corner button (drawn with R.drawable.delete) applies the edit; "add widget" only closes the sheet
            find(editor, ImageView::class.java).first { shadowOf(it.drawable).createdFromResId == R.drawable.delete }.performClick(); Home.idle(1500)
        }
        val countdown = place(org, 5)
        pick(countdown, 10)
        // A date ten days ahead is drawn as "10 Days".
        assertTrue(drawn(countdown).toString(), drawn(countdown).any { it.startsWith("\"10 Days\"") })
        val counter = place(org, 6)
        pick(counter, -40)
        // A date 40 days back is stored as a time before now and drawn as "40 days since".
        assertTrue((counter.apps as ItemWidgetDayCounter).time < System.currentTimeMillis())
        assertTrue(drawn(counter).toString(), drawn(counter).any { it.startsWith("\"40 days since\"") })
    }

    @Test
    fun batteryShowsTheLevelAndChargingStateOfTheBattery() {
        val battery = Home.context.getSystemService(BatteryManager::class.java)
        // Sets the capacity to 57 before HOME starts, so the widget shows 57% when placed.
        shadowOf(battery).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57)
        val org = Home.start().get().viewOrg!!
        val idle = place(org, 8)
        assertTrue(drawn(idle).toString(), drawn(idle).any { it.startsWith("\"57%\"") })
        // Saves the bitmap's description, which holds all its drawn text, for comparison after
        // plugging in.
        val unplugged = shadowOf((find(idle, ImageView::class.java).first { it.drawable is BitmapDrawable }.drawable as BitmapDrawable).bitmap).description
        // A sticky broadcast reports charging on AC at level 57 of scale 100, and onReset is then
        // called so the widget draws again.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
            .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100))
        (idle as ViewWidgetBitmap).onReset()
        val charging = shadowOf((find(idle, ImageView::class.java).first { it.drawable is BitmapDrawable }.drawable as BitmapDrawable).bitmap).description
        // The new drawing must differ from the unplugged one while still showing 57%.
        assertTrue(charging, charging != unplugged && charging.contains("\"57%\""))
    }

    @Test
    fun weatherShowsTheStoredWeatherOrNothingWithoutData() {
        val org = Home.start().get().viewOrg!!
        val w = place(org, 0)
        // With nothing stored under data_weather, the widget draws no text.
        assertTrue(drawn(w).isEmpty())
        // An hourly entry one hour ahead, in epoch seconds.
        val hour = System.currentTimeMillis() / 1000 + 3600
        val sky = """[{"id":800,"main":"Clear","description":"clear sky","icon":"01d"}]"""
        // commit writes synchronously, before refreshWeather is called.
        MyShare.getPreferences(Home.context).edit().putString("data_weather", """{"timezone":"Europe/Paris","current":{"dt":1,"temp":20.0,"weather":$sky},
            "hourly":[{"dt":$hour,"temp":21.0,"weather":$sky}],"daily":[{"dt":1,"temp":{"min":12.0,"max":25.0},"weather":$sky}]}""").commit()
        org.refreshWeather(); Home.idle(500)
        val texts = drawn(w).joinToString()
        // Both the timezone name and the weather description must be drawn.
        assertTrue(texts, texts.contains("\"Europe/Paris\"") && texts.contains("\"clear sky\""))
    }

    @Test
    fun weatherEditorsAnimationToggleShowsTheStateItSets() {
        // Writes a one-byte rain.png into the animation folder before HOME starts.
        File(OtherUtils.getAnimDir(Home.context), "rain.png").writeBytes(byteArrayOf(1))
        val org = Home.start().get().viewOrg!!
        tapToEdit(org, place(org, 0))
        val editor = find(org, WeatherSetting::class.java).single()
        editor.weatherIcon.performClick()
        // One click must turn anim_weather on and set the icon to full_set_on.
        assertTrue(MyShare.getPreferences(Home.context).getBoolean("anim_weather", false))
        assertEquals(R.drawable.full_set_on, shadowOf(editor.weatherIcon.drawable).createdFromResId)
    }
}
