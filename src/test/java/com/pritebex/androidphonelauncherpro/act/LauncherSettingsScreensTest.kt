package com.pritebex.androidphonelauncherpro.act

import android.app.Activity
import android.content.Intent
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class LauncherSettingsScreensTest {
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** Taps a row of the launcher settings hub and starts the screen it opens. */
    private fun <T : Activity> fromHub(row: Int, type: Class<T>): T {
        val hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        Home.idle(1000)
        ScreenIntentHandler.lastShowTime = 0   // static: kept from an earlier test in the same sandbox
        hub.findViewById<android.view.View>(row).performClick(); Home.idle(1000)
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        val screen = Robolectric.buildActivity(type, next).setup().get()
        repeat(40) { Thread.sleep(50); Home.idle(100) }
        return screen
    }

    /** An installed app the home screen has stored (the screens list apps both stored and installed). */
    private fun mail() {
        Home.install("com.example.mail", "Mail")
        MyLauncherApp.setItemList(arrayListOf(ItemApplication(null, "Mail", "com.example.mail").apply { className = "com.example.mail.Main" }))
    }

    private fun settingChanges(id: Int) = shadowOf(app).broadcastIntents
        .filter { it.action == "com.pritebex.androidphonelauncherpro.setting_change" && it.getIntExtra("data_id_notification", -1) == id }

    private fun clickRow(list: RecyclerView, pos: Int, button: Int) {
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<android.view.View>(button).performClick(); Home.idle(300)
    }

    @Test
    fun appLayoutSeekBarsSaveSizesAndBroadcast() {
        val screen = fromHub(R.id.app_layout_layout, AppLayoutActivity::class.java)
        screen.findViewById<SeekBar>(R.id.icon_size_seekbar).progress = 650
        assertEquals(20.5f, MyShare.getIconSize(app), 0.01f)
        assertEquals(20.5f, settingChanges(4).last().getFloatExtra("data_show_app", 0f), 0.01f)
    }

    @Test
    fun hiddenAppLeavesTheHomePages() {
        mail()
        val org = Home.start().get().viewOrg!!
        assertTrue("com.example.mail" in Home.labelsOnPages(org))
        val screen = fromHub(R.id.hide_layout, HideAppActivity::class.java)
        val row = screen.visibleApps!!.indexOfFirst { it.packageName == "com.example.mail" }
        clickRow(screen.visibleRecycler!!, row, R.id.image_visible)
        assertFalse(settingChanges(0).last().getBooleanExtra("data_show_app", true))
        assertTrue(MyShare.getHiddenApps(app)!!.any { it.packageName == "com.example.mail" })
        Home.idle(500)
        assertFalse("com.example.mail" in Home.labelsOnPages(org))
    }
}
