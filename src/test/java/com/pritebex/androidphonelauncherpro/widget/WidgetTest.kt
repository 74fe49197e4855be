/*
 * Robolectric tests that drive the launcher's home activity to add, place, edit, rename and remove
 * widgets, then check the result on screen, in saved preferences after a restart, or in the
 * intents the activity started. Each test starts the activity with Home.start, takes its ViewOrg,
 * and works through helpers: openPicker taps "+" and returns the picker, rows reads the picker's
 * preview adapter, and menu long-presses a widget and taps one of its menu rows. Almost every
 * action is followed by Home.idle, and loads that finish later are polled with Thread.sleep, so
 * queued work has run before anything is asserted. ContactsProvider at the end answers contact
 * queries with one fixed person for the contacts test.
 */
package com.pritebex.androidphonelauncherpro.widget

import com.pritebex.androidphonelauncherpro.view.find
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.provider.ContactsContract
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.custom.AvatarMessage
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterBackground
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterFonts
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterWidgetPreview
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick
import com.pritebex.androidphonelauncherpro.view.longapp.custom.ViewItemShortcut
import com.pritebex.androidphonelauncherpro.widget.W_photo.SettingPhoto
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.adapter.ItemWorldClock
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetBattery
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ContactSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.PhotoSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewEditWidget
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewItemCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewItemContact
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.pritebex.androidphonelauncherpro.widget.view.search.ViewSearchWidget
import java.io.File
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
@Config(shadows = [NoWallpaperShadow::class, TextCanvasShadow::class])
class WidgetTest {
    /**
     * A property with a getter reads Home.context afresh on every use instead of capturing it once
     * when the test instance is built.
     */
    private val ctx get() = Home.context

    /** A widget provider installed in the manager the home activity reads. */
    private fun provider(home: Context): AppWidgetProviderInfo {
        // The package is the one the tests install with Home.install, and the first test expects
        // the picker's last row to carry that package name.
        val info = AppWidgetProviderInfo().apply { provider = ComponentName("com.example.notes", "com.example.notes.NoteWidget") }
        // The Robolectric shadow of the manager lists the provider from now on; the tests call
        // this before openPicker.
        shadowOf(AppWidgetManager.getInstance(home)).addInstalledProvider(info)
        return info
    }

    /** Taps "+" and returns the picker shown over the home screen. */
    private fun openPicker(org: ViewOrg): ViewPickWidget {
        // The idle lets the picker be shown before it is read.
        org.addButtonImage.performClick(); Home.idle(500)
        // The field is nullable and set only once the picker is shown, so !! fails the test at
        // once if tapping "+" opened nothing.
        val picker = org.viewPickWidget!!
        assertTrue(picker.isAttachedToWindow)
        return picker
    }

    /**
     * Takes the first RecyclerView that find returns under the picker; the cast throws if that
     * list holds another adapter.
     */
    private fun rows(picker: ViewPickWidget) = find(picker, RecyclerView::class.java).first().adapter as AdapterWidgetPreview

    @Test
    fun pickerListsBuiltInKindsAndSystemProvidersWithSearch() {
        Home.install("com.example.notes", "Notes")
        val home = Home.start().get()
        provider(home)
        val picker = openPicker(home.viewOrg!!)
        val adapter = rows(picker)
        // The expected count is written as a sum of row groups, and the provider registered above
        // must come last.
        assertEquals(1 + 10 + 1, adapter.itemCount)
        assertEquals("com.example.notes", adapter.visibleItems.last()!!.app.packageName)
        // The search view is looked up by a fixed id.
        val search = picker.findViewById<ViewSearchWidget>(701).searchView
        search.expand(); Home.idle(300)
        search.editText!!.setText("note"); Home.idle(300)
        // After filtering by "note" only the provider's row is left; entries may be null, hence
        // the safe calls.
        assertEquals(listOf("com.example.notes"), adapter.visibleItems.map { it?.app?.packageName })
    }

    @Test
    fun builtInWidgetIsPlacedSavedAndShownAfterRestart() {
        // The controller is kept so this activity can be driven through pause, stop and destroy
        // before the second start.
        val controller = Home.start()
        val org = controller.get().viewOrg!!
        assertTrue(place(org, 8).apps is ItemWidgetBattery)
        // The preferences are read under the name "Prefe" in private mode.
        val prefs = ctx.getSharedPreferences("Prefe", Context.MODE_PRIVATE)
        // Polls up to 50 times, 100 ms of sleep plus 50 ms of idle each, about 7.5 s in all, until
        // some value under a "page_" key mentions "Battery"; if it never does, the loop just ends
        // and the check after the restart fails.
        for (i in 0 until 50) { if (prefs.all.filterKeys { it.startsWith("page_") }.values.any { "Battery" in it.toString() }) break; Thread.sleep(100); Home.idle(50) }
        // The activity is destroyed before the next start, so the second ViewOrg can only show
        // what was saved.
        controller.pause().stop().destroy()
        val again = Home.start().get().viewOrg!!
        assertTrue(widgets(again).any { it.apps is ItemWidgetBattery })
    }

    @Test
    fun widgetGoesToAnotherPageWhenThePagesFreeBlockIsNotWhereWidgetsAnchor() {
        (1..5).forEach { Home.install("com.example.app$it", "App $it") }
        val org = Home.start().get().viewOrg!!
        // With five apps installed, all of them are on the first app page, as the next check
        // requires.
        val first = Home.appPages(org)[0]
        assertEquals(5, first.arrLauncher.size)
        val widget = place(org, 8)
        // The widget must land off this page without pushing any of the five apps out.
        assertTrue(widget !in first.arrLauncher)
        assertEquals(5, first.arrLauncher.size)
    }

    @Test
    fun systemWidgetIsBoundAndShownOrBindIsAsked() {
        Home.install("com.example.notes", "Notes")
        val home = Home.start().get()
        val info = provider(home)
        val widgets = AppWidgetManager.getInstance(home)
        val org = home.viewOrg!!
        // With binding refused by the shadow, the launcher cannot bind the widget itself and must
        // ask through ACTION_APPWIDGET_BIND.
        shadowOf(widgets).setAllowedToBindAppWidgets(false)
        var picker = openPicker(org)
        // A real provider info is passed here, unlike the built-in rows, which pass null.
        picker.addWidget(rows(picker).visibleItems.last(), info); Home.idle(500)
        org.settingWidget!!.llAdd.performClick(); Home.idle(1000)
        // nextStartedActivity takes the intent off the shadow's queue, so it is checked once only.
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_BIND, shadowOf(home).nextStartedActivity.action)
        // While the bind is only asked for, no system widget may be placed.
        assertTrue(widgets(org).none { it.apps is ItemWidgetSystem })

        // Second round on the same screen: with binding allowed the widget is bound and placed
        // directly.
        shadowOf(widgets).setAllowedToBindAppWidgets(true)
        picker = openPicker(org)
        picker.addWidget(rows(picker).visibleItems.last(), info); Home.idle(500)
        org.settingWidget!!.llAdd.performClick(); Home.idle(1000)
        val placed = widgets(org).single { it.apps is ItemWidgetSystem }
        // The placed item's widgetId is converted with toInt before it is used as an
        // AppWidgetManager id.
        val id = (placed.apps as ItemWidgetSystem).widgetId.toInt()
        // The bound id must lead back to the provider that was picked.
        assertEquals(info.provider, widgets.getAppWidgetInfo(id).provider)
        assertTrue(find(placed, WidgetView::class.java).isNotEmpty())
    }

    /** Long-presses [w] and taps the menu row whose label holds [action]. */
    private fun menu(org: ViewOrg, w: View, action: String) {
        // Home.center gives the widget's centre in the ViewOrg's coordinates, where both touches
        // are sent.
        val (x, y) = Home.center(org, w)
        val t = SystemClock.uptimeMillis()
        // Holding down longer than the system long-press timeout, plus 300 ms, makes the press
        // count as long; down and up share the down time t.
        Home.touch(org, MotionEvent.ACTION_DOWN, x, y, t); Home.idle(ViewConfiguration.getLongPressTimeout() + 300L)
        Home.touch(org, MotionEvent.ACTION_UP, x, y, t); Home.idle(500)
        // single() requires exactly one long-click menu; its rows are matched case-insensitively
        // on their joined texts.
        find(find(org, ViewLongClick::class.java).single().menuLayout, ViewItemShortcut::class.java)
            .first { Home.texts(it).joinToString().contains(action, true) }.performClick(); Home.idle(1000)
    }

    @Test
    fun placedWidgetIsRenamedAndRemovedThroughTheirDialogs() {
        val controller = Home.start()
        val org = controller.get().viewOrg!!
        val w = place(org, 8)
        menu(org, w, "Rename")
        val rename = ShadowDialog.getLatestDialog()
        find(rename.window!!.decorView, EditText::class.java).single().setText("Power")
        // The view with id 123 is the one the test clicks in both the rename and the delete
        // dialog.
        rename.findViewById<View>(123).performClick(); Home.idle(1000)
        assertEquals("Power", w.label.text.toString())
        // Both the label on screen and the item behind it must carry the new name.
        assertEquals("Power", w.apps!!.label)
        // Sleeping and idling gives the rename time to be saved before the activity is destroyed.
        Thread.sleep(1000); Home.idle(100)
        controller.pause().stop().destroy()
        val again = Home.start().get().viewOrg!!
        val saved = widgets(again).single { it.apps is ItemWidgetBattery }
        // The name must survive the restart, read back from the saved item.
        assertEquals("Power", saved.apps!!.label)

        menu(again, saved, "Delete")
        ShadowDialog.getLatestDialog().findViewById<View>(123).performClick(); Home.idle(1000)
        // After deleting the only widget, no widget is left.
        assertTrue(widgets(again).isEmpty())
    }

    @Test
    fun clockEditorPicksACityThatTheWidgetThenDraws() {
        val org = Home.start().get().viewOrg!!
        val w = place(org, 1, page = 1)
        tapToEdit(org, w)
        val editor = find(org, ViewEditWidget::class.java).single()
        // The first city row's first child opens the city picker.
        find(editor, ViewItemCity::class.java).first().getChildAt(0).performClick(); Home.idle(500)
        val cities = find(org, ViewPickCity::class.java).single()
        // Waits up to 30 rounds of 100 ms sleep and 50 ms idle for the time zones to load before
        // filtering.
        repeat(30) { if (cities.adapter.allZones.isEmpty()) { Thread.sleep(100); Home.idle(50) } }
        // Filtering by "Tokyo" must leave exactly one row, or single() on the next line fails.
        find(cities, EditText::class.java).single().setText("Tokyo"); Home.idle(500)
        find(cities, ItemWorldClock::class.java).single().performClick(); Home.idle(1000)
        // Tapping the editor itself applies the choice and closes it, as the last check shows.
        editor.performClick(); Home.idle(1500)
        assertEquals("Tokyo", (w.apps as ItemWidgetClock).firstTime.shortName)
        // The failure message is the full list of drawn texts, which helps when the short name is
        // missing.
        assertTrue(drawn(w).toString(), drawn(w).any { it.startsWith("\"TOK\"") })
        assertTrue(org.indexOfChild(editor) == -1 && !editor.isAttachedToWindow)
    }

    @Test
    fun photoWidgetTakesThePickedImagesInTheSheetAndItsEditor() {
        val controller = Home.start()
        val home = controller.get()
        val org = home.viewOrg!!
        // Takes the next ACTION_GET_CONTENT request, writes a three-byte file into the cache
        // folder and hands its file Uri back as RESULT_OK; each call uses up one request.
        fun answer(name: String) {
            val request = shadowOf(home).nextStartedActivityForResult
            assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
            val file = File(home.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
            shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file))); Home.idle(500)
        }
        org.addButtonImage.performClick(); Home.idle(500)
        val picker = org.viewPickWidget!!
        // Row 8 is a built-in kind, so no provider info is passed; the sheet it opens must be a
        // SettingPhoto.
        picker.addWidget(rows(picker).visibleItems[8], null); Home.idle(500)
        val sheet = org.settingWidget as SettingPhoto
        // The first child of the view with id 11111 starts the image request that answer then
        // fulfils.
        sheet.findViewById<View>(11111).let { (it as android.view.ViewGroup).getChildAt(0) }.performClick(); Home.idle(300)
        answer("one.jpg")
        sheet.llAdd.performClick(); Home.idle(1000)
        val w = widgets(org).single { it.apps is ItemWidgetPhoto }
        val photos = (w.apps as ItemWidgetPhoto).photos
        assertEquals(1, photos.size)
        // The saved path must hold the same three bytes that were handed back.
        assertTrue(File(photos[0]).readBytes().contentEquals(byteArrayOf(1, 2, 3)))

        // The photos list captured above is checked again at the end, so the editor must add to
        // that same list rather than replace it.
        tapToEdit(org, w)
        val edit = find(org, PhotoSetting::class.java).single()
        // The last image in the editor's title row asks for another image.
        find(edit.llTitle, ImageView::class.java).last().performClick(); Home.idle(300)
        answer("two.jpg")
        find(org, ViewEditWidget::class.java).single().performClick(); Home.idle(1500)
        assertEquals(2, photos.size)
    }

    @Test
    fun contactsEditorPutsThePickedContactOnTheWidgetWhichOpensItOnTap() {
        // Reading contacts needs this permission, granted to the application before the activity
        // starts.
        shadowOf(Home.context as android.app.Application).grantPermissions(android.Manifest.permission.READ_CONTACTS)
        // Registers ContactsProvider under the contacts authority, so contact queries return its
        // single row.
        Robolectric.setupContentProvider(ContactsProvider::class.java, ContactsContract.AUTHORITY)
        val home = Home.start().get()
        val org = home.viewOrg!!
        val w = place(org, 9)
        tapToEdit(org, w)
        find(find(org, ContactSetting::class.java).single(), ViewItemContact::class.java).single().performClick(); Home.idle(500)
        val picker = find(org, ViewPickContact::class.java).single()
        // Waits up to 30 rounds of 100 ms sleep and 50 ms idle for the contacts to load.
        repeat(30) { if (picker.adapter.contacts.isEmpty()) { Thread.sleep(100); Home.idle(50) } }
        // Contact rows are also ItemWorldClock views; with one contact there is exactly one.
        find(picker, ItemWorldClock::class.java).single().performClick(); Home.idle(1000)
        find(org, ViewEditWidget::class.java).single().performClick(); Home.idle(1500)
        assertTrue(Home.texts(w).toString(), "Bob Stone" in Home.texts(w))

        org.titleText.performClick(); Home.idle(500)
        val avatar = find(w, AvatarMessage::class.java).single()
        // The avatar is tapped through Home.tap on the ViewOrg rather than with performClick.
        Home.tap(org, avatar); Home.idle(1000)
        val opened = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened?.action)
        // The opened Uri ends in "42", the CONTACT_ID the provider returns.
        assertEquals(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "42"), opened?.data)
    }

    @Test
    fun batteryEditorBackgroundChoiceShowsOnTheWidget() {
        val org = Home.start().get().viewOrg!!
        val w = place(org, 8)
        tapToEdit(org, w)
        val editor = find(org, CustomWidgetBattery::class.java).single()
        val list = editor.rv!!
        val adapter = list.adapter as AdapterBackground
        // Picks the last row that has a preset colour; -1 if none has, which would break the
        // scroll below.
        val pick = adapter.visibleItems.indexOfLast { it?.colorDefault != null }
        // Scrolling first binds a holder at that position; findViewHolderForAdapterPosition gives
        // null for a row that is not bound, and the cast would throw.
        list.scrollToPosition(pick); Home.idle(500)
        (list.findViewHolderForAdapterPosition(pick) as AdapterBackground.Holder).imageView.performClick(); Home.idle(300)
        // The image drawn from R.drawable.delete applies the edit and closes the editor, which the
        // last check confirms.
        find(editor, ImageView::class.java).first { shadowOf(it.drawable).createdFromResId == R.drawable.delete }.performClick(); Home.idle(1500)
        val colour = adapter.visibleItems[pick]!!.colorDefault!!
        val item = w.apps as ItemWidgetBattery
        // The three colours of the chosen preset become the widget's first, second and third
        // colours, in that order.
        assertEquals(listOf(colour.colorStart, colour.colorCenter, colour.colorEnd), listOf(item.firstColor, item.secondColor, item.thirdColor))
        assertTrue(org.indexOfChild(editor) == -1)
    }

    @Test
    fun countdownEditorFontTabSetsTheFontTheWidgetDrawsWith() {
        val org = Home.start().get().viewOrg!!
        val w = place(org, 5)
        tapToEdit(org, w)
        val editor = find(org, CustomWidgetCountdown::class.java).single()
        // Opens the font tab by matching the text of the font_name string resource.
        find(editor, android.widget.TextView::class.java).first { it.text.toString() == Home.context.getString(R.string.font_name) }.performClick(); Home.idle(500)
        val fonts = editor.rv!!.adapter as AdapterFonts
        // Index 1 is used for the font list, the scroll and the holder alike, so the chosen font
        // and the tapped row are the same.
        val font = fonts.fontFiles!![1]
        editor.rv!!.scrollToPosition(1); Home.idle(300)
        (editor.rv!!.findViewHolderForAdapterPosition(1) as AdapterFonts.Holder).fontNameView.performClick(); Home.idle(300)
        find(editor, ImageView::class.java).first { shadowOf(it.drawable).createdFromResId == R.drawable.delete }.performClick(); Home.idle(1500)
        // The widget's font must equal the chosen entry.
        assertEquals(font, (w.apps as ItemWidgetCountdown).fontName)
    }
}

/** The contacts: one person with a number. */
class ContactsProvider : RowsProvider({
    /**
     * A single row with number, display name and CONTACT_ID; the contacts test expects both the
     * name and the id "42".
     */
    listOf(mapOf(ContactsContract.CommonDataKinds.Phone.NUMBER to "555-0101", ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME to "Bob Stone",
        ContactsContract.CommonDataKinds.Phone.CONTACT_ID to "42"))
})
