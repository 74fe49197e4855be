package com.pritebex.androidphonelauncherpro.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterWidgetPreview
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.pritebex.androidphonelauncherpro.widget.view.search.ViewSearchWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class WidgetTest {
    private val ctx get() = Home.context

    /** A widget provider installed in the manager the home activity reads. */
    private fun provider(home: Context): AppWidgetProviderInfo {
        val info = AppWidgetProviderInfo().apply { provider = ComponentName("com.example.notes", "com.example.notes.NoteWidget") }
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(info)
        return info
    }

    /** Taps "+" and returns the picker shown over the home screen. */
    private fun openPicker(org: ViewOrg): ViewPickWidget {
        org.addButtonImage.performClick(); Home.idle(500)
        val picker = org.viewPickWidget!!
        assertTrue(picker.isAttachedToWindow)
        return picker
    }

    private fun rows(picker: ViewPickWidget): AdapterWidgetPreview {
        fun find(v: android.view.View): RecyclerView? = v as? RecyclerView
            ?: (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(picker)!!.adapter as AdapterWidgetPreview
    }

    private fun widgetsOnPages(org: ViewOrg) = Home.appPages(org).flatMap { p -> p.arrLauncher.filterIsInstance<ViewWidget>() }

    @Test
    fun pickerListsBuiltInKindsAndSystemProvidersWithSearch() {
        Home.install("com.example.notes", "Notes")
        val home = Home.start().get()
        provider(home)
        val picker = openPicker(home.viewOrg!!)
        val adapter = rows(picker)
        assertEquals(1 + 10 + 1, adapter.itemCount)
        assertEquals("com.example.notes", adapter.visibleItems.last()!!.app.packageName)
        val search = picker.findViewById<ViewSearchWidget>(701).searchView
        search.expand(); Home.idle(300)
        search.editText!!.setText("note"); Home.idle(300)
        assertEquals(listOf("com.example.notes"), adapter.visibleItems.map { it?.app?.packageName })
    }

    @Test
    fun builtInWidgetIsPlacedSavedAndShownAfterRestart() {
        val controller = Home.start()
        val org = controller.get().viewOrg!!
        val picker = openPicker(org)
        picker.addWidget(rows(picker).visibleItems[9], null)   // battery
        Home.idle(500)
        org.settingWidget!!.llAdd.performClick(); Home.idle(1000)
        assertTrue(widgetsOnPages(org).any { it.apps is ItemWidgetBattery })
        val prefs = ctx.getSharedPreferences("Prefe", Context.MODE_PRIVATE)
        repeat(50) { if (prefs.all.filterKeys { it.startsWith("page_") }.values.any { "Battery" in it.toString() }) return@repeat; Thread.sleep(100); Home.idle(50) }
        controller.pause().stop().destroy()
        val again = Home.start().get().viewOrg!!
        assertTrue(widgetsOnPages(again).any { it.apps is ItemWidgetBattery })
    }

    @Test
    fun systemWidgetIsBoundAndShownOrBindIsAsked() {
        Home.install("com.example.notes", "Notes")
        val home = Home.start().get()
        val info = provider(home)
        val widgets = AppWidgetManager.getInstance(home)
        val org = home.viewOrg!!
        shadowOf(widgets).setAllowedToBindAppWidgets(false)
        var picker = openPicker(org)
        picker.addWidget(rows(picker).visibleItems.last(), info); Home.idle(500)
        org.settingWidget!!.llAdd.performClick(); Home.idle(1000)
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, shadowOf(home).nextStartedActivity.action)
        assertTrue(widgetsOnPages(org).none { it.apps is ItemWidgetSystem })

        shadowOf(widgets).setAllowedToBindAppWidgets(true)
        picker = openPicker(org)
        picker.addWidget(rows(picker).visibleItems.last(), info); Home.idle(500)
        org.settingWidget!!.llAdd.performClick(); Home.idle(1000)
        val placed = widgetsOnPages(org).single { it.apps is ItemWidgetSystem }
        val id = (placed.apps as ItemWidgetSystem).widgetId.toInt()
        assertEquals(info.provider, widgets.getAppWidgetInfo(id).provider)
        fun hosts(v: android.view.View): Boolean = v is WidgetView ||
            (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).any { hosts(g.getChildAt(it)) } } == true
        assertTrue(hosts(placed))
    }
}
