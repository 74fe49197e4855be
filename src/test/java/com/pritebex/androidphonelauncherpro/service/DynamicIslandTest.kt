/*
 * Drives the dynamic island end to end under Robolectric. Each test grants the permissions, turns
 * the island on and connects ServiceControl. It then feeds the service one system event: a battery
 * broadcast, a posted notification, media callbacks, stored weather or a touch on the pill.
 * Results are read through service.dynamicManager, from the head of its priorities list and from
 * the views the window manager holds as overlays.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.PendingIntent
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.os.BatteryManager
import android.os.SystemClock
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MyShare
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DynamicIslandTest {

    /**
     * ServiceControl.instance, connected and MyServiceNotification.instance are static and outlive
     * a test, so they are cleared after each one or the next test would find the previous service
     * still in place.
     */
    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
        MyServiceNotification.instance = null
    }

    /**
     * The preference is committed before connectService, so it is already stored when the service
     * connects.
     */
    private fun islandOn(): ServiceControl {
        grantAll()
        MyShare.getPreferences(app).edit().putBoolean("ena_view", true).commit()
        return connectService()
    }

    @Test
    fun chargingShowsTheBatteryPill() {
        val service = islandOn()
        // The sticky broadcast is sent first, with level 50 of 100 and plugged into AC, so the
        // last battery state is already in place when the power-connected broadcast arrives.
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
        )
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle(600)
        val island = service.dynamicManager!!
        // After charging, the test expects 0 at the head of priorities, the container among the
        // overlays and the battery title attached to a parent.
        assertEquals(0, island.priorities[0])
        assertTrue(overlays().contains(island.container))
        assertNotNull(island.batteryControl.titleView.parent)
    }

    @Test
    fun postedNotificationShowsTheNotificationPill() {
        val service = islandOn()
        val listener = Robolectric.buildService(MyServiceNotification::class.java).create().get()
        listener.onListenerConnected()
        val posted = sbn("com.example.a", 1, "Hello")
        listener.onNotificationPosted(posted)
        idle(100)
        assertEquals(listOf(posted), service.dynamicManager!!.notificationControl.notifications)
    }

    @Test
    fun activeMediaSessionShowsTheMusicPill() {
        val service = islandOn()
        val session = MediaSession(app, "test")
        // The controller is assigned and the metadata callback is called directly, with no session
        // manager involved. The test then expects 100 at the head of priorities.
        service.mediaController = session.controller
        service.mediaCallback.onMetadataChanged(
            MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
                .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build()
        )
        idle(100)
        val island = service.dynamicManager!!
        assertEquals(100, island.priorities[0])
        assertTrue(overlays().contains(island.container))
    }

    @Test
    fun longPressOnThePlayingMusicPillOpensItsCardWhoseTimeRunsOn() {
        val service = islandOn()
        val controller = playingController()
        service.mediaController = controller
        service.mediaCallback.onMetadataChanged(controller.metadata)
        service.mediaCallback.onPlaybackStateChanged(controller.playbackState)
        idle(100)
        val music = service.dynamicManager!!.musicControl
        val shownAt = SystemClock.uptimeMillis()
        service.dynamicManager!!.content.performLongClick()
        idle(2100)
        // a second on for every second shown
        assertEquals((SystemClock.uptimeMillis() - shownAt) / 1000 * 1000, music.view.progressBar.pos)
        assertTrue(overlays().contains(music.view) && music.view.progressBar.pos >= 2000)
        // the cover turns while its animator runs
        music.rotateView.animator.start()
        // The flag is cleared after the animator starts, so only a redraw during the next 100 ms
        // can set it again.
        shadowOf(music.rotateView).clearWasInvalidated()
        idle(100)
        assertTrue(shadowOf(music.rotateView).wasInvalidated())
    }

    @Test
    fun storedWeatherIsDrawnIntoTheWeatherCard() {
        val sky = """[{"id":800,"main":"Clear","description":"clear sky","icon":"01d"}]"""
        // The weather is stored before islandOn, so it is already there when the service connects.
        // The test then expects 300 at the head of priorities.
        MyShare.getPreferences(app).edit().putString("data_weather", """{"timezone":"Europe/Paris","current":{"dt":1,"temp":20.0,"weather":$sky},
            "hourly":[{"dt":1,"temp":21.0,"weather":$sky}],"daily":[{"dt":1,"temp":{"min":12.0,"max":25.0},"weather":$sky}]}""").commit()
        val service = islandOn()
        idle(500)
        val weather = service.dynamicManager!!.weatherControl
        assertEquals(View.VISIBLE, weather.weatherView.weatherImage.visibility)
        assertEquals(300, service.dynamicManager!!.priorities[0])
    }

    @Test
    fun tappingTheNotificationPillOpensItAndLongPressExpandsIt() {
        val service = islandOn()
        val listener = Robolectric.buildService(MyServiceNotification::class.java).create().get()
        listener.onListenerConnected()
        val open = PendingIntent.getActivity(app, 0, Intent().setClassName("com.example.a", "com.example.a.Main"), PendingIntent.FLAG_IMMUTABLE)
        listener.onNotificationPosted(sbn("com.example.a", 1, "Hello", open))
        idle(100)
        val island = service.dynamicManager!!
        island.content.performClick()
        idle()
        assertEquals("com.example.a.Main", shadowOf(app).nextStartedActivity?.component?.className)
        val expanded = island.notificationControl.notificationView
        // A tap sends the content intent, but the expanded view becomes an overlay only after the
        // long press.
        assertFalse(overlays().contains(expanded))
        island.content.performLongClick()
        idle()
        assertTrue(overlays().contains(expanded))
    }
}
