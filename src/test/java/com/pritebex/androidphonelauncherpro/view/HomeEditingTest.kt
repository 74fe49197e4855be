package com.pritebex.androidphonelauncherpro.view

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick
import com.pritebex.androidphonelauncherpro.view.longapp.custom.ViewItemShortcut
import android.view.DragEvent
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class HomeEditingTest {
    private fun home(): ViewOrg {
        (1..6).forEach { Home.install("com.example.app$it", "App $it") }
        return Home.start().get().viewOrg!!
    }

    private fun longPress(org: ViewOrg, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, t)
        Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        Home.touch(org, MotionEvent.ACTION_UP, x, y, t); Home.idle(500)
    }

    private fun icon(org: ViewOrg, pkg: String) =
        Home.appPages(org)[0].arrLauncher.first { (it.apps as? ItemApplication)?.packageName == pkg }

    private fun <T : View> find(v: View, type: Class<T>): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v)!!)
        v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), type) }
        else -> emptyList()
    }

    @Test
    fun longPressOnEmptySpotEntersEditModeAndDoneLeavesIt() {
        val org = home()
        longPress(org, org.width / 2f, org.height * 0.6f)
        assertEquals(StatusView.RING, org.statusView)
        assertEquals(View.VISIBLE, org.titleText.visibility)
        org.titleText.performClick(); Home.idle(500)
        assertEquals(StatusView.DEFAULT, org.statusView)
    }

    @Test
    fun longPressMenuOffersActionsAndDeleteAsksToUninstall() {
        val org = home()
        val (x, y) = Home.center(org, icon(org, "com.example.app2"))
        longPress(org, x, y)
        val menu = find(org, ViewLongClick::class.java).single()
        val items = find(menu.menuLayout, ViewItemShortcut::class.java)
        val labels = items.map { Home.texts(it).joinToString() }
        val delete = items[labels.indexOfFirst { it.contains("Delete", true) || it.contains("Remove", true) }]
        assertTrue(labels.toString(), labels.any { it.contains("Hide", true) })
        delete.performClick(); Home.idle(1000)
        val intent = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, intent.action)
        assertEquals("package:com.example.app2", intent.dataString)
    }

    @Test
    fun longPressMenuHideTakesTheAppOffThePages() {
        val org = home()
        val (x, y) = Home.center(org, icon(org, "com.example.app3"))
        longPress(org, x, y)
        val items = find(find(org, ViewLongClick::class.java).single().menuLayout, ViewItemShortcut::class.java)
        items.first { Home.texts(it).joinToString().contains("Hide", true) }.performClick(); Home.idle(1000)
        ShadowDialog.getLatestDialog().findViewById<View>(123).performClick(); Home.idle(1000)
        assertTrue("com.example.app3" !in Home.labelsOnPages(org))
    }

    @Test
    fun droppingAnIconOnAnotherMakesAFolderThatOpensOnTap() {
        val org = home()
        longPress(org, org.width / 2f, org.height * 0.6f)
        val a = icon(org, "com.example.app1"); val b = icon(org, "com.example.app2")
        val (x, y) = Home.center(org, a)
        val t = SystemClock.uptimeMillis()
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, t); Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        for (action in listOf(DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP)) {
            (b as ViewApp).icon.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(a).build()); Home.idle(300)
        }
        org.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build())
        Home.idle(1000)
        val folder = Home.appPages(org)[0].arrLauncher.mapNotNull { it.apps as? ItemFolder }.single()
        assertEquals(listOf("com.example.app2", "com.example.app1"), folder.items.map { (it as ItemApplication).packageName })
        org.titleText.performClick(); Home.idle(500)
        Home.tap(org, Home.appPages(org)[0].arrLauncher.first { it.apps is ItemFolder })
        Home.idle(ViewConfiguration.getDoubleTapTimeout() + 1000L)
        assertTrue(org.indexOfChild(org.folderView) != -1)
    }
}
