package com.pritebex.androidphonelauncherpro.view.search

import android.content.ComponentName
import android.content.Intent
import android.view.View
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemAppSearch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class SearchTest {
    private fun openSearch(): Pair<ViewOrg, ViewSearch> {
        Home.install("com.example.mail", "Mail")
        Home.install("com.example.maps", "Maps")
        Home.install("com.example.notes", "Notes")
        val org = Home.start().get().viewOrg!!
        org.dotPager.performClick(); Home.idle(1000)
        return org to org.searchView as ViewSearch
    }

    private fun type(search: ViewSearch, text: String) { search.searchEdit.setText(text); Home.idle(500) }

    private fun shownApps(search: ViewSearch) =
        search.searchApp.itemViews.filter { it.visibility == View.VISIBLE }.mapNotNull { (it as ItemAppSearch).app?.packageName }

    @Test
    fun typingFindsAppsByNameAndOpensTheOneTapped() {
        val (_, search) = openSearch()
        type(search, "ma")
        assertEquals(setOf("com.example.mail", "com.example.maps"), shownApps(search).toSet())
        type(search, "note")
        assertEquals(listOf("com.example.notes"), shownApps(search))
        search.searchApp.itemViews.first { it.visibility == View.VISIBLE }.performClick(); Home.idle(1000)
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertEquals(ComponentName("com.example.notes", "com.example.notes.Main"), started.component)
    }

    @Test
    fun searchTextOffersWebSearchAndMaps() {
        val (_, search) = openSearch()
        type(search, "pizza place")
        val app = shadowOf(Home.context as android.app.Application)
        search.searchText.thirdItem.performClick()
        assertEquals("http://www.google.com/search?q=pizza+place", app.nextStartedActivity.dataString)
        search.searchText.firstItem.performClick()
        val maps = app.nextStartedActivity
        assertEquals("geo:0,0?q=pizza+place", maps.dataString)
        assertEquals(Intent.ACTION_VIEW, maps.action)
    }

    @Test
    fun emptyQueryShowsSuggestions() {
        val (_, search) = openSearch()
        type(search, "ma")
        type(search, "")
        assertEquals(View.VISIBLE, search.suggestView.visibility)
        assertEquals(View.GONE, search.searchText.visibility)
    }

    @Test
    fun withoutContactsPermissionTheContactSectionAsksForIt() {
        val (_, search) = openSearch()
        type(search, "anna")
        assertEquals(View.VISIBLE, search.searchContact.visibility)
        search.searchContact.permissionButton.performClick(); Home.idle(1000)
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertTrue(started?.component?.className.orEmpty(), started?.component?.className.orEmpty().contains("Dexter"))
    }

    @Test
    fun appLibraryGroupsInstalledAppsByCategory() {
        Home.install("com.example.music", "Music Player")
        val (org, _) = openSearch()
        val library = org.pages.last() as PageLibraryView
        val groups = library.lst.drop(1).associate { lib -> lib.itemCategory?.category to lib.apps.map { it.packageName } }
        assertTrue(groups.toString(), groups[6]!!.contains("com.example.maps"))
        assertTrue(groups.toString(), groups[1]!!.contains("com.example.music"))
        assertTrue(groups.toString(), groups.values.none { "com.example.maps" in it && it !== groups[6] })
    }
}
