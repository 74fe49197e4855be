/*
 * Robolectric tests that drive the floating assistive-touch button from settings screens and
 * touches through to what the system records. Each test enables the feature in MyShare or a
 * settings activity and connects ServiceControl. It then checks the manager's startView and
 * assistiveView in the overlays, or the global actions, activities and Settings values that menu
 * items produce. Touches are hand-built MotionEvents dispatched straight to views; one down time
 * ties DOWN, MOVE and UP into a single gesture. Settings activities are built fresh with
 * Robolectric, and deliverStarts(service) runs after each change and before asserting on the
 * manager.
 */
package com.pritebex.androidphonelauncherpro.service

import android.Manifest
import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.act.ColorSettingForAtActivity
import com.pritebex.androidphonelauncherpro.act.CustomMenuActivity
import com.pritebex.androidphonelauncherpro.act.DisplaySettingForAtActivity
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_displasy.ViewAssisDisplayNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.a_menu.LayoutCustomAssisNew
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.page.ViewHome
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import java.io.File
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowAudioManager
import org.robolectric.shadows.ShadowBluetoothAdapter
import org.robolectric.annotation.Implements
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Config
import android.media.AudioManager
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog

/** The device's volume keys: adjustVolume steps the music stream, as a phone playing nothing else does. */
@Implements(AudioManager::class)
class VolumeKeysShadow : ShadowAudioManager() {
    /**
     * Direction and flags pass through unchanged, so item 14 raises the music volume from 5 to 6
     * and item 15 lowers it back in devicePageAndFavouriteActionsActThroughTheSystem.
     */
    @Implementation fun adjustVolume(direction: Int, flags: Int) = adjustStreamVolume(AudioManager.STREAM_MUSIC, direction, flags)
}

/**
 * The Config shadow list makes every AudioManager in these tests a VolumeKeysShadow, so the app's
 * adjustVolume calls reach STREAM_MUSIC.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [VolumeKeysShadow::class])
class AssistiveTouchTest {

    /**
     * Runs after every test; the safe call skips onDestroy when no ServiceControl instance exists,
     * and connected is reset either way.
     */
    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
    }

    /**
     * The event time is the current uptime and the down time comes from the caller, so a MOVE or
     * UP given an earlier down time belongs to that gesture; metaState is 0 and the event goes
     * back to the pool after dispatch.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float, down: Long) {
        val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
    }

    /**
     * Down and up at (10, 10), 50 ms apart, with one shared down time; the long-press test holds
     * for 800 ms instead.
     */
    private fun tap(view: View) {
        val down = SystemClock.uptimeMillis()
        touch(view, MotionEvent.ACTION_DOWN, 10f, 10f, down)
        idle(50)
        touch(view, MotionEvent.ACTION_UP, 10f, 10f, down)
    }

    /** The first view of type T in the tree under this view. */
    private inline fun <reified T : View> View.find(): T = tree().filterIsInstance<T>().first()

    /** The mode picker dialog's entries. */
    private fun modeRows() = rows(ShadowDialog.getLatestDialog().window!!.decorView.find()).map { it as ViewItemAssis }

    /**
     * Looks up the container by id and returns the first T inside it; first() throws if the
     * container holds no such view.
     */
    private inline fun <reified T : View> content(activity: Activity, container: Int): T = activity.findViewById<View>(container).find()

    /**
     * Builds a new DisplaySettingForAtActivity on every call, so a second call shows the screen as
     * a newly opened activity does; the icon and emoji tests use this to check what was saved.
     */
    private fun displayScreen() =
        content<ViewAssisDisplayNew>(Robolectric.buildActivity(DisplaySettingForAtActivity::class.java).setup().get(), R.id.layoutContainer)

    /**
     * The preference is set to true before connectService, so the service starts with the button
     * already on; the !! fails the test at once if no manager was created.
     */
    private fun buttonOn(): Pair<ServiceControl, AssistiveTouchManager> {
        grantAll()
        MyShare.setAssistiveTouch(app, true)
        val service = connectService()
        return service to service.assistiveTouchManager!!
    }

    @Test
    fun enablingInSettingsShowsTheButton() {
        grantAll()
        val service = connectService()
        val activity = Robolectric.buildActivity(AssistiveTouchActivity::class.java).setup().get()
        (activity.settingView as ViewAssistiveTouchUiNew).assistiveSwitch.performClick()
        idle()
        // Called after the switch click and idle so the service sees the change; only then is
        // startView expected among the overlays.
        deliverStarts(service)
        assertTrue(overlays().contains(service.assistiveTouchManager!!.startView!!))
    }

    @Test
    fun dragMovesTheButtonAndItSnapsToAnEdge() {
        val (_, manager) = buttonOn()
        val button = manager.startView!!
        val down = SystemClock.uptimeMillis()
        // The finger goes down at (250, 200) and moves left through x = 230, 200, 150, 100 at y =
        // 210, 30 ms apart, all with the same down time.
        touch(button, MotionEvent.ACTION_DOWN, 250f, 200f, down)
        for (x in listOf(230f, 200f, 150f, 100f)) {
            idle(30)
            touch(button, MotionEvent.ACTION_MOVE, x, 210f, down)
        }
        // While dragging, the button's centre follows the finger: x = 100 - viewSize / 2, for
        // example 100 - 60 = 40 when viewSize is 120.
        assertEquals(100 - button.viewSize / 2, button.layoutParams!!.x)
        idle(200)
        touch(button, MotionEvent.ACTION_UP, 100f, 210f, down)
        idle(600)
        // After release and 600 ms the button has snapped to the left edge: both the saved
        // x_assistive and the live layout x are 0. The default of 100 in getInt only applies if
        // the key was never written, so a missing save would fail here.
        assertEquals(0, MyShare.getPreferences(app).getInt("x_assistive", 100))
        assertEquals(0, button.layoutParams!!.x)
    }

    @Test
    fun tapOpensTheMenuAndChosenGesturesRunTheirActions() {
        val (service, manager) = buttonOn()
        // With no gesture preferences written, a single tap opens the menu overlay.
        tap(manager.startView!!)
        idle(400)
        assertTrue(overlays().contains(manager.assistiveView!!))
        manager.hideAssistiveView()

        // commit() writes synchronously, so the next tap already reads single_tap 1 and double_tap
        // 3.
        MyShare.getPreferences(app).edit().putInt("single_tap", 1).putInt("double_tap", 3).commit()
        // Trace: this tap is followed by 400 ms of quiet and counts as a single tap (HOME). The
        // next two taps, only 100 ms apart, count as one double tap (BACK). The expected list
        // therefore has exactly these two actions in this order.
        tap(manager.startView!!)
        idle(400)
        tap(manager.startView!!)
        idle(100)
        tap(manager.startView!!)
        idle(400)
        assertEquals(
            listOf(AccessibilityService.GLOBAL_ACTION_HOME, AccessibilityService.GLOBAL_ACTION_BACK),
            shadowOf(service).globalActionsPerformed
        )
        // When a gesture has its own action, the menu stays closed.
        assertFalse(overlays().contains(manager.assistiveView!!))
    }

    @Test
    fun longPressActionChosenInSettingsRunsOnLongPress() {
        val (service, manager) = buttonOn()
        val activity = Robolectric.buildActivity(AssistiveTouchActivity::class.java).setup().get()
        // View 102 on the settings screen opens the mode picker dialog that modeRows() reads.
        activity.findViewById<View>(102).performClick()
        // Choosing the entry whose type is 2 makes a long press perform GLOBAL_ACTION_RECENTS, as
        // the assertion below records.
        tap(modeRows().first { it.type == 2 })
        idle(300)
        val button = manager.startView!!
        val down = SystemClock.uptimeMillis()
        // Held for 800 ms under one down time, with no move, so the gesture is a long press and
        // not a tap.
        touch(button, MotionEvent.ACTION_DOWN, 10f, 10f, down)
        idle(800)
        touch(button, MotionEvent.ACTION_UP, 10f, 10f, down)
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_RECENTS), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun croppedGalleryImageBecomesTheButtonIconAndIsShownOnReopening() {
        val (service, _) = buttonOn()
        val file = File(app.filesDir, "icon.png")
        // An 8x8 ARGB_8888 PNG stands in for the image the crop screen would return.
        file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val activity = Robolectric.buildActivity(DisplaySettingForAtActivity::class.java).setup().get()
        // The crop result is handed to the activity directly: result OK, with the output file's
        // URI under UCrop.EXTRA_OUTPUT_URI.
        activity.onActivityResult(69, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)))
        idle(300)
        deliverStarts(service)
        idle(300)
        val button = service.assistiveTouchManager!!.startView!!
        // Polls: each of up to 50 passes idles only while the drawable is still null, so the
        // asserts below fail if the icon never arrives.
        repeat(50) { if (button.drawable == null) idle() }
        // The custom icon is shown as a drawable, with the bitmap field left null.
        assertNull(button.bitmap)
        assertNotNull(button.drawable)
        // A newly opened display screen names the chosen file.
        assertEquals("icon.png", displayScreen().txtName.text.toString())
    }

    @Test
    fun emojiChosenInDisplaySettingsBecomesTheButtonIconAndStaysChecked() {
        val (service, _) = buttonOn()
        // Clicks the emoji in the third row (index 2) of the icon list.
        rows(displayScreen().recyclerViewI)[2].findViewById<View>(R.id.emojiView).performClick()
        idle(300)
        deliverStarts(service)
        idle(300)
        val button = service.assistiveTouchManager!!.startView!!
        repeat(50) { if (button.drawable == null) idle() }
        assertNull(button.bitmap)
        assertNotNull(button.drawable)
        val checks = rows(displayScreen().recyclerViewI).take(4).map { it.findViewById<View>(R.id.checkIcon).visibility }
        // Of the first four rows, only index 2 shows its check mark after the screen is reopened.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.GONE), checks)
    }

    @Test
    fun actionAssignedInCustomMenuShowsInTheMenu() {
        val (service, _) = buttonOn()
        // data_pkg 103 is the value the custom menu activity is opened with here; the test then
        // edits the first item of its page.
        val intent = Intent(app, CustomMenuActivity::class.java).putExtra("data_pkg", 103)
        val menu = content<LayoutCustomAssisNew>(Robolectric.buildActivity(CustomMenuActivity::class.java, intent).setup().get(), R.id.layoutContainer)
        tap(menu.pageView.items!![0])
        idle(300)
        // Choosing the picker entry of type 10 for slot 0 is expected to appear as slot 0's type
        // on the service's home page.
        tap(modeRows().first { it.type == 10 })
        idle(300)
        deliverStarts(service)
        assertEquals(10, service.assistiveTouchManager!!.assistiveView!!.homePage.arrItem[0].type)
    }

    @Test
    fun menuColourChosenInColourSettingsPaintsTheMenuAndStaysChecked() {
        val (service, _) = buttonOn()
        // Each call builds a new ColorSettingForAtActivity, so the second use shows the saved
        // selection.
        fun swatches() = rows(content(Robolectric.buildActivity(ColorSettingForAtActivity::class.java).setup().get(), R.id.layout_container))
        // Normalises a background to its colour list: a ColorDrawable gives a one-element array,
        // and anything else must be a GradientDrawable with colors set, or the cast or !! fails.
        fun colors(d: Drawable) = (d as? ColorDrawable)?.let { intArrayOf(it.color) } ?: (d as GradientDrawable).colors!!
        // The fourth swatch (index 3) is chosen, so index 3 alone must be checked among the first
        // five.
        val swatch = swatches()[3].findViewById<View>(R.id.color)
        swatch.performClick()
        idle()
        deliverStarts(service)
        // The menu's contentLayout background must carry the same colours as the swatch, whether
        // plain or gradient.
        assertArrayEquals(colors(swatch.background), colors(service.assistiveTouchManager!!.assistiveView!!.contentLayout.background))
        val checks = swatches().take(5).map { it.findViewById<View>(R.id.checkIcon).visibility }
        assertEquals(listOf(View.GONE, View.GONE, View.GONE, View.VISIBLE, View.GONE), checks)
    }

    @Test
    fun devicePageAndFavouriteActionsActThroughTheSystem() {
        Home.install("com.example.fav", "Fav")
        val fav = ItemFav(1, ItemApplication(null, "Fav", "com.example.fav").apply { className = "com.example.fav.Main" })
        // The device page lists types 6, 11, 5, 9, 14, 15 and 16 in that order, and the favourites
        // list holds one ItemFav serialised with Gson.
        MyShare.getPreferences(app).edit().putString("arr_device_assistive", "[6,11,5,9,14,15,16]")
            .putString("arr_fav_assistive", Gson().toJson(listOf(fav))).commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val camera = app.getSystemService(CameraManager::class.java)
        // Registers camera "0" so the torch item (type 9) has a camera to switch on.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val resolver = app.contentResolver
        Settings.System.putInt(resolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        // Rotation starts on and brightness starts manual, so each toggle below shows up as the
        // opposite value.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        val (service, manager) = buttonOn()
        val menu = manager.assistiveView!!
        // Finds the first item on the page by type1, taps it, waits 300 ms and returns it so its
        // state can be checked.
        fun press(page: ViewHome, type: Int): ViewItemAssis {
            val item = page.arrItem.first { it.type1 == type }
            tap(item)
            idle(300)
            return item
        }
        tap(manager.startView!!)
        idle(400)
        // Type 22 on the home page opens the device page.
        press(menu.homePage, 22)
        assertEquals(View.VISIBLE, menu.devicePage.visibility)

        val brightness = press(menu.devicePage, 6)
        // Brightness switches from manual to automatic, and the item is drawn at full alpha.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(1f, brightness.alpha)
        // After the tap the rotation item's type1 reads 12 instead of 11, and the rotation setting
        // is 0.
        assertEquals(12, press(menu.devicePage, 11).type1)
        assertEquals(0, Settings.System.getInt(resolver, Settings.System.ACCELEROMETER_ROTATION))
        press(menu.devicePage, 5)
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(service).nextStartedActivity.action)
        press(menu.devicePage, 9)
        assertTrue(shadowOf(camera).getTorchMode("0"))
        val audio = app.getSystemService(AudioManager::class.java)
        // The volume starts at 5 so that 14 and 15 can each be seen moving it by one step.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
        press(menu.devicePage, 14)
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        press(menu.devicePage, 15)
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        press(menu.devicePage, 16)
        assertEquals(Settings.Panel.ACTION_WIFI, shadowOf(service).nextStartedActivity.action)
        // After an action the menu closes within 600 ms.
        idle(600)
        assertFalse(overlays().contains(menu))

        tap(manager.startView!!)
        idle(400)
        press(menu.homePage, 18)
        // Waits, for up to 50 idles, until the first favourite item is bound to its app before
        // tapping it.
        repeat(50) { if (menu.favPage.arrItem[0].getApp() == null) idle() }
        tap(menu.favPage.arrItem[0])
        idle(300)
        assertEquals("com.example.fav.Main", shadowOf(service).nextStartedActivity?.component?.className)
    }

    @Test
    fun onAPhoneWithoutBluetoothTheDevicePageShowsBluetoothOff() {
        // With Bluetooth unsupported and item 5 as the only device entry, that item is drawn at
        // alpha 0.5, against 1 for an active item.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false)
        MyShare.getPreferences(app).edit().putString("arr_device_assistive", "[5]").commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val (_, manager) = buttonOn()
        val menu = manager.assistiveView!!
        tap(manager.startView!!)
        idle(400)
        tap(menu.homePage.arrItem.first { it.type1 == 22 })
        idle(300)
        assertEquals(View.VISIBLE, menu.devicePage.visibility)
        assertEquals(0.5f, menu.devicePage.arrItem.single { it.type1 == 5 }.alpha)
    }

    @Test
    fun devicePageSettingsActionsDoOnlyTheirOwnAction() {
        MyShare.getPreferences(app).edit().putString("arr_device_assistive", "[4,17,21]").commit()
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val resolver = app.contentResolver
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL)
        Settings.System.putInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT, 30000)
        val (service, manager) = buttonOn()
        val menu = manager.assistiveView!!
        // Reopens the menu and the device page for every press, because each action closes the
        // menu. It clears recorded activities and services just before the tap, then returns the
        // one activity started and asserts that no second one followed.
        fun press(type: Int): Intent? {
            tap(manager.startView!!)
            idle(400)
            tap(menu.homePage.arrItem.first { it.type1 == 22 })
            idle(300)
            shadowOf(service).clearNextStartedActivities()
            shadowOf(service).clearStartedServices()
            tap(menu.devicePage.arrItem.first { it.type1 == type })
            idle(600)
            return shadowOf(service).nextStartedActivity.also { assertNull(shadowOf(service).nextStartedActivity) }
        }
        assertEquals(Settings.ACTION_AIRPLANE_MODE_SETTINGS, press(4)!!.action)
        // Airplane mode only opens its settings and leaves the brightness mode manual.
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL, Settings.System.getInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE))
        assertEquals(Settings.Panel.ACTION_INTERNET_CONNECTIVITY, press(17)!!.action)
        // The internet item only opens its panel; the screen timeout stays at 30000 ms.
        assertEquals(30000, Settings.System.getInt(resolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals("com.android.settings.TetherSettings", press(21)!!.component!!.className)
        // The tethering item opens the tether settings component and starts no ServiceScreen.
        assertTrue(shadowOf(service).allStartedServices.none { it.component?.className == ServiceScreen::class.java.name })
    }

    @Test
    fun sizeAndTransparencySetInDisplaySettingsChangeTheButton() {
        val (service, _) = buttonOn()
        val screen = displayScreen()
        // Seek bars 123 and 124 set the size to 20 and the transparency to 50.
        screen.findViewById<SeekBar>(123).progress = 20
        screen.findViewById<SeekBar>(124).progress = 50
        idle()
        deliverStarts(service)
        // The size is a tenth of the screen width plus the progress; for example, a width of 480
        // gives 48 + 20 = 68 px, for both viewSize and the layout width.
        val size = app.resources.displayMetrics.widthPixels / 10 + 20
        val button = service.assistiveTouchManager!!.startView!!
        assertTrue(overlays().contains(button))
        assertEquals(size, button.viewSize)
        assertEquals(size, button.layoutParams!!.width)
        // Transparency progress 50 gives a button alpha of 0.7.
        assertEquals(0.7f, button.alpha, 0.001f)
    }
}
