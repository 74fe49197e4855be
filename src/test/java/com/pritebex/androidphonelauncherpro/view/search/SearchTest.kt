/*
 * Drives the search screen under Robolectric. Apps are installed through Home, HOME is started,
 * the page dots are clicked to open search, and text is typed into its field. Each test then
 * checks which sections show and which intent a click starts. ContactsStub serves fixed phone rows
 * under the contacts authority for the test that grants READ_CONTACTS; without that grant, the
 * contact section shows a permission button instead. Other tests cover the upward swipe on HOME
 * that opens search and the App Library grouping reached from the same setup.
 */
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
import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.CommonDataKinds.Phone
import org.robolectric.Robolectric
import android.os.SystemClock
import android.view.MotionEvent

/** The contacts provider's phone rows (id, name, number, type) for the search to read. */
class ContactsStub : ContentProvider() {
    override fun onCreate() = true
    /**
     * Answers every URI with the same five columns, whatever projection is asked for. When args is
     * given, only rows whose contact id equals args[0] are returned, so a lookup by id yields just
     * that contact's numbers.
     */
    override fun query(uri: Uri, p: Array<String>?, sel: String?, args: Array<String>?, sort: String?): Cursor {
        // The column order must match the row arrays below, plus the photo column, which is always
        // null.
        val c = MatrixCursor(arrayOf(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE, Phone.PHOTO_URI))
        // Four rows for three contacts. Contact 2 has two numbers of different types, and contact
        // 3's name is its own number, so a digit query matches it by both name and number.
        listOf(arrayOf("1", "Anna Berg", "5550101", 2), arrayOf("2", "Bob Anders", "5550202", 2), arrayOf("2", "Bob Anders", "5550203", 1),
            arrayOf("3", "5550303", "5550303", 2)).filter { args == null || it[0] == args[0] }.forEach { c.addRow(arrayOf(*it, null)) }
        return c
    }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    /**
     * Writes are ignored and report zero rows changed.
     */
    override fun delete(uri: Uri, sel: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, sel: String?, args: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class SearchTest {
    /**
     * Installs three apps, starts HOME and clicks dotPager to open search. The as cast throws if
     * searchView is not a ViewSearch.
     */
    private fun openSearch(): Pair<ViewOrg, ViewSearch> {
        Home.install("com.example.mail", "Mail")
        Home.install("com.example.maps", "Maps")
        Home.install("com.example.notes", "Notes")
        val org = Home.start().get().viewOrg!!
        // Idles long enough for the search view to open before it is used.
        org.dotPager.performClick(); Home.idle(1000)
        return org to org.searchView as ViewSearch
    }

    /**
     * Replaces the whole text rather than appending to it, then idles 500 ms before the sections
     * are read.
     */
    private fun type(search: ViewSearch, text: String) { search.searchEdit.setText(text); Home.idle(500) }

    /**
     * Returns the package names of the visible app rows in display order. Hidden rows stay in
     * itemViews and are skipped, and rows without an app are dropped.
     */
    private fun shownApps(search: ViewSearch) =
        search.searchApp.itemViews.filter { it.visibility == View.VISIBLE }.mapNotNull { (it as ItemAppSearch).app?.packageName }

    @Test
    fun swipingUpOnHomeOpensTheSearch() {
        Home.install("com.example.mail", "Mail")
        val org = Home.start().get().viewOrg!!
        // All touch events share the down time t.
        val x = org.width / 2f; val t = SystemClock.uptimeMillis()
        Home.touch(org, MotionEvent.ACTION_DOWN, x, org.height * 0.7f, t); Home.idle(16)
        // Five moves of 8% of the height each take the finger from 70% to 30% (0.7 - 0.08 × 5 =
        // 0.3), matching the up event. The 16 ms idles space the moves out.
        for (k in 1..5) { Home.touch(org, MotionEvent.ACTION_MOVE, x, org.height * (0.7f - 0.08f * k), t); Home.idle(16) }
        Home.touch(org, MotionEvent.ACTION_UP, x, org.height * 0.3f, t); Home.idle(1000)
        // isShown is true only if the view and all of its parents are visible.
        assertTrue(org.searchView!!.isShown)
    }

    @Test
    fun typingFindsAppsByNameAndOpensTheOneTapped() {
        val (_, search) = openSearch()
        type(search, "ma")
        // Both mail and maps contain ma. They are compared as a set because their order is not
        // checked.
        assertEquals(setOf("com.example.mail", "com.example.maps"), shownApps(search).toSet())
        type(search, "note")
        // Compared as a list because exactly one app must remain.
        assertEquals(listOf("com.example.notes"), shownApps(search))
        // The first visible row is the notes app just checked.
        search.searchApp.itemViews.first { it.visibility == View.VISIBLE }.performClick(); Home.idle(1000)
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        assertEquals(ComponentName("com.example.notes", "com.example.notes.Main"), started.component)
    }

    @Test
    fun searchTextOffersWebSearchAndMaps() {
        val (_, search) = openSearch()
        // A query with a space checks that the space is encoded as + in both URIs.
        type(search, "pizza place")
        val app = shadowOf(Home.context as android.app.Application)
        // thirdItem must start a web search for the query, and firstItem a geo URI at 0,0 with the
        // query. Each started intent is read right after its click.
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
        // Clears the text after a search to check the return to the empty state, not just the
        // initial one.
        type(search, "")
        assertEquals(View.VISIBLE, search.suggestView.visibility)
        assertEquals(View.GONE, search.searchText.visibility)
    }

    @Test
    fun withoutContactsPermissionTheContactSectionAsksForIt() {
        val (_, search) = openSearch()
        // Without READ_CONTACTS granted, the contact section still shows for a query.
        type(search, "anna")
        assertEquals(View.VISIBLE, search.searchContact.visibility)
        search.searchContact.permissionButton.performClick(); Home.idle(1000)
        val started = shadowOf(Home.context as android.app.Application).nextStartedActivity
        // The button must start an activity whose class name contains Dexter. started may be null,
        // hence orEmpty, and the assertion message shows what was started.
        assertTrue(started?.component?.className.orEmpty(), started?.component?.className.orEmpty().contains("Dexter"))
    }

    @Test
    fun appLibraryGroupsInstalledAppsByCategory() {
        // Installed before openSearch starts HOME, so the music app is present when the pages are
        // built.
        Home.install("com.example.music", "Music Player")
        val (org, _) = openSearch()
        // The App Library is the last page.
        val library = org.pages.last() as PageLibraryView
        // Uses the same grouping as the library tests: the first entry of lst is dropped, and
        // category numbers map to package names.
        val groups = library.lst.drop(1).associate { lib -> lib.itemCategory?.category to lib.apps.map { it.packageName } }
        assertTrue(groups.toString(), groups[6]!!.contains("com.example.maps"))
        assertTrue(groups.toString(), groups[1]!!.contains("com.example.music"))
        // Uses the identity check !==, so maps may appear only in the list stored under key 6;
        // another group with equal content would still count as a second group.
        assertTrue(groups.toString(), groups.values.none { "com.example.maps" in it && it !== groups[6] })
    }

    @Test
    fun withContactsPermissionTypingFindsContactsByNameOrNumberAndCallsOrMessagesThem() {
        // The grant and the provider under com.android.contacts are both set before openSearch
        // starts HOME.
        shadowOf(Home.context as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        Robolectric.setupContentProvider(ContactsStub::class.java, "com.android.contacts")
        val (_, search) = openSearch()
        // Waits in real time and then idles before any text is typed.
        Thread.sleep(500); Home.idle(500)
        val contacts = search.searchContact
        // Returns the names of the visible contact rows. itemViews entries are nullable, hence the
        // !!.
        fun shown() = contacts.itemViews.filter { it!!.visibility == View.VISIBLE }.map { it!!.nameText.text.toString() }
        // and matches exactly one contact's name, and that contact shows once even though it has
        // two number rows.
        type(search, "and")
        assertEquals(View.GONE, contacts.permissionButton.visibility)
        assertEquals(listOf("Bob Anders"), shown())
        // 0303 matches only the third contact, whose name is that same number.
        type(search, "0303")
        assertEquals(listOf("5550303"), shown())
        type(search, "ann")
        assertEquals(listOf("Anna Berg"), shown())
        val row = contacts.itemViews[0]!!
        val app = shadowOf(Home.context as android.app.Application)
        // The view with id 45 in the row opens the contact by its id, 1. The message button then
        // sends an SMS to the contact's first number.
        row.findViewById<View>(45).performClick()
        assertEquals("content://com.android.contacts/contacts/1", app.nextStartedActivity.dataString)
        row.messageButton.performClick()
        assertEquals("sms:5550101", app.nextStartedActivity.dataString)
        // With no match, the whole contact section is hidden, not just its rows.
        type(search, "zzz")
        assertEquals(View.GONE, contacts.visibility)
    }
}
