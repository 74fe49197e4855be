/*
 * Robolectric tests for the swipe-down control-center panel: enabling it, opening it, its tiles,
 * sliders and music controls, and the screens that choose its tiles and handle. The panel is
 * opened by calling swipeResult.onScroll2 directly, and tile taps go through the panel's
 * touchResult.onClick after pressedControl is set. Tile changes made in
 * CustomControlAddIconActivity are checked both in MyShare.getControlList and in the rebuilt
 * controlCenterView.extraControls. Each change is followed by deliverStarts, and tearDown destroys
 * the service and clears connected.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.Activity
import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.AudioManager
import android.media.session.PlaybackState
import android.net.wifi.WifiManager
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import android.widget.RadioButton
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.CustomControlAddIconActivity
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.ActivityScreenshot
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ActivitySetupVideo
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.custom.LayoutCustomControl
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewFlash
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewOneChange
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ControlCenterTest {

    /**
     * Runs after every test; the safe call skips onDestroy when no ServiceControl instance was
     * created.
     */
    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
    }

    /**
     * The preference is set before connectService, so the manager exists at once. onScroll2(400f)
     * then opens the panel for the caller.
     */
    private fun openCenter(): Pair<ServiceControl, ControlCenterManager> {
        grantAll()
        MyShare.setControlCenterEnabled(app, true)
        val service = connectService()
        val manager = service.controlCenterManager!!
        manager.swipeResult.onScroll2(400f)
        idle()
        return service to manager
    }

    /** A tap on a tile as the panel's touch handling ends it. */
    private fun tap(manager: ControlCenterManager, tile: com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl) {
        val view = manager.controlCenterView!!
        // The order copies the end of a real touch: mark the tile pressed, start its animation,
        // then confirm the click and wait 200 ms.
        view.pressedControl = tile
        tile.startAnimation()
        view.swipeListener.touchResult!!.onClick()
        idle(200)
    }

    /** A tap on one button of a tile: the touch goes down on the button, the panel confirms the tap. */
    private fun press(manager: ControlCenterManager, tile: com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl, button: View) {
        // Only an ACTION_DOWN at (5, 5) is sent, with the same down and event time; the confirming
        // click comes from tap, not from an ACTION_UP.
        val down = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5f, 5f, 0)
        button.dispatchTouchEvent(down)
        down.recycle()
        tap(manager, tile)
    }

    private fun manageScreen(): CustomControlAddIconActivity {
        val activity = Robolectric.buildActivity(CustomControlAddIconActivity::class.java).setup().get()
        // Waits, for up to 50 idles, until the activity has created selectedAdapter; the recyclers
        // are read only after that.
        repeat(50) { if (activity.selectedAdapter == null) idle() }
        return activity
    }

    /** The add or remove button of a row; the screen ignores taps within 300 ms of the last. */
    private fun tapRow(service: ServiceControl, list: RecyclerView, index: (Int) -> Int) {
        // Real time must pass the 300 ms guard, so two calls in a row are not dropped as double
        // taps.
        Thread.sleep(350)
        val rows = rows(list)
        (rows[index(rows.size)].findViewById<LayoutCustomControl>(R.id.layout_account_control).getChildAt(0)).performClick()
        // The lambda gets the row count, so callers pick the first row with { 0 } or the last with
        // { it - 1 }.
        idle(300)
        deliverStarts(service)
    }

    /**
     * Reads the default colour of the background's ColorStateList; the cast fails if the
     * background is not a GradientDrawable.
     */
    private fun tint(view: View) = (view.background as GradientDrawable).color!!.defaultColor

    @Test
    fun settingsSwitchEnablesAndSwipeOpensAndCloses() {
        grantAll()
        val service = connectService()
        val activity = Robolectric.buildActivity(ControleCenterActivity::class.java).setup().get()
        (activity.settingView as ViewControlCenterUiNew).statusSwitch.performClick()
        idle()
        // The switch writes the enabled flag, and deliverStarts then makes the service add the
        // handle overlay.
        assertTrue(MyShare.isControlCenterEnabled(app))
        deliverStarts(service)
        val manager = service.controlCenterManager!!
        assertTrue(overlays().contains(manager.startView))

        // A scroll of 300 adds the panel, and releasing at that point removes it again.
        manager.swipeResult.onScroll2(300f)
        assertTrue(overlays().contains(manager.controlCenterView!!))
        manager.swipeResult.onTouchUp()
        assertFalse(overlays().contains(manager.controlCenterView!!))
    }

    @Test
    fun slidersSetBrightnessAndVolume() {
        // Brightness 51 of 255 maps to slider progress 51 * 100 / 255 = 20.
        Settings.System.putInt(app.contentResolver, "screen_brightness", 51)
        val (_, manager) = openCenter()
        val view = manager.controlCenterView!!
        assertEquals(20, view.brightnessView.progress)
        // Progress 50 maps back to 50 * 255 / 100 = 127 with integer division.
        view.progressListener.onProgressChanged(50, view.brightnessView)
        assertEquals(127, Settings.System.getInt(app.contentResolver, "screen_brightness"))
        view.progressListener.onProgressChanged(50, view.volumeView)
        val audio = app.getSystemService(AudioManager::class.java)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        app.sendBroadcast(
            Intent(ControlCenterManager.VOLUME_CHANGED_ACTION).putExtra(ControlCenterManager.EXTRA_VOLUME_STREAM_TYPE, AudioManager.STREAM_MUSIC)
                .putExtra(ControlCenterManager.EXTRA_VOLUME_STREAM_VALUE, max / 5)
        )
        idle()
        // The broadcast moves the slider without a touch: progress = value * 100 / max, for
        // example 3 * 100 / 15 = 20 when max is 15.
        assertEquals(max / 5 * 100 / max, view.volumeView.progress)
    }

    @Test
    fun rotationAndSilentTilesToggle() {
        val (_, manager) = openCenter()
        val view = manager.controlCenterView!!
        Settings.System.putInt(app.contentResolver, "accelerometer_rotation", 1)
        tap(manager, view.lockView)
        assertEquals(0, Settings.System.getInt(app.contentResolver, "accelerometer_rotation"))

        // Policy access is granted first so the silent tile may change the ringer mode; the panel
        // is then opened again before the second tap.
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationPolicyAccessGranted(true)
        manager.swipeResult.onScroll2(400f)
        tap(manager, view.silentView)
        assertEquals(AudioManager.RINGER_MODE_SILENT, app.getSystemService(AudioManager::class.java).ringerMode)
    }

    @Test
    fun appShortcutOpensItsApp() {
        val (service, manager) = openCenter()
        // A pending action of -1000 with a package and class set makes closing the panel launch
        // that activity.
        manager.pendingAction = -1000
        manager.packageName = "com.example.a"
        manager.className = "com.example.a.Main"
        manager.closeControlCenter()
        idle()
        assertEquals("com.example.a.Main", shadowOf(service).nextStartedActivity.component!!.className)
    }

    @Test
    fun nightFilterShowsOnlyInsideItsSchedule() {
        grantAll()
        val service = connectService()
        // the settings store the times with English AM/PM markers, whatever the phone's language
        val format = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
        val locale = Locale.getDefault()
        Locale.setDefault(Locale.KOREA)
        val now = System.currentTimeMillis()
        // Writes the start time under reading_mode_schedule1 and the end under
        // reading_mode_schedule, then runs ReadingModeService once and hands its starts to the
        // control service.
        fun schedule(from: Long, to: Long): ControlCenterManager? {
            MyShare.setScheduleNight(app, true)
            MyShare.getPreferences(app).edit().putString("reading_mode_schedule1", format.format(Date(from)))
                .putString("reading_mode_schedule", format.format(Date(to))).commit()
            Robolectric.buildService(ReadingModeService::class.java).create().startCommand(0, 1)
            idle()
            deliverStarts(service)
            return service.controlCenterManager
        }
        // A window from an hour ago to an hour ahead contains now, so night shift turns on and its
        // overlay is shown.
        val inside = schedule(now - 3_600_000, now + 3_600_000)!!
        assertTrue(MyShare.isNightShift(app))
        assertTrue(overlays().contains(inside.nightShiftView))
        // A window one to two hours ahead excludes now, so night shift is off again and the same
        // view is gone.
        schedule(now + 3_600_000, now + 7_200_000)
        Locale.setDefault(locale)
        assertFalse(MyShare.isNightShift(app))
        assertFalse(overlays().contains(inside.nightShiftView))
    }

    @Test
    fun screenshotTileAsksForTheProjectionAndHandsItToServiceScreen() {
        val (service, manager) = openCenter()
        // Pending action 60 makes closing the panel start ServiceScreen with the intent checked
        // below.
        manager.pendingAction = 60
        manager.closeControlCenter()
        idle()
        val start = shadowOf(service).nextStartedService
        assertEquals(ServiceScreen::class.java.name, start.component!!.className)
        val screen = Robolectric.buildService(ServiceScreen::class.java, start).create().startCommand(0, 1).get()
        val ask = shadowOf(screen).nextStartedActivity
        assertEquals(ActivityScreenshot::class.java.name, ask.component!!.className)
        // ServiceScreen asks ActivityScreenshot for the projection. After 150 ms the activity
        // requests it with code 100; an OK result then starts ServiceScreen again, and the
        // activity finishes.
        val activity = Robolectric.buildActivity(ActivityScreenshot::class.java, ask).setup().get()
        idle(150)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(100, request.requestCode)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent("granted"))
        assertEquals(ServiceScreen::class.java.name, shadowOf(activity).nextStartedService.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun connectTilesSwitchWifiOpenSettingsAndFollowTheSystemState() {
        val (service, manager) = openCenter()
        val connect = manager.controlCenterView!!.connectView
        val wifi = app.getSystemService(WifiManager::class.java)
        wifi.isWifiEnabled = false
        // Pressing the Wi-Fi button turns Wi-Fi on; the loop waits up to 50 idles for the change.
        press(manager, connect, connect.wifiItem)
        repeat(50) { if (!wifi.isWifiEnabled) idle() }
        assertTrue(wifi.isWifiEnabled)
        // Each state broadcast makes the tile follow the system: Wi-Fi, airplane and Bluetooth are
        // all tinted #3478f6 once on.
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION))
        Settings.Global.putInt(app.contentResolver, Settings.Global.AIRPLANE_MODE_ON, 1)
        app.sendBroadcast(Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true)
        app.sendBroadcast(Intent(BluetoothAdapter.ACTION_STATE_CHANGED))
        idle()
        for (item in listOf(connect.wifiItem, connect.airplaneItem, connect.bluetoothItem)) assertEquals(Color.parseColor("#3478f6"), tint(item))

        for ((item, action) in listOf(
            connect.dataItem to Settings.Panel.ACTION_INTERNET_CONNECTIVITY,
            connect.airplaneItem to Settings.ACTION_AIRPLANE_MODE_SETTINGS,
            connect.bluetoothItem to Settings.ACTION_BLUETOOTH_SETTINGS
        )) {
            // The panel is opened again before each press, because each press starts a settings
            // screen.
            manager.swipeResult.onScroll2(400f)
            idle()
            press(manager, connect, item)
            assertEquals(action, shadowOf(service).nextStartedActivity?.action)
        }
    }

    @Test
    fun musicTilesFollowTheActiveSessionsMetadataAndPlayState() {
        val controller = playingController()
        val (_, manager) = openCenter()
        activateSession(controller)
        val music = manager.controlCenterView!!.musicView
        val big = manager.controlCenterView!!.musicBig
        // Title, artist and the pause icon on both music views come from the session that
        // activateSession made active.
        assertEquals("Song", music.titleText.text.toString())
        assertEquals("Band", music.artistText.text.toString())
        assertEquals(R.drawable.ic_pause, shadowOf(music.playButton.drawable).createdFromResId)
        assertEquals(R.drawable.ic_pause, shadowOf(big.playButton.drawable).createdFromResId)

        // A paused state switches both play buttons to the play icon without any tap.
        controller.changeState(PlaybackState.STATE_PAUSED)
        assertEquals(R.drawable.ic_data_play, shadowOf(music.playButton.drawable).createdFromResId)
        assertEquals(R.drawable.ic_data_play, shadowOf(big.playButton.drawable).createdFromResId)
    }

    @Test
    fun musicTileAndItsBigPanelSendPlayPauseAndSkipsToTheActiveSession() {
        val controller = playingController()
        val (_, manager) = openCenter()
        activateSession(controller)
        val controls = shadowOf(controller.transportControls)
        val music = manager.controlCenterView!!.musicView
        // While playing, the play button sends pause; after the paused state is set, the same
        // button sends play.
        press(manager, music, music.playButton)
        assertEquals(PlaybackState.ACTION_PAUSE, controls.lastPerformedAction)
        controller.changeState(PlaybackState.STATE_PAUSED)
        for ((button, action) in listOf(
            music.playButton to PlaybackState.ACTION_PLAY,
            music.preButton to PlaybackState.ACTION_SKIP_TO_PREVIOUS,
            music.nextButton to PlaybackState.ACTION_SKIP_TO_NEXT
        )) {
            press(manager, music, button)
            assertEquals(action, controls.lastPerformedAction)
        }

        // A tap on the tile's text opens the big panel; its buttons are previous, play/pause, next.
        press(manager, music, music.titleText.parent as View)
        val big = manager.controlCenterView!!.musicBig
        assertTrue(big.isShown)
        // The big panel's clickable ImageViews are taken in tree order as previous, play and next;
        // the destructuring reads only the first three.
        val (pre, play, next) = big.tree().filterIsInstance<ImageView>().filter { it.hasOnClickListeners() }.toList()
        for ((button, action) in listOf(
            pre to PlaybackState.ACTION_SKIP_TO_PREVIOUS, next to PlaybackState.ACTION_SKIP_TO_NEXT, play to PlaybackState.ACTION_PLAY
        )) {
            // Play sends ACTION_PLAY because the session is still paused from above.
            button.performClick()
            assertEquals(action, controls.lastPerformedAction)
        }
    }

    @Test
    fun settingsScreenSizeAndColourShowOnTheHandle() {
        grantAll()
        MyShare.setControlCenterEnabled(app, true)
        val service = connectService()
        val activity = Robolectric.buildActivity(ControleCenterActivity::class.java).setup().get()
        val setting = activity.settingView as ViewControlCenterUiNew
        // Width progress 300 gives a handle 300 wide, and height progress 40 gives a height of 70.
        setting.seekBarWidth.progress = 300
        setting.seekBarHeight.progress = 40
        setting.layoutColor.findViewById<View>(R.id.tv_alpha).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        // The colour picked in the dialog is applied by clicking its reset view, and it ends up as
        // the handle paint's colour.
        dialog.findViewById<ColorPickerView>(R.id.colorPickerView).color = Color.GREEN
        dialog.findViewById<View>(R.id.reset).performClick()
        idle()
        deliverStarts(service)
        val manager = service.controlCenterManager!!
        assertTrue(overlays().contains(manager.startView))
        assertEquals(300, manager.startParams.width)
        assertEquals(70, manager.startParams.height)
        assertEquals(Color.GREEN, manager.startView.paint.color)
    }

    @Test
    fun tileRemovedAndAddedBackInTheManageScreenIsSavedAndShownInItsNewPlace() {
        val (service, _) = openCenter()
        val activity = manageScreen()
        // Removing the first selected row drops the flash tile, leaving 9 extra controls.
        tapRow(service, activity.selectedRecycler!!) { 0 }
        var view = service.controlCenterManager!!.controlCenterView!!
        assertNull(view.flashView)
        assertEquals(9, view.extraControls.size)

        // Adding the last row of the all list brings the flash tile back as the tenth control,
        // placed at the end.
        tapRow(service, activity.allAppsRecycler!!) { it - 1 }
        view = service.controlCenterManager!!.controlCenterView!!
        assertEquals(10, view.extraControls.size)
        assertTrue(view.extraControls.last() is ViewFlash)
    }

    @Test
    fun recordSettingsNameTheQualitiesAndSaveTheChoice() {
        val activity = Robolectric.buildActivity(ActivitySetupVideo::class.java).setup().get()
        activity.findViewById<View>(R.id.config_quality).performClick()
        idle()
        val rows = rows(ShadowDialog.getLatestDialog().findViewById(R.id.rc)).map { it.findViewById<RadioButton>(R.id.radio_button) }
        assertEquals(listOf("High", "240p", "480p", "720p", "1080p", "2160p"), rows.map { it.text.toString() })
        // The fourth row, 720p, stores quality 5, not its index 3, and the screen shows its name.
        rows[3].performClick()
        idle()
        assertEquals("720p", activity.tvResolation!!.text.toString())
        assertEquals(5, MyShare.getRecord(app).quality)

        activity.findViewById<View>(R.id.tv_more).performClick()
        val audio = MyShare.getRecord(app).isEnableAudio
        // After tv_more, image_illu flips the saved audio flag; the test compares it with the
        // value read just before.
        activity.image_illu!!.performClick()
        idle()
        assertEquals(!audio, MyShare.getRecord(app).isEnableAudio)
    }

    @Test
    fun tilesAddedUpToTheLimitAndReorderedAreSavedAndShown() {
        listOf("a", "b", "c").forEach { Home.install("com.example.$it") }
        val (service, _) = openCenter()
        val activity = manageScreen()
        // Three adds of the first row reach the limit: a toast is shown, and both the saved list
        // and the panel hold 12 tiles.
        repeat(3) { tapRow(service, activity.allAppsRecycler!!) { 0 } }
        assertEquals(app.getString(R.string.ccc_max_item_reched), ShadowToast.getTextOfLatestToast())
        assertEquals(12, MyShare.getControlList(app)!!.size)
        assertEquals(12, service.controlCenterManager!!.controlCenterView!!.extraControls.size)

        // Drag the first tile down past the third, as ItemTouchHelper does it.
        val list = activity.selectedRecycler!!
        val rows = rows(list)
        // ItemTouchHelper attaches itself as an item decoration, so it is found among them.
        val helper = (0 until list.itemDecorationCount).map { list.getItemDecorationAt(it) }.filterIsInstance<ItemTouchHelper>().first()
        val x = rows[0].width / 2f
        val start = SystemClock.uptimeMillis()
        fun touch(action: Int, y: Float) {
            val e = MotionEvent.obtain(start, SystemClock.uptimeMillis(), action, x, y, 0)
            list.dispatchTouchEvent(e)
            e.recycle()
        }
        touch(MotionEvent.ACTION_DOWN, rows[0].height / 2f)
        helper.startDrag(list.getChildViewHolder(rows[0]))
        // The drag moves to 5 px above the second row's bottom, then 5 px below the third row's,
        // with one down time.
        for (y in listOf(rows[1].bottom - 5, rows[2].bottom + 5)) {
            touch(MotionEvent.ACTION_MOVE, y.toFloat())
            idle()
            rows(list)
        }
        touch(MotionEvent.ACTION_UP, rows[2].bottom + 5f)
        idle(300)
        deliverStarts(service)
        // The first tile (type 1) ends up third, giving 2, 3, 1 in the saved list. The adapter's
        // titles match the rows sorted by top, and the panel follows the same order.
        assertEquals(listOf(2, 3, 1), MyShare.getControlList(app)!!.take(3).map { it.type })
        assertEquals(activity.selectedAdapter!!.currentList.map { it.title.toString() },
            rows(list).sortedBy { it.top }.map { it.tree().filterIsInstance<TextView>().first().text.toString() })
        assertEquals(listOf(2, 3, 1), service.controlCenterManager!!.controlCenterView!!.extraControls.take(3).map { (it as ViewOneChange).itemControl!!.type })
    }
}
