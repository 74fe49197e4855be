/*
 * Robolectric tests that walk the stand-by screens and check what each one saves by reopening the
 * full-screen clock activity. The helper standBy() opens the menu, taps its stand-by button and
 * opens the intent that tap started. From there the tests tap clock tiles and editor buttons, or
 * drive the digital editor, the analog editor, background customisation and the gallery-crop flow.
 * Each step is connected by next(), which pops the last started intent and checks its target
 * class, and by open(), which builds that activity and idles the main looper. Shared preferences
 * written through MyShare and Storage carry choices from one activity to the next within a test.
 * The @Before hook resets ScreenIntentHandler.lastShowTime, grants READ_PHONE_STATE and pauses the
 * Choreographer, and the @After hook restores the default time zone.
 */
package com.pritebex.androidphonelauncherpro.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.AlarmClock
import android.provider.OpenableColumns
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.fragment.AnalogClockFrg
import com.pritebex.androidphonelauncherpro.fragment.CalendarWithClockFrg
import com.pritebex.androidphonelauncherpro.fragment.DigitalClockFrg
import com.pritebex.androidphonelauncherpro.myAdapter.FontAdapterForClock
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.widget.W_analog_clock.custom.ViewAnalogClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground
import com.yalantis.ucrop.UCropActivity
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboCursor
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StandByTest {
    /**
     * A getter, so each use reads the application Robolectric set up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Captured when the test instance is built, which JUnit 4 does once per test method, so it
     * holds the zone from before the test called setDefault.
     */
    private val zone = TimeZone.getDefault()

    @Before
    fun reset() {
        // Static state that would otherwise carry a value from an earlier test into this one.
        ScreenIntentHandler.lastShowTime = 0L
        // Grants the permission in the application shadow so permission checks during the test
        // succeed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // The analog faces spin on endless animators; Robolectric advances its clock on every frame by default,
        // so an idle looper would never drain. Paused, frames run only as far as the test moves time.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    /**
     * Each of the three stand-by clocks must start the full-screen activity with its own fragment,
     * keep the screen on, and follow a change of the default time zone.
     */
    @Test
    fun threeClocksOpenFullScreenShowingAndUpdatingTheTime() {
        val standBy = standBy()
        // Each click is followed at once by popping the started intent, so the intents stay paired
        // with clock1, clock2 and clock3 in that order.
        val clocks = listOf(R.id.clock1, R.id.clock2, R.id.clock3).map {
            standBy.findViewById<View>(it).performClick()
            shadowOf(standBy).nextStartedActivity
        }
        // A default of -1 means a missing "clock" extra would fail here instead of reading as
        // clock 0.
        assertEquals(listOf(0, 1, 2), clocks.map { it.getIntExtra("clock", -1) })
        // single() throws unless exactly one fragment is attached, so each intent must produce
        // exactly one of the three fragment types.
        assertEquals(listOf(DigitalClockFrg::class.java, CalendarWithClockFrg::class.java, AnalogClockFrg::class.java),
            clocks.map { (open(ShowStandByActivity::class.java, it).supportFragmentManager.fragments.single())::class.java })

        // The zone is set before the activity opens, and now() formats with the same default zone,
        // so both sides show, for example, 15:00 for 09:30 UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        val clock = open(ShowStandByActivity::class.java, clocks[0])
        assertTrue(clock.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // The five digit views joined together must equal the five-character HH:mm string, such as
        // "15:00".
        assertEquals(now(), digits(clock))
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"))
        // Moving from +05:30 to -03:00 is an 8.5 hour jump, so the text only matches now() again
        // if the clock re-reads the zone during this second of looper time.
        idle(1000)
        assertEquals(now(), digits(clock))
    }

    @Test
    fun digitalEditorChangesFontAndColourShownFullScreen() {
        val standBy = standBy()
        standBy.findViewById<View>(R.id.editDigital).performClick()
        // The editor is built from the intent the edit button started, not from a fresh one.
        val edit = Robolectric.buildActivity(DigitClockEditActivity::class.java, next(standBy, DigitClockEditActivity::class.java)).setup()
        val editor = edit.get()
        val digit = editor.findViewById<TextView>(R.id.digitView1)
        // The typeface is kept so the check below can compare object identity after the font
        // change.
        val before = digit.typeface
        // indexOf gives -1 if the font is not in the list, and then item() fails on its !! because
        // no holder exists at that position.
        val bold = editor.fontNames!!.indexOf("01_bold.ttf")
        (item(editor, R.id.font_view, bold) as FontAdapterForClock.ViewHolder).fontView.performClick()
        assertEquals("01_bold.ttf", editor.fontName)
        assertNotSame(before, digit.typeface)
        // Picking palette 2 must colour the preview digit with that palette's first entry.
        item(editor, R.id.color_select, 2).itemView.performClick()
        assertEquals(editor.colorPalettes[2][0], digit.currentTextColor)
        // The lifecycle is run down to destroy before Storage is read, so anything the editor
        // saves while leaving has already happened.
        edit.pause().stop().destroy()

        assertEquals("01_bold.ttf", Storage(app).loadDigitClockData().font)
        val clock = open(ShowStandByActivity::class.java, Intent().putExtra("clock", 0))
        // Palette 2 supplies one colour per digit view, in the order of digitIds.
        assertEquals(editor.colorPalettes[2].toList(), digitIds.map { clock.findViewById<TextView>(it).currentTextColor })
        // The full-screen digit must load the chosen font from the clockfont asset folder.
        assertEquals("clockfont/01_bold.ttf", shadowOf(clock.findViewById<TextView>(R.id.digit1).typeface).fontDescription.familyName)
    }

    @Test
    fun analogEditorTypeIsSavedAndShownFullScreen() {
        // The analog editor starts on the hand-drawn face, and choosing the second type in the
        // dialog must swap it for the bitmap face, but only after the close button is pressed.
        val editor = analogEditor()
        assertEquals(View.VISIBLE, editor.analogClockView!!.visibility)
        editor.topLayout!!.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.bg2).performClick()
        // With the Choreographer paused, each 300 ms step runs only the frames that fall within
        // it, so four steps give the dismiss animation time to finish.
        repeat(4) { idle(300) }   // the slide-out ends and dismisses (paused, a frame runs per clock step)
        assertFalse(dialog.isShowing)
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(editor.analogClockView!!.visibility, editor.bitmapClockLayout!!.visibility))
        // Before the editor is closed, the full-screen clock 2 still shows the old analog view.
        assertEquals(View.VISIBLE, clockTwo().findViewById<View>(R.id.analogClock).visibility)   // not saved yet

        // Closing the editor must finish it and make clock 2 show the icon-clock container in
        // place of the analog view.
        editor.closeButton!!.performClick()
        assertTrue(editor.isFinishing)
        val clock = clockTwo()
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(R.id.analogClock, R.id.iconClockContainer).map { clock.findViewById<View>(it).visibility })
    }

    @Test
    fun customizedBackgroundColoursShowFullScreenOnceDone() {
        // Seeds type 0, an old background path and zero colours, so any change the test sees comes
        // from the picked swatch.
        prefs().putInt("AnalogClock_type", 0).putInt("AnalogClock_type_final", 0).putString("Clock_bg", "/old.jpg")
            .putInt("first1_color", 0).putInt("first2_color", 0).putInt("first3_color", 0).commit()
        // One second of idling lets the editor finish its start-up work before the colour tile is
        // tapped.
        val editor = analogEditor().also { idle(1000) }
        editor.colorLayout!!.performClick()
        val customize = open(CustomizeClockActivity::class.java, next(editor, CustomizeClockActivity::class.java))
        val list = customize.findViewById<RecyclerView>(R.id.rcy_background_analog)
        // The expected colours are read from the adapter's third item before its swatch is
        // clicked.
        val chosen = (list.adapter as AdapterAnalogBackground).items[2]!!.colorDefault!!
        item(customize, R.id.rcy_background_analog, 2).itemView.findViewById<View>(R.id.color_view).performClick()
        val saved = MyShare.getPreferences(app)
        // The three colours are saved at the moment of the click, before Done. The default of 1
        // makes a missing key fail against the seeded zeros.
        assertEquals(listOf(chosen.colorStart, chosen.colorCenter, chosen.colorEnd),
            listOf("first1_color", "first2_color", "first3_color").map { saved.getInt(it, 1) })
        // Choosing a colour clears the stored background path that was seeded as "/old.jpg".
        assertEquals("", MyShare.getClockBackground(app))
        // Until Done is pressed, clock 2 keeps the face's fixed first colour instead of the picked
        // one.
        assertEquals(android.graphics.Color.parseColor("#d99ec9"), face(clockTwo()).firstColor)   // fixed face until Done

        // Done must finish the screen and apply all three picked colours, with no background image
        // because the path was cleared.
        customize.findViewById<View>(R.id.btnDone).performClick()
        assertTrue(customize.isFinishing)
        val face = face(clockTwo())
        assertEquals(listOf(chosen.colorStart, chosen.colorCenter, chosen.colorEnd), listOf(face.firstColor, face.secondColor, face.thirdColor))
        assertNull(face.backgroundImage)
    }

    @Test
    fun galleryImageIsCroppedAndBecomesTheFullScreenFace() {
        // Starts from colour mode with face type 0, so the test can check the custom-photo label
        // and background after cropping.
        prefs().putInt("AnalogClock_type_final", 0).putInt("done_color", 1).commit()
        val customize = open(CustomizeClockActivity::class.java)
        val photo = Uri.parse("content://com.example.gallery/photo/7")   // a gallery app's image
        // A 600x400 PNG is encoded in memory. Its byte count is the "real" file size used below.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // A supplier, so every open of the photo URI gets a fresh stream over the same bytes.
        shadowOf(app.contentResolver).registerInputStreamSupplier(photo) { ByteArrayInputStream(png) }

        // Taps the photo button, checks that a PICK intent went out, and makes the resolver report
        // a SIZE column of the given value for the photo. It then returns the photo as an OK
        // result and gives back whatever activity-for-result was started next. If nothing was
        // started, it returns an empty Intent whose component is null.
        fun pick(size: Long): Intent {
            customize.findViewById<View>(R.id.tvCustomPhoto).performClick()
            val picker = shadowOf(customize).nextStartedActivityForResult
            assertEquals(Intent.ACTION_PICK, picker.intent.action)
            shadowOf(app.contentResolver).setCursor(photo, RoboCursor().apply {
                setColumnNames(listOf(OpenableColumns.SIZE)); setResults(arrayOf(arrayOf<Any>(size)))
            })
            shadowOf(customize).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(photo))
            return shadowOf(customize).nextStartedActivityForResult?.intent ?: Intent()
        }
        // 60 MB is 62,914,560 bytes, above the 50 MB limit, so no crop screen starts and a toast
        // appears.
        assertNull(pick(60L * 1024 * 1024).component)   // over 50 MB: no crop
        assertEquals(customize.getString(R.string.image_too_large), ShadowToast.getTextOfLatestToast())

        // With the PNG's true size the check passes and uCrop is started.
        val crop = pick(png.size.toLong())
        assertEquals(UCropActivity::class.java.name, crop.component?.className)
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop).setup().get()
        // The cropper really runs on the registered stream. Its own result code and result intent
        // are fed back to the customise screen.
        shadowOf(customize).receiveResult(crop, shadowOf(cropper).resultCode, shadowOf(cropper).resultIntent)
        val path = MyShare.getClockBackground(app)
        // The stored background path must point at a file that was written and is not empty.
        assertTrue(File(path).length() > 0)
        assertEquals(customize.getString(R.string.change_custom_image), customize.findViewById<TextView>(R.id.tvCustomPhoto).text)
        // The full-screen face must use exactly the stored path as its background.
        assertEquals(path, face(clockTwo()).backgroundImage)
    }

    @Test
    fun standByTilesOpenTheirScreens() {
        val standBy = standBy()
        // The order of the tiles here fixes the order of the expected class names and actions
        // below.
        val tiles = listOf(R.id.wallpaperLayout, R.id.settingsLayout, R.id.dateLayout, R.id.alarmLayout, R.id.timerLayout, R.id.bSettings)
        val opened = tiles.map { standBy.findViewById<View>(it).performClick(); shadowOf(standBy).nextStartedActivity }
        // The alarm and timer tiles start intents without a component, so their class names come
        // out null.
        assertEquals(listOf(WallpaperListActivity::class.java.name, LauncherSettingActivity::class.java.name, MyHoemAtivity::class.java.name,
            null, null, DigitClockEditActivity::class.java.name), opened.map { it.component?.className })
        // Positions 3 and 4 are the alarm and timer intents, and they carry the AlarmClock actions
        // instead.
        assertEquals(listOf(AlarmClock.ACTION_SHOW_ALARMS, AlarmClock.ACTION_SHOW_TIMERS), opened.subList(3, 5).map { it.action })
    }

    /**
     * Returns an editor, so every caller must commit() for the values to be saved.
     */
    private fun prefs() = MyShare.getPreferences(app).edit()

    private fun analogEditor(): AnalogClockEditActivity {
        val standBy = standBy()
        standBy.findViewById<View>(R.id.editAnalog).performClick()
        return open(AnalogClockEditActivity::class.java, next(standBy, AnalogClockEditActivity::class.java))
    }

    /** The full-screen clock 2 (the analog face the editors set up). */
    private fun clockTwo() = open(ShowStandByActivity::class.java, Intent().putExtra("clock", 1))

    /**
     * Takes the first child of the analog container as the clock view and returns its non-null
     * itemWidget.
     */
    private fun face(clock: Activity): ItemWidgetAnalog =
        (clock.findViewById<android.view.ViewGroup>(R.id.analogContainer).getChildAt(0) as ViewAnalogClock).itemWidget!!

    /**
     * Each idle of one second lets the menu and the stand-by screen finish their start-up work
     * before they are tapped or returned.
     */
    private fun standBy(): StandByActivity {
        val menu = open(MyHoemAtivity::class.java)
        idle(1000)
        menu.findViewById<View>(R.id.btnStandBy).performClick()
        return open(StandByActivity::class.java, next(menu, StandByActivity::class.java)).also { idle(1000) }
    }

    /**
     * SimpleDateFormat takes the default zone when it is built, so this follows any earlier
     * TimeZone.setDefault.
     */
    private fun now() = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())

    /**
     * The five views whose joined text makes up the HH:mm display.
     */
    private val digitIds = listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5)

    private fun digits(activity: Activity) = digitIds.joinToString("") { activity.findViewById<TextView>(it).text }

    /**
     * A RecyclerView only creates holders once it is measured and laid out. The first pass binds
     * the visible rows, scrollToPosition moves the target into view, and the second pass binds it.
     * The !! fails if the position still has no holder.
     */
    private fun item(activity: Activity, list: Int, position: Int): RecyclerView.ViewHolder {
        val view = activity.findViewById<RecyclerView>(list)
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        view.scrollToPosition(position)
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        return view.findViewHolderForAdapterPosition(position)!!
    }

    /**
     * Pops the most recent started intent and asserts its target class, so each intent is consumed
     * once.
     */
    private fun next(from: Activity, type: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return intent
    }

    /**
     * setup() takes the activity through create, start and resume. The idle afterwards runs what
     * those callbacks posted.
     */
    private fun <T : AppCompatActivity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Advances the main looper clock by ms and runs every task that falls due in that time, 500 ms
     * by default.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
