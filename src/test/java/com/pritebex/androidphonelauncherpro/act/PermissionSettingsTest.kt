/*
 * Robolectric tests for PermissionActivity's switches, LockScreenActivity's walk through missing
 * permissions, and the launcher settings hub's entries and page animation dialog. Before each
 * test, nothing is granted: the notification listener list is emptied and the write-settings app
 * op is set to MODE_ERRORED. A test grants a permission by writing the same secure settings or
 * ShadowSettings the system would. It then resumes or idles so the screen checks again. grant
 * turns on the notification listener, accessibility and overlay, but leaves write settings off.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Activity
import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.os.Process
import android.provider.Settings
import android.view.View
import com.pritebex.androidphonelauncherpro.DrawPermissionLottieActivity
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PermissionSettingsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val pkg get() = app.packageName

    @Before
    fun nothingGranted() {
        // An empty listener list means this package's notification service is not enabled.
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        writeSettings(AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun switchesOpenSystemScreensAndTickOnceGranted() {
        val controller = Robolectric.buildActivity(PermissionActivity::class.java).setup()
        val screen = controller.get()
        // The first, second and fourth switches each open a system screen on tap. The third,
        // accessibility, opens a dialog first and has its own test.
        val switches = listOf(screen.firstSwitch!!, screen.secondSwitch!!, screen.fourthSwitch!!)
        assertTrue(switches.none { it.status } && !screen.thirdSwitch!!.status)
        // Taps the switches in list order and pops the intent each tap started, so the actions are
        // compared in that order.
        val actions = switches.map { it.performClick(); shadowOf(screen).nextStartedActivity }
        assertEquals(listOf("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS",
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Settings.ACTION_MANAGE_WRITE_SETTINGS), actions.map { it.action })
        // The overlay request points the system screen at this package through a package: uri.
        assertEquals("package:$pkg", actions[1].dataString)
        // Write settings stays off: with all four on, the closing dialog's MaterialButton needs
        // ColorStateListItem_android_lStar, which the build's R classes lack (see report).
        grant()
        // Pausing and resuming makes the screen read the permissions again, after grant.
        controller.pause().resume()
        idle()
        assertTrue(screen.firstSwitch!!.status && screen.secondSwitch!!.status && screen.thirdSwitch!!.status)
        // Write settings is still MODE_ERRORED, so the fourth switch stays off and isLoaded stays
        // false.
        assertFalse(screen.fourthSwitch!!.status || screen.isLoaded)
    }

    @Test
    fun deniedAccessibilityIsCountedAndExplained() {
        val screen = Robolectric.buildActivity(PermissionActivity::class.java).setup().get()
        screen.thirdSwitch!!.performClick()
        var dialog = ShadowDialog.getLatestDialog()
        // On the first denial, the dialog has no example image.
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.imgExample).visibility)
        // Cancelling counts as a denial.
        dialog.cancel(); idle()
        screen.thirdSwitch!!.performClick()
        dialog = ShadowDialog.getLatestDialog()
        // The two taps have raised the count to 2, and a count of 2 shows the example image.
        assertEquals(2, screen.deniedCount)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.imgExample).visibility)
        dialog.findViewById<View>(R.id.llYes).performClick()
        val open = shadowOf(screen).nextStartedActivity
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", open.action)
        // The fragment args key names this package's ServiceControl in package/class form.
        assertEquals("$pkg/com.pritebex.androidphonelauncherpro.service.ServiceControl", open.getStringExtra(":settings:fragment_args_key"))
        idle()
        screen.thirdSwitch!!.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llNo).performClick()
        // Answering no to the dialog resets the denied count to 0.
        assertEquals(0, screen.deniedCount)
    }

    @Test
    fun walkthroughSendsToEachMissingPermissionAndComesBack() {
        val screen = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        // With nothing granted, the first check goes straight to the notification listener
        // settings, with no dialog.
        screen.checkPermissions()
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", shadowOf(screen).nextStartedActivity.action)
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "$pkg/com.pritebex.androidphonelauncherpro.service.MyServiceNotification")
        // After the grant, ten rounds give the screen about 0.5 s of real time and 2 s of looper
        // time to notice it.
        repeat(10) { Thread.sleep(50); idle(200) }
        val back = shadowOf(screen).nextStartedActivity
        assertEquals(PermissionActivity::class.java.name, back.component!!.className)
        // The screen starts PermissionActivity first, then MyHoemAtivity, and the pops must come
        // in that order.
        assertEquals(MyHoemAtivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        assertTrue(Robolectric.buildActivity(PermissionActivity::class.java, back).setup().get().firstSwitch!!.status)

        screen.checkPermissions()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llYes).performClick()
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(screen).nextStartedActivity.action)
        // After 1.1 s, a second screen, DrawPermissionLottieActivity, follows the overlay
        // settings.
        idle(1100)
        assertEquals(DrawPermissionLottieActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Granting overlay lets the next check move on to accessibility.
        ShadowSettings.setCanDrawOverlays(true)

        screen.checkPermissions()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llYes).performClick()
        assertEquals("android.settings.ACCESSIBILITY_SETTINGS", shadowOf(screen).nextStartedActivity.action)
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services",
            "$pkg/com.pritebex.androidphonelauncherpro.service.ServiceControl")

        screen.checkPermissions()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.llYes).performClick()
        // With the other three granted, write settings is the last one asked for.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(screen).nextStartedActivity.action)
    }

    @Test
    fun launcherSettingsShowDefaultHomeAndOpenEntries() {
        var hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        // Each hub row and the activity it must start. Before every tap, the looper runs 1 s.
        mapOf(R.id.icon_layout to ChangedAppIconActivity::class.java, R.id.theme_layout to WallpaperListActivity::class.java,
            R.id.app_layout_layout to AppLayoutActivity::class.java, R.id.label_layout to ChangedAppLabelActivity::class.java,
            R.id.library_layout to AppLibraryActivity::class.java, R.id.hide_layout to HideAppActivity::class.java
        ).forEach { (id, type) ->
            idle(1000)
            hub.findViewById<View>(id).performClick()
            // The safe calls let a missing start fail this assertion instead of throwing.
            assertEquals(type.name, shadowOf(hub).nextStartedActivity?.component?.className)
        }
        hub.findViewById<View>(R.id.home_layout).performClick()
        assertEquals(Settings.ACTION_HOME_SETTINGS, shadowOf(hub).nextStartedActivity.action)

        // Another launcher is the default home: the entries ask to set this one first.
        app.packageManager.setComponentEnabledSetting(ComponentName(pkg, "$pkg.act2.HomeActivity"),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0)
        hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        idle(1000)
        hub.findViewById<View>(R.id.icon_layout).performClick()
        idle(1000)
        // With HomeActivity disabled, the tap starts nothing and shows a dialog.
        assertEquals(null, shadowOf(hub).nextStartedActivity)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun pageAnimationChoiceIsSavedAndReadBack() {
        val hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.lang_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.optionBest).performClick()
        // optionBest is stored as 3.
        assertEquals(3, MyShare.getAnimationPage(app))
        val again = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        // A new hub shows the bottom_to_top label for the stored value 3.
        assertEquals(again.getString(R.string.bottom_to_top), again.languageText!!.text.toString())
    }

    private fun grant() {
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners",
            "$pkg/com.pritebex.androidphonelauncherpro.service.MyServiceNotification")
        Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services",
            "$pkg/com.pritebex.androidphonelauncherpro.service.ServiceControl")
        ShadowSettings.setCanDrawOverlays(true)
    }

    /**
     * Sets the write-settings app op for this process's uid and package. MODE_ERRORED denies the
     * permission.
     */
    private fun writeSettings(mode: Int) = shadowOf(app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager)
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), pkg, mode)

    /**
     * Runs the main looper through the given stretch of time, 500 ms by default, running whatever
     * falls due in it.
     */
    private fun idle(ms: Long = 500) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}
