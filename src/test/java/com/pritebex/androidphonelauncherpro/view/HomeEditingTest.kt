/*
 * Exercises editing of the launcher's home screen under Robolectric: edit mode, the long-press
 * menu, folders, and dragging icons between cells, pages and the dock, then checks that changes
 * survive a restart. Each test installs apps through Home and starts HomeActivity, keeping its
 * controller so that restart can tear it down and start again from the saved layout. Touches go
 * through Home.touch with a shared down time, and drags are built with DragEventBuilder and sent
 * to the ViewOrg. Positions are read from BaseView's tranX and tranY. homeWithFolder writes a
 * layout into MyDatabase preferences before the first start, so its folder comes from storage.
 */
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
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.database.item.ItemDataApp
import com.pritebex.androidphonelauncherpro.database.item.ItemDataFolder
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.view.folder.ViewShowFolder
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import org.robolectric.android.controller.ActivityController

/** The views of [type] in [v]'s tree (shared by the library tests). */
internal fun <T : View> find(v: View, type: Class<T>): List<T> = when {
    // A view that matches type is returned on its own, and its children are not searched.
    type.isInstance(v) -> listOf(type.cast(v)!!)
    // Goes depth-first through the children in index order, so results follow tree order.
    v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it), type) }
    else -> emptyList()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class HomeEditingTest {
    /**
     * Installs six apps before HOME starts.
     */
    private fun home(): ViewOrg {
        (1..6).forEach { Home.install("com.example.app$it", "App $it") }
        return start()
    }

    /** Home with a saved layout (MyDatabase page_0) holding one folder "Box" of [n] apps. */
    private fun homeWithFolder(n: Int): ViewOrg {
        (1..n).forEach { Home.install("com.example.app$it", "App $it") }
        // One saved item holding a folder labelled Box with n apps, each given a package and a
        // class name.
        val folder = ItemDataSave().apply {
            itemDataFolder = ItemDataFolder().apply {
                label = "Box"
                arrApp = ArrayList((1..n).map { ItemDataApp().apply { pkg = "com.example.app$it"; className = "com.example.app$it.Main" } })
            }
        }
        // all_page 1 and page_0 as a JSON list are written with commit, which writes
        // synchronously, so the layout is stored before HomeActivity starts.
        MyDatabase.getPreferences(Home.context).edit().putInt("all_page", 1).putString("page_0", Gson().toJson(listOf(folder))).commit()
        return start()
    }

    private lateinit var controller: ActivityController<HomeActivity>
    /**
     * Keeps the controller of the newest start for restart.
     */
    private fun start(): ViewOrg = Home.start().also { controller = it }.get().viewOrg!!

    /** Lets the layout save finish, stops HOME and starts it again from the saved layout. */
    private fun restart(): ViewOrg {
        // A real 1.5 s sleep lets the layout save finish before idling.
        Thread.sleep(1500); Home.idle(100)
        // The old activity is paused, stopped and destroyed before a new one loads the saved
        // layout.
        controller.pause().stop().destroy()
        return start()
    }

    private fun longPress(org: ViewOrg, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        // Down and up carry the same down time t; holding past the long-press timeout plus 300 ms
        // lets the long press fire before the up.
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, t)
        Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        Home.touch(org, MotionEvent.ACTION_UP, x, y, t); Home.idle(500)
    }

    private fun icon(org: ViewOrg, pkg: String) =
        Home.appPages(org)[0].arrLauncher.first { (it.apps as? ItemApplication)?.packageName == pkg }


    /**
     * Edit mode appends an empty page and its dot; Done (the title) drops them again.
     */
    @Test
    fun longPressOnEmptySpotEntersEditModeWithAnEmptyPageAndDoneLeavesDroppingIt() {
        val org = home()
        assertEquals(1, Home.appPages(org).size)
        // The point at 60% of the height is used as an empty spot.
        longPress(org, org.width / 2f, org.height * 0.6f)
        assertEquals(StatusView.RING, org.statusView)
        assertEquals(View.VISIBLE, org.titleText.visibility)
        // Only the second page may be empty, and the dots must match the pages in both modes.
        assertEquals(listOf(false, true), Home.appPages(org).map { it.isEmptyPage() })
        assertEquals(Home.appPages(org).size, org.dotPager.dots.size)
        org.titleText.performClick(); Home.idle(500)
        assertEquals(StatusView.DEFAULT, org.statusView)
        assertEquals(1, Home.appPages(org).size)
        assertEquals(Home.appPages(org).size, org.dotPager.dots.size)
    }

    @Test
    fun longPressMenuOffersActionsAndDeleteAsksToUninstall() {
        val org = home()
        val (x, y) = Home.center(org, icon(org, "com.example.app2"))
        longPress(org, x, y)
        val menu = find(org, ViewLongClick::class.java).single()
        val items = find(menu.menuLayout, ViewItemShortcut::class.java)
        val labels = items.map { Home.texts(it).joinToString() }
        // An item's label is all its texts joined; the delete item is the first whose label
        // contains Delete or Remove, ignoring case.
        val delete = items[labels.indexOfFirst { it.contains("Delete", true) || it.contains("Remove", true) }]
        // The labels go into the failure message, so a missing Hide shows what was offered.
        assertTrue(labels.toString(), labels.any { it.contains("Hide", true) })
        delete.performClick(); Home.idle(1000)
        // Uninstalling is asked of the system by an ACTION_DELETE intent with a package: URI,
        // started from the application context.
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
        // Hiding goes through a dialog; its view with id 123 is clicked before the pages are
        // checked.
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
        // Holding app1 past the long-press timeout starts its drag in edit mode.
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, t); Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        for (action in listOf(DragEvent.ACTION_DRAG_ENTERED, DragEvent.ACTION_DROP)) {
            (b as ViewApp).icon.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(a).build()); Home.idle(300)
        }
        // ACTION_DRAG_ENDED with a true result goes to the whole org.
        org.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).setResult(true).build())
        Home.idle(1000)
        val folder = Home.appPages(org)[0].arrLauncher.mapNotNull { it.apps as? ItemFolder }.single()
        // The target app comes first in the folder and the dropped one second.
        assertEquals(listOf("com.example.app2", "com.example.app1"), folder.items.map { (it as ItemApplication).packageName })
        // Leaves edit mode, since the folder is opened by a tap outside it.
        org.titleText.performClick(); Home.idle(500)
        Home.tap(org, Home.appPages(org)[0].arrLauncher.first { it.apps is ItemFolder })
        // Idles past the double-tap timeout plus 1 s before checking that the folder view was
        // added to org.
        Home.idle(ViewConfiguration.getDoubleTapTimeout() + 1000L)
        assertTrue(org.indexOfChild(org.folderView) != -1)
    }

    /** Long-presses [from] in edit mode, which starts its drag, then moves through [org] to each point and drops at the last. */
    private fun drag(org: ViewOrg, from: View, vararg to: Pair<Float, Float>, hold: Long = 300) {
        val (x, y) = Home.center(org, from)
        // The same press as longPress but without an up, so the drag can go on.
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, SystemClock.uptimeMillis()); Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        // Every event carries from as local state and a true result; ACTION_DRAG_ENDED is sent at
        // 0, 0.
        fun send(action: Int, p: Pair<Float, Float> = 0f to 0f) = org.dispatchDragEvent(DragEventBuilder.newBuilder()
            .setAction(action).setX(p.first).setY(p.second).setLocalState(from).setResult(true).build())
        send(DragEvent.ACTION_DRAG_STARTED, x to y)
        // Each move is followed by hold ms of idling; the tests that cross a page edge pass hold =
        // 1000.
        for (p in to) { send(DragEvent.ACTION_DRAG_LOCATION, p); Home.idle(hold) }
        send(DragEvent.ACTION_DROP, to.last()); send(DragEvent.ACTION_DRAG_ENDED); Home.idle(1000)
    }

    /**
     * Centre of the drop cell at index in the dragDrop grid, in org's coordinates.
     */
    private fun zone(org: ViewOrg, index: Int) = Home.center(org, org.dragDrop.dropViews[index])
    /**
     * Two pixels from the right edge, at zone 4's height.
     */
    private fun rightEdge(org: ViewOrg) = org.width - 2f to zone(org, 4).second
    /**
     * A view's tranX and tranY pair, or null for anything that is not a BaseView, so assertEquals
     * can compare it with null.
     */
    private fun pos(v: View?) = (v as? BaseView)?.let { it.tranX to it.tranY }
    /**
     * Null when the page or the app is missing.
     */
    private fun onPage(org: ViewOrg, page: Int, pkg: String) =
        Home.appPages(org).getOrNull(page)?.arrLauncher?.firstOrNull { (it.apps as? ItemApplication)?.packageName == pkg }

    @Test
    fun draggingAnIconToAnotherCellLandsThereAndStaysAfterRestart() {
        val org = home()
        val cells = Home.appPages(org)[0].arrLauncher.map { it.tranX to it.tranY }
        // Column of cell 2, two rows down, with cell 4 taken as the first of the next row; with
        // four cells per row this is zone 10 = 2 × 4 + 2.
        val target = cells[2].first to cells[0].second + 2 * (cells[4].second - cells[0].second)
        longPress(org, org.width / 2f, org.height * 0.6f)
        drag(org, icon(org, "com.example.app1"), zone(org, 10))
        assertEquals(target, pos(icon(org, "com.example.app1")))
        assertEquals(View.VISIBLE, icon(org, "com.example.app1").visibility)
        assertEquals(target, pos(onPage(restart(), 0, "com.example.app1")))
    }

    @Test
    fun draggingAnIconOverThePageEdgeMovesItToTheNextPage() {
        val org = home()
        val cells = Home.appPages(org)[0].arrLauncher.map { it.tranX to it.tranY }
        longPress(org, org.width / 2f, org.height * 0.6f)
        drag(org, icon(org, "com.example.app1"), rightEdge(org), zone(org, 5), hold = 1000)
        // currentPage is 2 while the app sits on appPages index 1, so the two count pages
        // differently.
        assertEquals(2, org.currentPage)
        assertEquals(null, onPage(org, 0, "com.example.app1"))
        // The app lands at the same cell on page 1 that index 5 had on page 0.
        assertEquals(cells[5], pos(onPage(org, 1, "com.example.app1")))
        val again = restart()
        assertEquals(null, onPage(again, 0, "com.example.app1"))
        assertEquals(cells[5], pos(onPage(again, 1, "com.example.app1")))
    }

    @Test
    fun draggingAnIconToTheDockAndBackOut() {
        val org = home()
        longPress(org, org.width / 2f, org.height * 0.6f)
        // Dropped on the dock's centre.
        drag(org, icon(org, "com.example.app1"), Home.center(org, org.appsBottom))
        assertEquals(listOf("com.example.app1"), Home.dock(org))
        assertTrue("com.example.app1" !in Home.labelsOnPages(org))
        val again = restart()
        assertEquals(listOf("com.example.app1"), Home.dock(again))
        longPress(again, again.width / 2f, again.height * 0.6f)
        // Dragging the dock's only icon over the right edge and into zone 1 must put it on page 1
        // and empty the dock.
        drag(again, again.appsBottom.arrLauncher[0], rightEdge(again), zone(again, 1), hold = 1000)
        assertEquals(emptyList<String>(), Home.dock(again))
        assertTrue(onPage(again, 1, "com.example.app1") != null)
    }

    /** Opens the folder icon of the first page (outside edit mode) and returns its view. */
    private fun openFolder(org: ViewOrg): ViewShowFolder {
        Home.tap(org, Home.appPages(org)[0].arrLauncher.first { it.apps is ItemFolder })
        Home.idle(ViewConfiguration.getDoubleTapTimeout() + 1000L)
        assertTrue(org.indexOfChild(org.folderView) != -1)
        return org.folderView
    }

    /** A point in the lower part of the open folder's card, where a page of up to six apps leaves room. */
    private fun cardSpot(org: ViewOrg, fx: Float = 0.5f): Pair<Float, Float> {
        val card = org.folderView.card; val a = IntArray(2); val b = IntArray(2)
        card.getLocationInWindow(a); org.getLocationInWindow(b)
        // The card's window position minus org's gives org coordinates; fx sets the point across
        // the card's width and 0.85 its height.
        return a[0] - b[0] + card.width * fx to a[1] - b[1] + card.height * 0.85f
    }

    private fun tapOutsideFolder(org: ViewOrg) {
        val t = SystemClock.uptimeMillis()
        // Down and up near the bottom edge, 50 ms apart, away from the folder card.
        Home.touch(org, MotionEvent.ACTION_DOWN, org.width / 2f, org.height - 5f, t); Home.idle(50)
        Home.touch(org, MotionEvent.ACTION_UP, org.width / 2f, org.height - 5f, t); Home.idle(1000)
    }

    @Test
    fun fullFolderPagesThroughItsAppsAndItsTitleRenamesButNotToEmpty() {
        // Twelve apps are split into folder pages of nine and three.
        val org = homeWithFolder(12)
        val show = openFolder(org)
        val folder = show.folderView
        assertEquals(2, folder.folders.size)
        assertEquals(listOf(9, 3), folder.folders.map { it.apps.size })
        // Swipes from 85% to 15% of the card's width along one line.
        val (x0, y) = cardSpot(org, 0.85f); val x1 = cardSpot(org, 0.15f).first
        val t = SystemClock.uptimeMillis()
        Home.touch(org, MotionEvent.ACTION_DOWN, x0, y, t); Home.idle(16)
        // Five MOVE steps 16 ms apart, each covering a fifth of the way.
        for (k in 1..5) { Home.touch(org, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * k / 5, y, t); Home.idle(16) }
        Home.touch(org, MotionEvent.ACTION_UP, x1, y, t); Home.idle(1000)
        assertEquals(1, folder.currentPage)
        // A translationX of 0 on page 1 means it has settled in place.
        assertEquals(0f, folder.folders[1].translationX)
        // The first pass renames the folder to Work; the second tries an empty name, which must
        // leave Work.
        for (name in listOf("Work", "")) {
            longPress(org, cardSpot(org).first, cardSpot(org).second)
            assertEquals(StatusView.RING, show.status)
            show.title!!.titleEdit.setText(name)
            // Two outside taps are made before the folder view must be gone.
            tapOutsideFolder(org); tapOutsideFolder(org)
            assertEquals(-1, org.indexOfChild(org.folderView))
            val icon = Home.appPages(org)[0].arrLauncher.first { it.apps is ItemFolder }
            assertEquals("Work", icon.apps!!.label)
            assertEquals("Work", icon.label.text.toString())
            // The loop ends after the empty name, so the folder stays closed for the restart.
            if (name.isNotEmpty()) openFolder(org) else break
        }
        // The name stored in the layout must survive a restart.
        assertEquals("Work", restart().let { o -> Home.appPages(o)[0].arrLauncher.first { it.apps is ItemFolder }.apps!!.label })
    }

    @Test
    fun draggingAnAppOutOfATwoAppFolderLeavesBothAppsOnThePage() {
        val org = homeWithFolder(2)
        val show = openFolder(org)
        // A long press inside the card puts the folder in edit mode before its app is dragged.
        longPress(org, cardSpot(org).first, cardSpot(org).second)
        val app = show.folderView.folders[0].apps.first { (it.apps as ItemApplication).packageName == "com.example.app2" }
        // Dragged first to the bottom of org, held 800 ms at each point, then to zone 6.
        drag(org, app, org.width / 2f to org.height - 5f, zone(org, 6), hold = 800)
        assertEquals(-1, org.indexOfChild(org.folderView))
        val page = Home.appPages(org)[0].arrLauncher
        assertTrue(page.none { it.apps is ItemFolder })
        // The folder icon is gone and both apps are on page 0 as plain apps.
        assertEquals(setOf("com.example.app1", "com.example.app2"), page.map { (it.apps as ItemApplication).packageName }.toSet())
    }
}
