/*
 * Drives the App Library end to end under Robolectric through the Home helpers. Each test installs
 * fake apps, starts HOME, swipes to the last page, then taps, types and clicks as a user would,
 * and checks the views and the activity that gets started. install() adds the apps, library()
 * reaches the library page, and categoryApps() reads how the apps are grouped. One test also moves
 * an app to a new category in the settings activity, restarts HOME, and checks that the library
 * shows the app in its new group.
 */
package com.pritebex.androidphonelauncherpro.view.page

import android.app.AlertDialog
import android.content.ComponentName
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLibraryActivity
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.ui.custom.ViewItemLibrary
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.find
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import android.content.pm.PackageManager
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.view.page.library.ViewMore
import com.pritebex.androidphonelauncherpro.view.viewmore.ViewShowLibrary
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class AppLibraryTest {
    /**
     * Installs six apps. Each package is com.example. plus the name in lower case with spaces
     * removed, so "City Maps" becomes com.example.citymaps. Four of the names contain Maps, which
     * the More-tile test relies on.
     */
    private fun install() = listOf("Maps", "City Maps", "Bike Maps", "Hike Maps", "Music Player", "Notes")
        .forEach { Home.install("com.example." + it.replace(" ", "").lowercase(), it) }

    /** Starts HOME and swipes to its last page, the App Library. */
    private fun library(): Pair<ViewOrg, PageLibraryView> {
        // Each call starts a new HOME. The !! fails the test at once if HOME has no ViewOrg.
        val org = Home.start().get().viewOrg!!
        // Swipes with direction -1 until currentPage reaches the last index. With three pages this
        // takes two swipes, from 0 to 2. The last page is then read as the library.
        while (org.currentPage < org.pages.size - 1) Home.swipe(org, -1)
        return org to org.libraryPage
    }

    /**
     * Maps each category number to its group's package names, leaving out the first entry of lst.
     * If two groups share a key, only the last one is kept; a group without itemCategory is keyed
     * by null.
     */
    private fun categoryApps(page: PageLibraryView) =
        page.lst.drop(1).associate { lib -> lib.itemCategory?.category to lib.apps.map { it.packageName } }

    /**
     * Sleeps on the real clock and then idles the looper for the same time, so work that does not
     * run on the looper gets real time before posted callbacks run.
     */
    private fun idle(ms: Long = 300) { Thread.sleep(ms); Home.idle(ms) }

    @Test
    fun settingsMoveAnAppToTheCategoryPickedAndTheLibraryShowsItThere() {
        install()
        val pm = Home.context.packageManager
        // Reads the launcher's package info, with activities and services, before Home.install
        // registers the package under the label Launcher; it is installed again right after.
        val own = pm.getPackageInfo(Home.context.packageName, PackageManager.GET_ACTIVITIES or PackageManager.GET_SERVICES)
        Home.install(Home.context.packageName, "Launcher")
        shadowOf(pm).installPackage(own)
        val home = Home.start()
        val org = home.get().viewOrg!!
        // the launcher's own icon hands HOME's app list to its settings screens
        Home.tap(org, Home.appPages(org)[0].arrLauncher.first { (it.apps as? ItemApplication)?.packageName == Home.context.packageName })
        Home.idle(1000)
        val activity = Robolectric.buildActivity(AppLibraryActivity::class.java).setup().get()
        // Ten rounds of 300 ms, about three seconds in all, before the settings list is read.
        repeat(10) { idle() }
        val list = activity.librarySettingView.recyclerView
        // This is the notes app's position in the settings adapter. If no holder is bound there,
        // the !! in row() fails the test.
        val at = activity.librarySettingView.categoryAdapter!!.apps.indexOfFirst { it.packageName == "com.example.notes" }
        // Looks the holder up again on each call, because the holder bound at that position can
        // change after the list rebinds.
        fun row() = list.findViewHolderForAdapterPosition(at)!!.itemView as ViewItemLibrary
        // Before any change, the notes app shows the tip_other category title.
        assertEquals(activity.getString(R.string.tip_other), row().titleText.text.toString())
        row().titleText.performClick(); idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val photos = activity.getString(R.string.tip_cat_image)
        // Searches the whole dialog list for the text equal to tip_cat_image and clicks it.
        find(dialog.findViewById(R.id.recyclerView), MyLanguageTextView::class.java).first { it.text.toString() == photos }.performClick()
        // Picking that category sets selectedIndex to 3, the same number the library later uses as
        // the group key.
        assertEquals(3, activity.librarySettingView.selectedIndex)
        // Confirming applies the choice; the long idle lets the row rebind with its new title.
        dialog.findViewById<View>(R.id.btnConfirm).performClick(); idle(1000)
        assertEquals(photos, row().titleText.text.toString())
        // Tears HOME down so that library() starts a new instance with its library built again.
        home.pause().stop().destroy()
        val groups = categoryApps(library().second)
        // The notes app must be in group 3 and in no other group, so it was moved rather than
        // copied.
        assertTrue(groups.toString(), "com.example.notes" in groups[3].orEmpty())
        assertTrue(groups.toString(), groups.filterKeys { it != 3 }.values.none { "com.example.notes" in it })
    }

    @Test
    fun moreTileOpensTheWholeCategoryAndStartsTheAppTapped() {
        install()
        val (org, page) = library()
        // The group keyed 6 holds the four apps with Maps in their names, and it is expected to
        // show exactly one ViewMore tile.
        val maps = page.lst.first { it.itemCategory?.category == 6 }
        val more = find(maps, ViewMore::class.java).single()
        Home.tap(org, more.icon); Home.idle(1000)
        // Tapping More adds exactly one ViewShowLibrary to the container, listing the whole group.
        val shown = find(org.container, ViewShowLibrary::class.java).single()
        val tiles = find(shown.libraryPage, ViewApp::class.java)
        val pkgs = tiles.map { (it.apps as ItemApplication).packageName!! }
        // The tiles are sorted first because their order is not under test.
        assertEquals(listOf("com.example.bikemaps", "com.example.citymaps", "com.example.hikemaps", "com.example.maps"), pkgs.sorted())
        tiles[pkgs.indexOf("com.example.hikemaps")].performClick(); Home.idle(1000)
        // The recorded intent's component must be the tapped app's package plus .Main.
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertEquals(ComponentName("com.example.hikemaps", "com.example.hikemaps.Main"), started.component)
    }

    @Test
    fun librarySearchFiltersByNameAndStartsTheAppTapped() {
        install()
        val (org, page) = library()
        // Opens the library's search; the edit text is used only after this tap.
        Home.tap(org, page.viewSearch.searchBar!!); Home.idle(1000)
        page.viewSearch.editText!!.setText("mus"); Home.idle(1000)
        val list = page.layoutSearchApp.recyclerView
        assertEquals(View.VISIBLE, page.layoutSearchApp.visibility)
        // The query mus leaves two adapter items, and the item at position 1 must open the music
        // player.
        assertEquals(2, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick(); Home.idle(1000)
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertEquals(ComponentName("com.example.musicplayer", "com.example.musicplayer.Main"), started.component)
    }
}
