package com.pritebex.androidphonelauncherpro.act

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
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
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.TimeZone

@RunWith(RobolectricTestRunner::class)
class StandByTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val zone = TimeZone.getDefault()

    @Before
    fun reset() {
        ScreenIntentHandler.lastShowTime = 0L
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(zone)

    @Test
    fun threeClocksOpenFullScreenShowingAndUpdatingTheTime() {
        val standBy = standBy()
        val clocks = listOf(R.id.clock1, R.id.clock2, R.id.clock3).map {
            standBy.findViewById<View>(it).performClick()
            shadowOf(standBy).nextStartedActivity
        }
        assertEquals(listOf(0, 1, 2), clocks.map { it.getIntExtra("clock", -1) })
        assertEquals(listOf(DigitalClockFrg::class.java, CalendarWithClockFrg::class.java, AnalogClockFrg::class.java),
            clocks.map { (open(ShowStandByActivity::class.java, it).supportFragmentManager.fragments.single())::class.java })

        TimeZone.setDefault(TimeZone.getTimeZone("GMT+05:30"))
        val clock = open(ShowStandByActivity::class.java, clocks[0])
        assertTrue(clock.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        assertEquals(now(), digits(clock))
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-03:00"))
        idle(1000)
        assertEquals(now(), digits(clock))
    }

    @Test
    fun digitalEditorChangesFontAndColourShownFullScreen() {
        val standBy = standBy()
        standBy.findViewById<View>(R.id.editDigital).performClick()
        val edit = Robolectric.buildActivity(DigitClockEditActivity::class.java, next(standBy, DigitClockEditActivity::class.java)).setup()
        val editor = edit.get()
        val digit = editor.findViewById<TextView>(R.id.digitView1)
        val before = digit.typeface
        val bold = editor.fontNames!!.indexOf("01_bold.ttf")
        (item(editor, R.id.font_view, bold) as FontAdapterForClock.ViewHolder).fontView.performClick()
        assertEquals("01_bold.ttf", editor.fontName)
        assertNotSame(before, digit.typeface)
        item(editor, R.id.color_select, 2).itemView.performClick()
        assertEquals(editor.colorPalettes[2][0], digit.currentTextColor)
        edit.pause().stop().destroy()

        assertEquals("01_bold.ttf", Storage(app).loadDigitClockData().font)
        val clock = open(ShowStandByActivity::class.java, Intent().putExtra("clock", 0))
        assertEquals(editor.colorPalettes[2].toList(), digitIds.map { clock.findViewById<TextView>(it).currentTextColor })
    }

    private fun standBy(): StandByActivity {
        val menu = open(MyHoemAtivity::class.java)
        idle(1000)
        menu.findViewById<View>(R.id.btnStandBy).performClick()
        return open(StandByActivity::class.java, next(menu, StandByActivity::class.java)).also { idle(1000) }
    }

    private fun now() = SimpleDateFormat("HH:mm", Locale.ENGLISH).format(Date())

    private val digitIds = listOf(R.id.digit1, R.id.digit2, R.id.digit3, R.id.digit4, R.id.digit5)

    private fun digits(activity: Activity) = digitIds.joinToString("") { activity.findViewById<TextView>(it).text }

    private fun item(activity: Activity, list: Int, position: Int): RecyclerView.ViewHolder {
        val view = activity.findViewById<RecyclerView>(list)
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        view.scrollToPosition(position)
        view.measure(1080, 1920); view.layout(0, 0, 1080, 1920)
        return view.findViewHolderForAdapterPosition(position)!!
    }

    private fun next(from: Activity, type: Class<*>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return intent
    }

    private fun <T : AppCompatActivity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
