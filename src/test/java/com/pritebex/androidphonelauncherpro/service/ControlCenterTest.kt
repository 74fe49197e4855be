package com.pritebex.androidphonelauncherpro.service

import android.app.NotificationManager
import android.content.Intent
import android.media.AudioManager
import android.provider.Settings
import android.app.Activity
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act2.ActivityScreenshot
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.utils.MyShare
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {

    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
    }

    private fun openCenter(): Pair<ServiceControl, ControlCenterManager> {
        grantAll()
        MyShare.setControlCenterEnabled(app, true)
        val service = connectService()
        val manager = service.controlCenterManager!!
        manager.swipeResult.onScroll2(400f)
        idle()
        return service to manager
    }

    /** A tap on a tile as the panel's touch handling ends it. */
    private fun tap(manager: ControlCenterManager, tile: com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl) {
        val view = manager.controlCenterView!!
        view.pressedControl = tile
        tile.startAnimation()
        view.swipeListener.touchResult!!.onClick()
        idle(200)
    }

    @Test
    fun settingsSwitchEnablesAndSwipeOpensAndCloses() {
        grantAll()
        val service = connectService()
        val activity = Robolectric.buildActivity(ControleCenterActivity::class.java).setup().get()
        (activity.settingView as ViewControlCenterUiNew).statusSwitch.performClick()
        idle()
        assertTrue(MyShare.isControlCenterEnabled(app))
        deliverStarts(service)
        val manager = service.controlCenterManager!!
        assertTrue(overlays().contains(manager.startView))

        manager.swipeResult.onScroll2(300f)
        assertTrue(overlays().contains(manager.controlCenterView!!))
        manager.swipeResult.onTouchUp()
        assertFalse(overlays().contains(manager.controlCenterView!!))
    }

    @Test
    fun slidersSetBrightnessAndVolume() {
        val (_, manager) = openCenter()
        val view = manager.controlCenterView!!
        view.progressListener.onProgressChanged(50, view.brightnessView)
        assertEquals(127, Settings.System.getInt(app.contentResolver, "screen_brightness"))
        view.progressListener.onProgressChanged(50, view.volumeView)
        val audio = app.getSystemService(AudioManager::class.java)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
    }

    @Test
    fun rotationAndSilentTilesToggle() {
        val (_, manager) = openCenter()
        val view = manager.controlCenterView!!
        Settings.System.putInt(app.contentResolver, "accelerometer_rotation", 1)
        tap(manager, view.lockView)
        assertEquals(0, Settings.System.getInt(app.contentResolver, "accelerometer_rotation"))

        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        manager.swipeResult.onScroll2(400f)
        tap(manager, view.silentView)
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager::class.java).ringerMode)
    }

    @Test
    fun appShortcutOpensItsApp() {
        val (service, manager) = openCenter()
        manager.pendingAction = -1000
        manager.packageName = "com.example.a"
        manager.className = "com.example.a.Main"
        manager.closeControlCenter()
        idle()
        assertEquals("com.example.a.Main", shadowOf(service).nextStartedActivity.component!!.className)
    }

    @Test
    fun nightFilterShowsOnlyInsideItsSchedule() {
        grantAll()
        val service = connectService()
        val format = SimpleDateFormat("hh:mm a")
        val now = System.currentTimeMillis()
        fun schedule(from: Long, to: Long): ControlCenterManager? {
            MyShare.setScheduleNight(app, true)
            MyShare.getPreferences(app).edit().putString("reading_mode_schedule1", format.format(Date(from)))
                .putString("reading_mode_schedule", format.format(Date(to))).commit()
            Robolectric.buildService(ReadingModeService::class.java).create().startCommand(0, 1)
            idle()
            deliverStarts(service)
            return service.controlCenterManager
        }
        val inside = schedule(now - 3_600_000, now + 3_600_000)!!
        assertTrue(MyShare.isNightShift(app))
        assertTrue(overlays().contains(inside.nightShiftView))
        schedule(now + 3_600_000, now + 7_200_000)
        assertFalse(MyShare.isNightShift(app))
        assertFalse(overlays().contains(inside.nightShiftView))
    }

    @Test
    fun screenshotTileAsksForTheProjectionAndHandsItToServiceScreen() {
        val (service, manager) = openCenter()
        manager.pendingAction = 60
        manager.closeControlCenter()
        idle()
        val start = shadowOf(service).nextStartedService
        assertEquals(ServiceScreen::class.java.name, start.component!!.className)
        val screen = Robolectric.buildService(ServiceScreen::class.java, start).create().startCommand(0, 1).get()
        val ask = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityScreenshot::class.java.name, ask.component!!.className)
        val activity = Robolectric.buildActivity(ActivityScreenshot::class.java, ask).setup().get()
        idle(150)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent("granted"))
        assertEquals(ServiceScreen::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
