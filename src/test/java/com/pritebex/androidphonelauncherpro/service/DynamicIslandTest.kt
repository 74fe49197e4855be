package com.pritebex.androidphonelauncherpro.service

import android.app.PendingIntent
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.os.BatteryManager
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

    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
        MyServiceNotification.instance = null
    }

    private fun islandOn(): ServiceControl {
        grantAll()
        MyShare.getPreferences(app).edit().putBoolean("ena_view", true).commit()
        return connectService()
    }

    @Test
    fun chargingShowsTheBatteryPill() {
        val service = islandOn()
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
        )
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        idle(600)
        val island = service.dynamicManager!!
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
        assertFalse(overlays().contains(expanded))
        island.content.performLongClick()
        idle()
        assertTrue(overlays().contains(expanded))
    }
}
