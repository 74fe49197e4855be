/*
 * Robolectric tests that start from the launcher settings hub, open each settings screen, change a
 * setting there, and check where the change lands: MyShare preferences, the setting-change
 * broadcasts and the home pages built by Home.start. Each screen is reached the same way through
 * fromHub: build the hub, tap a row, check which activity it started, then set up that activity
 * with the hub's intent. mail gives the screens and home one stored, installed app to act on.
 * pickAndCrop sends a generated image through the gallery chooser and UCropActivity and back.
 * WallpaperShadow keeps the bitmap each wallpaper test compares.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.View
import android.widget.EditText
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemAppSearch
import com.jaredrummler.android.colorpicker.ColorPickerView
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
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File

/** NoWallpaperShadow (no wallpaper for home) that also keeps the bitmap the app sets as the wallpaper. */
@Implements(WallpaperManager::class)
class WallpaperShadow {
    /**
     * Home reads a null drawable here, so it runs with no system wallpaper.
     */
    @Implementation fun getDrawable(): Drawable? = null
    /**
     * The bitmap is kept rather than applied, so a test can compare it pixel by pixel with a
     * drawable resource.
     */
    @Implementation fun setBitmap(bitmap: Bitmap) { set = bitmap }
    /**
     * The field is static and lasts past one test, so the wallpaper test sets it to null before it
     * begins.
     */
    companion object { @JvmStatic var set: Bitmap? = null }
}

/**
 * The shadow replaces WallpaperManager's getDrawable and setBitmap for every test in this class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WallpaperShadow::class])
class LauncherSettingsScreensTest {
    /**
     * This is a getter, so each use reads the application of the test that is running.
     */
    private val app get() = org.robolectric.RuntimeEnvironment.getApplication()

    /** Taps a row of the launcher settings hub and starts the screen it opens. */
    private fun <T : Activity> fromHub(row: Int, type: Class<T>): T {
        // The hub gets a fresh controller on every call, so a test can come back to the hub after
        // an earlier screen without reusing it.
        val hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        Home.idle(1000)
        ScreenIntentHandler.lastShowTime = 0   // static: kept from an earlier test in the same sandbox
        // The tap and the idle together must start the screen, because nextStartedActivity below
        // pops that start.
        hub.findViewById<View>(row).performClick(); Home.idle(1000)
        // This is null if the row started nothing, and then the `!!` below throws instead of the
        // assertion failing.
        val next = shadowOf(hub).nextStartedActivity
        assertEquals(type.name, next.component!!.className)
        // The screen is built from the hub's own intent, so whatever the hub put in it reaches the
        // screen.
        val screen = Robolectric.buildActivity(type, next).setup().get()
        // Forty rounds give about 2 s of real time to other threads and 4 s of looper time to the
        // main thread before the screen is returned.
        repeat(40) { Thread.sleep(50); Home.idle(100) }
        return screen
    }

    /** An installed app the home screen has stored (the screens list apps both stored and installed). */
    private fun mail() {
        Home.install("com.example.mail", "Mail")
        // The stored item has the same package as the app installed above, and also a class name,
        // so it counts as both stored and installed.
        MyLauncherApp.setItemList(arrayListOf(ItemApplication(null, "Mail", "com.example.mail").apply { className = "com.example.mail.Main" }))
    }

    /**
     * Every broadcast sent so far is filtered by the setting-change action and its
     * data_id_notification extra. Broadcasts without that extra get -1 and never match. In these
     * tests, id 4 carries the icon size, 0 hide and unhide, and 1 a label change. The list only
     * grows during a test, so callers read first() or last().
     */
    private fun settingChanges(id: Int) = shadowOf(app).broadcastIntents
        .filter { it.action == "com.pritebex.androidphonelauncherpro.setting_change" && it.getIntExtra("data_id_notification", -1) == id }

    /** The apps the home search lists for [text]. */
    private fun searchFinds(org: ViewOrg, text: String): List<String?> {
        // The dot pager's tap comes before the search view is used. The search text then gets 500
        // ms of idling before the results are read.
        org.dotPager.performClick(); Home.idle(1000)
        val search = org.searchView as ViewSearch
        search.searchEdit.setText(text); Home.idle(500)
        // Only visible item views count as results. Each one is mapped to its app's package name,
        // which is null for a view with no app.
        return search.searchApp.itemViews.filter { it.visibility == View.VISIBLE }.map { (it as ItemAppSearch).app?.packageName }
    }

    private fun clickRow(list: RecyclerView, pos: Int, button: Int) {
        // A RecyclerView that was never laid out has no view holders. Measuring it and laying it
        // out at 1080x2000 binds the rows first. A position that does not fit in that height gives
        // null, and the `!!` throws.
        list.measure(0, 0); list.layout(0, 0, 1080, 2000)
        list.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(button).performClick(); Home.idle(300)
    }

    /** Answers [screen]'s gallery request with a 40x60 image and runs it through the crop stand-in back to [screen]. */
    private fun pickAndCrop(screen: Activity) {
        val uri = Uri.parse("content://com.example.gallery/images/7")
        // Encodes a 40x60 all-red PNG in memory, so the cropped result has a known size to check.
        val png = ByteArrayOutputStream().also { Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
            .compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
        // The content resolver serves these bytes for the picked uri.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        // The cursor always reports a first row, and every column lookup returns -1, so no column
        // is found in it.
        shadowOf(app.contentResolver).setCursor(uri, object : BaseCursor() {
            override fun moveToFirst() = true
            override fun getColumnIndex(name: String) = -1
            override fun close() {}
        })
        // The screen must already have asked for an image, through a chooser, before this is
        // called.
        val pick = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, pick.action)
        // Delivers RESULT_OK with the uri as data, the same reply a gallery pick gives.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // The screen answers the picked image by starting the crop. That intent is both built into
        // UCropActivity and used as the key when the crop's code and intent are handed back.
        val cropIntent = shadowOf(screen).nextStartedActivity
        val crop = Robolectric.buildActivity(UCropActivity::class.java, cropIntent).setup().get()
        shadowOf(screen).receiveResult(cropIntent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        // Ten rounds give about 0.5 s of real time for the screen to save the cropped result.
        repeat(10) { Thread.sleep(50); Home.idle(100) }
    }

    @Test
    fun appLayoutSizesAndLabelColourReachPreviewAndHome() {
        mail()
        val org = Home.start().get().viewOrg!!
        val screen = fromHub(R.id.app_layout_layout, AppLayoutActivity::class.java)
        // The asserts below show the mapping: icon progress 650 gives a size of 20.5, and label
        // progress 150 gives a text size of 4 per cent of the screen width.
        screen.findViewById<SeekBar>(R.id.icon_size_seekbar).progress = 650
        screen.findViewById<SeekBar>(R.id.label_seekbar).progress = 150
        assertEquals(20.5f, MyShare.getIconSize(app), 0.01f)
        // Broadcast id 4 carries the new icon size as a float under data_show_app.
        assertEquals(20.5f, settingChanges(4).first().getFloatExtra("data_show_app", 0f), 0.01f)
        Home.idle(500)
        // Sizes are percentages of the display width. With w = 1080, the icon is (20.5 × 1080 /
        // 100).toInt() = 221 px and the label 43.2 px, checked to within 0.5 px.
        val w = app.resources.displayMetrics.widthPixels
        val icon = Home.appPages(org).flatMap { it.arrLauncher }.filterIsInstance<ViewApp>().first()
        assertEquals((20.5f * w / 100).toInt(), screen.previewView!!.iconImage.layoutParams.width)
        assertEquals((20.5f * w / 100).toInt(), icon.icon.layoutParams.width)
        assertEquals(4f * w / 100, screen.previewView!!.labelText.textSize, 0.5f)
        assertEquals(4f * w / 100, icon.label.textSize, 0.5f)
        // The label colour picked in the dialog colours the labels of the home pages built afterwards.
        screen.backgroundLayout!!.performClick()
        // The colour dialog opened by the tap above is the latest AlertDialog, and its picker is
        // set straight to red before done.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<ColorPickerView>(R.id.color_picker_view).color = Color.RED
        dialog.findViewById<View>(R.id.done).performClick()
        assertEquals(Color.RED, screen.previewView!!.labelText.currentTextColor)
        // A home started again builds its pages anew, so red here shows the colour was read from
        // storage and not only from a broadcast.
        val again = Home.start().get().viewOrg!!
        assertEquals(Color.RED, Home.appPages(again).flatMap { it.arrLauncher }.first().label.currentTextColor)
    }

    @Test
    fun hiddenAppLeavesTheHomePagesAndComesBack() {
        mail()
        val org = Home.start().get().viewOrg!!
        assertTrue("com.example.mail" in Home.labelsOnPages(org))
        val screen = fromHub(R.id.hide_layout, HideAppActivity::class.java)
        // This is -1 if Mail is not listed. The view holder lookup in clickRow then fails.
        val row = screen.visibleApps!!.indexOfFirst { it.packageName == "com.example.mail" }
        clickRow(screen.visibleRecycler!!, row, R.id.image_visible)
        // Broadcast id 0 carries the shown state: false on hide, true on unhide further down.
        assertFalse(settingChanges(0).last().getBooleanExtra("data_show_app", true))
        assertTrue(MyShare.getHiddenApps(app)!!.any { it.packageName == "com.example.mail" })
        Home.idle(500)
        // The home that was already running drops Mail after the broadcast, without a restart.
        assertFalse("com.example.mail" in Home.labelsOnPages(org))
        val again = Home.start().get().viewOrg!!
        assertFalse("com.example.mail" in Home.labelsOnPages(again) || "com.example.mail" in searchFinds(again, "mail"))
        // Unhide: the hidden row's button puts it back, on the home pages and in what a restarted home reads.
        val hide = fromHub(R.id.hide_layout, HideAppActivity::class.java)
        clickRow(hide.hiddenRecycler!!, hide.hiddenApps!!.indexOfFirst { it.packageName == "com.example.mail" }, R.id.hideButton)
        assertTrue(settingChanges(0).last().getBooleanExtra("data_show_app", false))
        Home.idle(500)
        // The second home, built while Mail was hidden, gets it back from the unhide.
        assertTrue("com.example.mail" in Home.labelsOnPages(again))
        val restarted = Home.start().get().viewOrg!!
        assertTrue("com.example.mail" in Home.labelsOnPages(restarted) && "com.example.mail" in searchFinds(restarted, "mail"))
    }

    @Test
    fun labelChangeShowsOnHomeEmptyLabelRefusedAndRestore() {
        mail()
        val org = Home.start().get().viewOrg!!
        // Reads every text of Mail's launcher view on the first home, so the texts before and
        // after can be compared whole.
        fun homeTexts() = Home.texts(Home.appPages(org).flatMap { it.arrLauncher }.first { (it.apps as? ItemApplication)?.packageName == "com.example.mail" })
        val before = homeTexts()
        val screen = fromHub(R.id.label_layout, ChangedAppLabelActivity::class.java)
        // While no label is changed, only the shown list's header is visible.
        assertEquals(View.VISIBLE to View.GONE, screen.shownLabel!!.visibility to screen.hiddenLabel!!.visibility)
        clickRow(screen.shownList!!, screen.shownApps.indexOfFirst { it.packageName == "com.example.mail" }, R.id.hideButton)
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val field = dialog.findViewById<EditText>(R.id.et_down_path)
        // An empty name is refused: the dialog stays open and no id-1 broadcast is sent.
        field.setText(""); dialog.findViewById<View>(R.id.btnOK).performClick(); Home.idle()
        assertTrue(dialog.isShowing); assertTrue(settingChanges(1).isEmpty())
        field.setText("Post"); dialog.findViewById<View>(R.id.btnOK).performClick(); Home.idle(500)
        assertFalse(dialog.isShowing)
        assertTrue("Post" in homeTexts())
        // Once a label has been changed, the changed list's header appears.
        assertEquals(View.VISIBLE, screen.hiddenLabel!!.visibility)
        // Restore from the changed list: the original label comes back on home.
        clickRow(screen.hiddenList!!, 0, R.id.showButton); Thread.sleep(300); Home.idle(500)
        assertEquals(before, homeTexts())
    }

    @Test
    fun iconChangeFromThePickerAndResetReachHome() {
        mail()
        val org = Home.start().get().viewOrg!!
        fun homeApp() = Home.appPages(org).flatMap { it.arrLauncher }.mapNotNull { it.apps as? ItemApplication }.first { it.packageName == "com.example.mail" }
        val screen = fromHub(R.id.icon_layout, ChangedAppIconActivity::class.java)
        clickRow(screen.appsList!!, screen.apps.indexOfFirst { it.packageName == "com.example.mail" }, R.id.hideButton)
        // Row 2's image_icon1 in the icon dialog picks a built-in icon. The app then saves it as a
        // non-empty file at iconPath.
        clickRow(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.recyclerView_icon), 2, R.id.image_icon1)
        Thread.sleep(300); Home.idle(500)
        val path = homeApp().iconPath!!
        assertTrue(File(path).length() > 0)
        // The list named hiddenApps holds the apps with a changed icon, so only Mail is in it.
        assertEquals(listOf("com.example.mail"), screen.hiddenApps.map { it.packageName })
        // Resetting sets appIconChange back to 0, clears iconPath and deletes the saved file.
        clickRow(screen.hiddenList!!, 0, R.id.showButton); Thread.sleep(300); Home.idle(500)
        assertEquals(0, homeApp().appIconChange)
        assertTrue(homeApp().iconPath == null && !File(path).exists())
        // From the gallery: the cropped image becomes the icon.
        clickRow(screen.appsList!!, screen.apps.indexOfFirst { it.packageName == "com.example.mail" }, R.id.hideButton)
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.btnGallery).performClick()
        pickAndCrop(screen)
        assertTrue(File(homeApp().iconPath!!).length() > 0)
        // The gallery icon's crop file in the cache directory is gone once the icon has been
        // saved.
        assertFalse(File(screen.cacheDir, "icon_crop.png").exists())
    }

    @Test
    fun wallpaperFromTheListOrTheGalleryIsApplied() {
        // Cleared first, so the bitmap checked below must come from this test.
        WallpaperShadow.set = null
        val list = fromHub(R.id.theme_layout, WallpaperListActivity::class.java)
        // Reset again before the next tap, like in fromHub, since opening the list came just
        // before it.
        ScreenIntentHandler.lastShowTime = 0
        clickRow(list.findViewById(R.id.wallpaperRecyclerView), 3, R.id.wallpaper)
        val next = shadowOf(list).nextStartedActivity
        assertEquals(PreviewWallpaperActivity::class.java.name, next.component!!.className)
        val preview = Robolectric.buildActivity(PreviewWallpaperActivity::class.java, next).setup().get()
        preview.findViewById<View>(R.id.btnApply).performClick()
        repeat(20) { Thread.sleep(50); Home.idle(100) }
        // sameAs compares pixels, so the applied bitmap must equal the decoded wall01 resource.
        assertTrue(WallpaperShadow.set!!.sameAs(BitmapFactory.decodeResource(app.resources, R.drawable.wall01)))
        // screen_layout stores 3, the same number as the row tapped.
        assertEquals(3, MyShare.getPreferences(app).getInt("screen_layout", 0))
        assertTrue(preview.isFinishing)
        // From the gallery, cropped to at most the screen size.
        list.pickLayout!!.performClick()
        pickAndCrop(list)
        // A 40x60 image is smaller than the screen, so it is applied at its own size.
        assertEquals(40 to 60, WallpaperShadow.set!!.width to WallpaperShadow.set!!.height)
        // screen_layout -1 marks a gallery wallpaper, and gallery_wall holds the path of its saved
        // file.
        assertEquals(-1, MyShare.getPreferences(app).getInt("screen_layout", 0))
        assertTrue(File(MyShare.getPreferences(app).getString("gallery_wall", "")!!).exists())
        assertEquals(View.VISIBLE, list.previewLayout!!.visibility)
        // Remove: back to the first built-in wallpaper.
        list.findViewById<View>(R.id.bRemove).performClick()
        repeat(20) { Thread.sleep(50); Home.idle(100) }
        // After the remove, img_1 is applied and screen_layout goes back to 0.
        assertTrue(WallpaperShadow.set!!.sameAs(BitmapFactory.decodeResource(app.resources, R.drawable.img_1)))
        assertEquals(0, MyShare.getPreferences(app).getInt("screen_layout", -1))
        assertEquals(View.VISIBLE, list.pickLayout!!.visibility)
    }

    @Test
    fun pageAnimationChosenInHubIsUsedByHomePages() {
        (1..30).forEach { Home.install("com.example.app$it", "App $it") }
        val hub = Robolectric.buildActivity(LauncherSettingActivity::class.java).setup().get()
        hub.findViewById<View>(R.id.lang_layout).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.optionMedium).performClick()   // 2: leaving pages shrink
        val org = Home.start().get().viewOrg!!
        // The current page is kept before the swipe, because after it this page is the one
        // leaving.
        val leaving = org.pages[org.currentPage]
        Home.swipe(org, -1)
        // With option 2, the leaving page ends at half its width.
        assertEquals(0.5f, leaving.scaleX, 0.01f)
    }
}
