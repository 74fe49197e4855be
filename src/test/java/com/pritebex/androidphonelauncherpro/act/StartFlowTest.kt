/*
 * Robolectric tests of the start-up path and the main menu. launch() resolves the package's
 * MAIN/LAUNCHER activity and runs it, and next() and follow() then chain the intents it starts.
 * That path leads to the language screen on first run, or to the menu or FirstActivity depending
 * on the CHECK_FIRST flag and the saved appscreennumber. Other tests check what the intro's four
 * pages lead to, what each menu button starts, the back-press rating sheet, the update check and
 * the feedback mail. ScreenIntentHandler's static counters are reset before each test so every
 * test starts from the same values.
 */
package com.pritebex.androidphonelauncherpro.act

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.SharedPrefer
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.other.Storage
import com.pritebex.androidphonelauncherpro.utils.InUpdateApp
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartFlowTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun reset() {
        ScreenIntentHandler.lastShowTime = 0L
        // Fixed starting value so that tests touching this counter do not depend on the order they
        // run in.
        ScreenIntentHandler.showCount = 1
    }

    @Test
    fun firstRunSplashGoesToLanguage() {
        // With no saved state, the splash must start LanguageActivity and finish itself.
        val splash = launch()
        assertEquals(LanguageActivity::class.java.name, next(splash).component!!.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun adThatNeverLoadsDoesNotBlockTheSplash() {
        // Turns ads on with unit ids that never load in the test environment.
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply {
            adstatus = "1"; admobinter = "unit"; splashinter = "unit"; admobappopen = "unit"
        })
        // Eight seconds of looper time: the splash must still move on to the language screen
        // without an ad ever loading.
        val splash = launch(8000)
        assertEquals(LanguageActivity::class.java.name, next(splash).component!!.className)
    }

    @Test
    fun secondRunSkipsLanguage() {
        // Once CHECK_FIRST is set, the splash goes to the menu. If appscreennumber is "1", it goes
        // to FirstActivity instead.
        Storage(app).editor!!.putBoolean("CHECK_FIRST", true).commit()
        assertEquals(MyHoemAtivity::class.java.name, next(launch()).component!!.className)
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { appscreennumber = "1" })
        assertEquals(FirstActivity::class.java.name, next(launch()).component!!.className)
    }

    @Test
    fun languageDoneSavesCodeAppliesItAndOpensIntro() {
        val language = follow(launch(), LanguageActivity::class.java)
        val list = language.findViewById<RecyclerView>(R.id.languageList)
        // A manual measure and layout so the list creates holders before one is clicked.
        list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
        // Position 2 is the entry whose code is expected to be saved as "es".
        list.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        idle()
        language.findViewById<View>(R.id.done).performClick()
        assertEquals("es", SharedPrefer(app).preferences.getString("my_languageCode", null))
        val intro = follow(language, IntroActivity::class.java)
        // The intro opened from the language screen must already run with the saved Spanish
        // locale.
        assertEquals("es", intro.resources.configuration.locales[0].language)
    }

    @Test
    fun introFourPagesEndAsIntroNavigationListenerDecides() {
        // With default app details the intro ends at the menu. With appscreennumber "2" it ends at
        // FirstActivity, and either way it sets CHECK_FIRST.
        assertEquals(MyHoemAtivity::class.java, endIntro())
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { appscreennumber = "2" })
        assertEquals(FirstActivity::class.java, endIntro())
        assertTrue(Storage(app).preferences.getBoolean("CHECK_FIRST", false))
    }

    private fun endIntro(): Class<*> {
        val intro = open(IntroActivity::class.java)
        // Each idle lets the previous page change settle before the next tap. The fourth tap on
        // the action text ends the intro.
        repeat(4) { idle(); intro.findViewById<View>(R.id.actionText).performClick() }
        assertTrue(intro.isFinishing)
        // Turns the started component's name back into a class so the callers can compare classes.
        return Class.forName(next(intro).component!!.className)
    }

    @Test
    fun firstActivityStartReachesMenuAndBackOpensExit() {
        // Start must open the menu, and back on the same screen must open the exit screen.
        val first = open(FirstActivity::class.java)
        first.findViewById<View>(R.id.startLayout).performClick()
        idle()
        assertEquals(MyHoemAtivity::class.java.name, next(first).component!!.className)
        first.onBackPressed()
        assertEquals(ExitActivity::class.java.name, next(first).component!!.className)
    }

    @Test
    fun menuButtonsOpenTheirScreens() {
        // The permission is granted and a privacy URL is saved before the menu opens.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { privacy = "https://example.com/privacy" })
        val menu = open(MyHoemAtivity::class.java)
        // Pairs each button with the screen it must start. Two buttons lead to
        // LauncherSettingActivity and two lead to IntroActivity.
        mapOf(
            R.id.btnHowTo to IntroActivity::class.java, R.id.btnLockScreen to LockScreenActivity::class.java,
            R.id.btnNotification to NotificationActivity::class.java, R.id.btnControlCenter to ControleCenterActivity::class.java,
            R.id.btnAssistive to AssistiveTouchActivity::class.java, R.id.btnStandBy to StandByActivity::class.java,
            R.id.btnLauncherSetting to LauncherSettingActivity::class.java, R.id.btnDefaultLauncher to LauncherSettingActivity::class.java,
            R.id.btnLanguage to LanguageActivity::class.java, R.id.btnFeedback to FeedbackActivity::class.java,
            R.id.btnHowToUse to IntroActivity::class.java
        ).forEach { (id, screen) ->
            idle(1500)
            // Looper time is advanced by 1.5 s before each click, and a button that starts nothing
            // reads as null and fails the comparison.
            menu.findViewById<View>(id).performClick()
            assertEquals(screen.name, shadowOf(menu).nextStartedActivity?.component?.className)
        }
        idle(1500); menu.findViewById<View>(R.id.btnRate).performClick()
        // Rate must open the Play Store details page for this package name.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", next(menu).dataString)
        Thread.sleep(1300) // rate and share share a 1.3 s guard on the wall clock
        menu.findViewById<View>(R.id.btnShare).performClick()
        // Share sends a chooser, and the ACTION_SEND intent sits inside its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SEND, next(menu).getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
        menu.findViewById<View>(R.id.btnPrivacy).performClick()
        // The privacy button opens the URL saved in the app details.
        assertEquals("https://example.com/privacy", next(menu).dataString)
    }

    @Test
    fun threeBacksLeaveTheMenu() {
        val menu = open(MyHoemAtivity::class.java)
        // The first back press opens the rating sheet instead of leaving. The menu finishes only
        // on the second back key sent to the sheet, three backs in all.
        menu.onBackPressed()
        val sheet = menu.ratingSheet!!
        assertTrue(sheet.isShowing)
        sheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(menu.isFinishing)
        sheet.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertTrue(menu.isFinishing)
    }

    @Test
    fun updateCheckFindsNoUpdateAndTheMenuStays() {
        val menu = open(MyHoemAtivity::class.java)
        // Five seconds of looper time gives the update check time to run.
        idle(5000)
        assertNotNull(InUpdateApp.appUpdateManager)
        // Passes whether the dialog was never made (null) or exists but is hidden.
        assertTrue(InUpdateApp.updateDialog?.isShowing != true)
        assertFalse(menu.isFinishing)
    }

    @Test
    fun feedbackSendsMailWithRatingAndType() {
        val feedback = open(FeedbackActivity::class.java)
        // The fourth option makes the rating four stars, and the suggestion item in the dialog
        // sets the feedback type.
        feedback.findViewById<View>(R.id.optionLayout4).performClick()
        feedback.findViewById<View>(R.id.submitText).performClick()
        idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.suggestion_option).performClick()
        feedback.findViewById<EditText>(R.id.feedbackInput).setText("Works well for me")
        feedback.findViewById<View>(R.id.shareLayout).performClick()
        val mail = next(feedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        val body = mail.getStringExtra(Intent.EXTRA_TEXT)!!
        // The body is passed as the message, so a failure prints the actual mail text.
        assertTrue(body, body.startsWith("Satisfaction: ⭐⭐⭐⭐ ") && body.contains(feedback.getString(R.string.suggestion) + ":-\nWorks well for me"))
    }

    private fun idle(ms: Long = 1000) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Finds the launcher activity through the package manager instead of naming a class, so the
     * test follows whichever activity the manifest marks as the entry point.
     */
    private fun launch(ms: Long = 1000): Activity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.component = ComponentName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(info.name) as Class<Activity>, intent).setup().get().also { idle(ms) }
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().get().also { idle() }

    /**
     * Pops the last started intent and throws "nothing started" if there is none.
     */
    private fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity ?: error("nothing started")

    /**
     * Asserts that the next intent targets the given type and opens that activity from it.
     */
    private fun <T : Activity> follow(from: Activity, type: Class<T>): T {
        val intent = next(from)
        assertEquals(type.name, intent.component!!.className)
        return open(type, intent)
    }
}
