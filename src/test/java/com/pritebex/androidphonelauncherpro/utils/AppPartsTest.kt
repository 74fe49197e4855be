/*
 * Checks launcher pieces through the screens that use them: the home menu activity's exit rating,
 * picture slider, insets, privacy and update prompts, the splash routing, the notification
 * settings' dark theme, and contact search. FakeContacts serves the address-book rows the search
 * test reads. StoreHasUpdateShadow swaps the update-manager factory of the Play library for one
 * that returns that library's own fake, set to report an update. Each test opens its activities
 * through open, which sets them up and then calls Home.idle(1000). App settings are changed with
 * MyLauncherApp.saveAppDetails before the screen that reads them opens.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.LanguageActivity
import com.pritebex.androidphonelauncherpro.act.MyHoemAtivity
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch
import com.pritebex.androidphonelauncherpro.view.search.ViewShowPhone
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemContactSearch
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.willy.ratingbar.ScaleRatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowToast

/** Address book rows (contact id, name, number) served under the contacts authority, filtered by contact id. */
private class FakeContacts : ContentProvider() {
    /**
     * Reports the provider as loaded so the resolver can use it.
     */
    override fun onCreate() = true
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
        MatrixCursor(arrayOf("contact_id", "display_name", "data1", "photo_uri", "data2")).apply {
            // Only args[0] is compared with the contact id and the selection text is ignored, so a
            // query for contact 1 returns both of Anna's numbers, and a query without args returns
            // all four rows.
            rows.filter { args == null || it[0] == args[0] }.forEach { addRow(arrayOf(it[0], it[1], it[2], null, 2)) }
        }
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Contact 1 has two numbers, contact 2 has an accented name, and contact 3 has no name.
         */
        val rows = listOf(arrayOf("1", "Anna Smith", "555-0101"), arrayOf("1", "Anna Smith", "555-0102"), arrayOf("2", "José Díaz", "555-0200"), arrayOf("3", null, "555-0300"))
    }
}

/** The store reports version 12 of this app (version code 11) as an update (the Play library's own fake). */
@Implements(AppUpdateManagerFactory::class)
class StoreHasUpdateShadow {
    companion object {
        @JvmStatic @Implementation
        fun create(context: Context): AppUpdateManager = FakeAppUpdateManager(context).apply { setUpdateAvailable(12) }
    }
}

/** Parts the cleanup left merged, outlined, renamed or missing, run through the screens that use them. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoWallpaperShadow::class])
class AppPartsTest {
    /**
     * Home.context is the application context that the shared Home helpers use.
     */
    private val app get() = Home.context

    @Before
    fun reset() { ScreenIntentHandler.lastShowTime = 0L }

    /**
     * setup drives the activity to resumed; Home.idle(1000) then runs its posted work.
     */
    private fun <T : Activity> open(type: Class<T>): T = Robolectric.buildActivity(type).setup().get().also { Home.idle(1000) }

    /**
     * The timings add up: 1 star at 350 ms after back, 5 stars at 1150 ms and none at 1850 ms.
     */
    @Test
    fun exitSheetStarsStepUpToFiveThenClear() {
        val menu = open(MyHoemAtivity::class.java)
        menu.onBackPressed()
        val stars = menu.ratingSheet!!.findViewById<ScaleRatingBar>(R.id.rbExit)!!
        Home.idle(350)
        assertEquals(1f, stars.rating)
        Home.idle(800)
        assertEquals(5f, stars.rating)
        Home.idle(700)
        assertEquals(0f, stars.rating)
    }

    @Test
    fun menuPicturesPageEveryThreeSecondsWithTheirDotAndWrap() {
        val menu = open(MyHoemAtivity::class.java)
        val slider = menu.findViewById<RecyclerView>(R.id.rcvSlider)
        val dots = menu.findViewById<RecyclerView>(R.id.rcvDots)
        // Drawables loaded from one resource share a constant state, so the selected dot is the
        // one whose image has this state.
        val selected = menu.resources.getDrawable(R.drawable.ic_protection_style_funny_3, null).constantState
        fun shown() = (slider.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        fun dot() = (0 until dots.childCount).single { (dots.getChildAt(it).findViewById<ImageView>(R.id.image).drawable.constantState) == selected }
        val picture = slider.getChildAt(0).findViewById<ImageView>(R.id.image)
        // Real sleeps are mixed with idling, up to 50 rounds, until the first picture has a
        // drawable.
        repeat(50) { if (picture.drawable == null) { Thread.sleep(100); Home.idle() } }
        assertNotNull(picture.drawable)
        assertEquals(0 to 0, shown() to dot())
        // One page per 3 s: after 3000 ms, picture 1 and dot 1 are shown.
        Home.idle(3000)
        assertEquals(1 to 1, shown() to dot())
        // 12 s more makes five advances from the start; landing back on 0 while one advance
        // reached 1 means the slider wraps after five pictures.
        Home.idle(12000)
        assertEquals(0 to 0, shown() to dot())
    }

    @Test
    fun menuRootIsPaddedBySystemBars() {
        val root = open(MyHoemAtivity::class.java).findViewById<View>(R.id.main)
        // A 24 px status bar on top and a 48 px navigation bar at the bottom are dispatched
        // straight to the root.
        ViewCompat.dispatchApplyWindowInsets(root, WindowInsetsCompat.Builder()
            .setInsets(WindowInsetsCompat.Type.statusBars(), Insets.of(0, 24, 0, 0))
            .setInsets(WindowInsetsCompat.Type.navigationBars(), Insets.of(0, 0, 0, 48)).build())
        assertEquals(listOf(0, 24, 0, 48), listOf(root.paddingLeft, root.paddingTop, root.paddingRight, root.paddingBottom))
    }

    @Test
    fun privacyWithoutALinkToastsTheTextOfItsNumericId() {
        val menu = open(MyHoemAtivity::class.java)
        // With no app details saved, the button toasts no_data; with a blank privacy link it
        // toasts privacy_not_available.
        menu.findViewById<View>(R.id.btnPrivacy).performClick()
        assertEquals(menu.getString(R.string.no_data), ShadowToast.getTextOfLatestToast())
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { privacy = " " })
        menu.findViewById<View>(R.id.btnPrivacy).performClick()
        assertEquals(menu.getString(R.string.privacy_not_available), ShadowToast.getTextOfLatestToast())
    }

    @Test
    @Config(shadows = [NoWallpaperShadow::class, StoreHasUpdateShadow::class], instrumentedPackages = ["com.google.android.play.core.appupdate"])
    fun availableUpdateAsksFromTheMenuAndOpensTheStorePage() {
        val menu = open(MyHoemAtivity::class.java)
        // updateDialog is a static field holding the prompt the menu showed.
        val dialog = InUpdateApp.updateDialog!!
        assertTrue(dialog.isShowing)
        assertEquals("Later", dialog.findViewById<TextView>(R.id.btn_inapp_cancel).text.toString())
        dialog.findViewById<View>(R.id.btn_inapp_update).performClick()
        // The update button opens the store listing for this package.
        assertEquals("https://play.google.com/store/apps/details?id=${app.packageName}", shadowOf(menu).nextStartedActivity.dataString)
        // With 11 listed in forceupdatelist, the next menu's cancel button reads Exit and clicking
        // it finishes the activity.
        MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { forceupdatelist = arrayListOf("11") })
        val forced = open(MyHoemAtivity::class.java)
        InUpdateApp.updateDialog!!.findViewById<TextView>(R.id.btn_inapp_cancel).apply { assertEquals("Exit", text.toString()) }.performClick()
        assertTrue(forced.isFinishing)
    }

    @Test
    fun splashTourSettingDecidesWhetherTheFirstRunShowsLanguage() {
        // Each pair saves the tour flag and opens a fresh splash: "1" must lead to
        // LanguageActivity and "0" straight to the home menu activity.
        for ((tour, screen) in listOf("1" to LanguageActivity::class.java, "0" to MyHoemAtivity::class.java)) {
            MyLauncherApp.saveAppDetails(ModelCommonAppdeta().apply { splashtour = tour })
            val splash = open(SplashActivity::class.java)
            // The safe calls turn a splash that starts nothing into a failed assertion on null
            // instead of an exception.
            assertEquals(screen.name, shadowOf(splash).nextStartedActivity?.component?.className)
        }
    }

    @Test
    fun darkThemeChosenInNotificationSettingsDarkensHomeIcons() {
        // Two system apps and three ordinary ones are installed before HOME starts.
        listOf("com.android.dialer", "com.android.mms").forEach { Home.install(it, system = true) }
        (1..3).forEach { Home.install("com.example.app$it") }
        // An icon's shade is the solid colour of its shadowView's GradientDrawable background.
        fun shade(v: ViewApp) = (v.shadowView.background as GradientDrawable).color!!.defaultColor
        fun firstIcon(org: ViewOrg) = Home.appPages(org)[0].arrLauncher.filterIsInstance<ViewApp>().first()
        val org = Home.start().get().viewOrg!!
        val dock = org.appsBottom.arrLauncher.filterIsInstance<ViewApp>().first()
        // In the default light theme, both icons use #99ffffff.
        assertEquals(List(2) { Color.parseColor("#99ffffff") }, listOf(shade(dock), shade(firstIcon(org))))
        open(NotificationActivity::class.java).findViewById<RadioButton>(R.id.rbDarkTheme).performClick()
        Home.idle(500)
        // The dark theme reaches the running dock at once, and also the first page icon of a
        // freshly started HOME.
        assertEquals(Color.parseColor("#99444444"), shade(dock))
        assertEquals(Color.parseColor("#99444444"), shade(firstIcon(Home.start().get().viewOrg!!)))
    }

    @Test
    fun searchListsAddressBookContactsOncePerPersonAndMessagesThem() {
        // Contact search needs READ_CONTACTS granted.
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.READ_CONTACTS)
        // Registers FakeContacts under com.android.contacts, the ContactsContract authority, so
        // contact queries reach it.
        Robolectric.buildContentProvider(FakeContacts::class.java).create("com.android.contacts")
        Home.install("com.example.mail", "Mail")
        val org = Home.start().get().viewOrg!!
        // A real 500 ms sleep plus idling lets the search page open after the dot pager is
        // clicked.
        org.dotPager.performClick(); Thread.sleep(500); Home.idle(1000)
        val search = org.searchView as ViewSearch
        fun find(text: String): List<ItemContactSearch> {
            // Typing is followed by 500 ms of idling, and only visible contact items are counted.
            search.searchEdit.setText(text); Home.idle(500)
            return search.searchContact.itemViews.filterNotNull().filter { it.visibility == View.VISIBLE }
        }
        // Anna's two rows come back as a single item.
        val anna = find("anna").single()
        assertEquals("Anna Smith", anna.nameText.text.toString())
        anna.messageButton.performClick(); Home.idle(500)
        val card = (0 until search.childCount).map { search.getChildAt(it) }.filterIsInstance<ViewShowPhone>().single()
        // The card opened by her message button lists both of her numbers.
        assertEquals(listOf("555-0101", "555-0102"), Home.texts(card).filter { it.startsWith("555") })
        // "jose" must match the accented name; with only one number, messaging goes straight to an
        // sms: intent.
        val jose = find("jose").single()
        assertEquals("José Díaz", jose.nameText.text.toString())
        jose.messageButton.performClick()
        assertEquals("sms:555-0200", shadowOf(app as android.app.Application).nextStartedActivity.dataString)
    }
}
