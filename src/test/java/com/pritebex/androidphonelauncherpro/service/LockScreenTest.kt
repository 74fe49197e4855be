/*
 * Puts the service tests into the state of a user who granted every permission, and drives the
 * system for them. The same file holds the lock screen and notification center tests that use
 * those helpers. A test typically grants access and turns a feature on through MyShare or a
 * settings screen. It then connects ServiceControl, hands it any queued start commands with
 * deliverStarts, and acts through broadcasts, posted notifications, media sessions or touches.
 * Results are read from service.lockAndNotificationManager and from the overlay views. Most steps
 * are followed by idle, so the queued work reaches the views before the checks.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.AppOpsManager
import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.hardware.camera2.CameraManager
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.os.UserHandle
import android.provider.MediaStore
import android.os.SystemClock
import android.provider.Settings
import android.service.notification.StatusBarNotification
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.HideAppActivity
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.NotificationActivity
import com.pritebex.androidphonelauncherpro.act2.Home
import com.pritebex.androidphonelauncherpro.act2.NoWallpaperShadow
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.lockscreen.ViewLockSettingNew
import com.pritebex.androidphonelauncherpro.ui.notification.ViewNotificationSettingNew
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.time.Duration
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemMoon
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewShowNotificationNew
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.notification.ViewNotification
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Calendar
import android.graphics.Canvas
import android.graphics.Bitmap
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** Shared by the service tests: the system state of a user who granted every permission. */
internal val app get() = RuntimeEnvironment.getApplication()

/**
 * Writes the accessibility and notification listener settings as package/class component names. It
 * also allows drawing over other apps and sets the write-settings app op to allowed for this uid.
 */
internal fun grantAll() {
    val pkg = app.packageName
    Settings.Secure.putString(app.contentResolver, "enabled_accessibility_services", "$pkg/$pkg.service.ServiceControl")
    Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "$pkg/$pkg.service.MyServiceNotification")
    ShadowSettings.setCanDrawOverlays(true)
    shadowOf(app.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), pkg, AppOpsManager.MODE_ALLOWED)
}

/** Creates ServiceControl and connects it as the system does when its accessibility service is on. */
internal fun connectService(): ServiceControl {
    val service = Robolectric.buildService(ServiceControl::class.java).create().get()
    // getDeclaredMethod finds only a method that ServiceControl declares itself, not an inherited
    // one.
    ServiceControl::class.java.getDeclaredMethod("onServiceConnected").invoke(service)
    idle()
    return service
}

/** Lets the coroutines the screens start on other threads come back, then runs the main looper ms on. */
internal fun idle(ms: Long = 0) {
    // Each round sleeps 20 ms of real time and then runs what the main looper has queued, so other
    // threads get about 100 ms to post back. Only then is the clock moved on: idle(400) also runs
    // the tasks due in the next 400 ms.
    repeat(5) {
        Thread.sleep(20)
        shadowOf(Looper.getMainLooper()).idle()
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
}

/** Hands the start commands the screens sent to the running service, as the system would. */
internal fun deliverStarts(service: ServiceControl) {
    // Drains every queued start. Only intents for ServiceControl reach onStartCommand, with flags
    // 0 and start id 1; starts for other services are taken off the queue and dropped.
    while (true) {
        val intent = shadowOf(app).nextStartedService ?: break
        if (intent.component?.className == ServiceControl::class.java.name) service.onStartCommand(intent, 0, 1)
    }
    idle()
}

internal fun overlays(): List<View> =
    Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views

/** Lays a list out so its rows exist, as the screen would. */
internal fun rows(list: RecyclerView): List<View> {
    // The list is measured exactly 1000 by 3000 and laid out at that size, so the adapter binds
    // rows. Only rows that fit within that height come back.
    list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1000, 3000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/** The view and every view under it. */
internal fun View.tree(): Sequence<View> =
    sequenceOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().flatMap { g.getChildAt(it).tree() } } ?: emptySequence())

/** Posts [posted] through a connected notification listener, as the system does, and lets the screens settle. */
internal fun post(vararg posted: StatusBarNotification) {
    // A new listener is built and connected on each call. Every notification is posted in the
    // order given, before one 500 ms settle.
    val listener = Robolectric.buildService(MyServiceNotification::class.java).create().get()
    listener.onListenerConnected()
    posted.forEach { listener.onNotificationPosted(it) }
    idle(500)
}

/**
 * The package name serves as both package and op package, the tag is null and the post time is
 * now. With open left null, the notification carries no content intent.
 */
internal fun sbn(pkg: String, id: Int, title: String, open: PendingIntent? = null) = StatusBarNotification(
    pkg, pkg, id, null, Process.myUid(), 0,
    Notification.Builder(app, "c").setSmallIcon(R.drawable.ic_lock).setContentTitle(title).setContentIntent(open).build(),
    UserHandle.getUserHandleForUid(Process.myUid()), null, System.currentTimeMillis()
)

/** A media session's controller, playing "Song" by "Band" (200 s long). */
internal fun playingController(): MediaController = MediaSession(app, "player").controller.also {
    // The controller plays from position 0 at speed 1 with a 200 000 ms duration, so the middle of
    // a seek bar maps to 100 000 ms.
    shadowOf(it).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
    shadowOf(it).setMetadata(
        MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").putLong(MediaMetadata.METADATA_KEY_DURATION, 200_000).build()
    )
}

/** Makes the controller the active session, as the system tells the notification listener's component. */
internal fun activateSession(controller: MediaController) {
    // Adding the controller to the session manager's shadow makes it an active session, and idle
    // lets the screens react to that change.
    shadowOf(app.getSystemService(MediaSessionManager::class.java)).addController(controller)
    idle()
}

/** The session's player changes its state and tells its controller's callbacks. */
internal fun MediaController.changeState(state: Int) {
    // The state is stored on the controller before the callbacks fire, so a callback that reads
    // playbackState back sees the new state.
    val playback = PlaybackState.Builder().setState(state, 0, 1f).build()
    shadowOf(this).setPlaybackState(playback)
    shadowOf(this).executeOnPlaybackStateChanged(playback)
    idle()
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [com.pritebex.androidphonelauncherpro.widget.TextCanvasShadow::class])
class LockScreenTest {

    /**
     * The static service and listener state survive between tests here too, so each is reset after
     * every test.
     */
    @After
    fun tearDown() {
        ServiceControl.instance?.onDestroy()
        ServiceControl.connected = false
        MyServiceNotification.instance = null
    }

    /**
     * setup runs the activity through its lifecycle so that view_lock_switch exists. The activity
     * is returned as well, for tests that read its setting view.
     */
    private fun settingsScreen(): Pair<LockScreenActivity, View> {
        val activity = Robolectric.buildActivity(LockScreenActivity::class.java).setup().get()
        return activity to activity.findViewById(R.id.view_lock_switch)
    }

    @Test
    fun enablingInSettingsShowsLockScreenOnScreenOffAndDisablingRemovesIt() {
        grantAll()
        val service = connectService()
        val (_, switch) = settingsScreen()
        // The click must store the preference within 400 ms. The start commands it queues reach
        // the service only through deliverStarts, and the test reads lockAndNotificationManager
        // only after that.
        switch.performClick()
        idle(400)
        assertTrue(MyShare.isLockscreenEnabled(app))
        deliverStarts(service)
        val manager = service.lockAndNotificationManager!!
        // Turning the screen off must add the lock screen as an overlay, already locked.
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        assertTrue(overlays().contains(manager.lockScreenView))
        assertTrue(manager.lockScreenView.locked)
        // it shows the time (hour:minute, 24- or 12-hour), drawn by its content view
        val content = manager.lockScreenView.notificationView.viewContent
        // The content view is measured and laid out by hand at 1080 by 2340 before it is drawn
        // into a bitmap. The check below then searches that bitmap's shadow description for the
        // drawn time.
        content.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY))
        content.layout(0, 0, 1080, 2340)
        val bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888)
        content.draw(Canvas(bitmap))
        val now = Calendar.getInstance()
        val minute = "%02d".format(now[Calendar.MINUTE])
        val shown = shadowOf(bitmap).description
        // The hour may show in 24- or 12-hour form, so either passes. (HOUR + 11) % 12 + 1 turns
        // hour 0 into 12 and leaves 5 as 5. The minute is padded to two digits, so 9:05 must
        // appear quoted as "9:05".
        assertTrue(shown, "\"${now[Calendar.HOUR_OF_DAY]}:$minute\"" in shown || "\"${(now[Calendar.HOUR] + 11) % 12 + 1}:$minute\"" in shown)

        idle(400)
        // A second click turns the feature off. After deliverStarts the manager must be null and
        // its lock view gone from the overlays.
        switch.performClick()
        idle(400)
        assertFalse(MyShare.isLockscreenEnabled(app))
        deliverStarts(service)
        assertNull(service.lockAndNotificationManager)
        assertFalse(overlays().contains(manager.lockScreenView))
    }

    @Test
    fun postedNotificationsAreGroupedByAppAndCleared() {
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        val a1 = sbn("com.example.a", 1, "A one")
        val a2 = sbn("com.example.a", 2, "A two")
        val b1 = sbn("com.example.b", 1, "B one")
        // Three notifications from two packages must give two groups, one per app.
        post(a1, a2, b1)
        val view = service.lockAndNotificationManager!!.lockScreenView.notificationView
        assertEquals(2, view.notifications.size)

        // Clearing b1 removes the group it was alone in, and onClearAll then empties the list.
        view.groupNotificationResult!!.onClearNotification(b1)
        idle(500)
        assertEquals(1, view.notifications.size)
        view.groupNotificationResult!!.onClearAll()
        idle(500)
        assertEquals(0, view.notifications.size)
    }

    /** The lock screen's notification list, holding one group of two notifications from one app. */
    private fun oneGroupOfTwo(vararg posted: StatusBarNotification = arrayOf(sbn("com.example.a", 1, "A one"), sbn("com.example.a", 2, "A two"))): ViewShowNotificationNew {
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        post(*posted)
        return service.lockAndNotificationManager!!.lockScreenView.notificationView
    }

    /** A finger on [view]: each action at its x, at y 100. */
    private fun touch(view: View, vararg steps: Pair<Int, Float>) {
        // Every event carries the same time t, so the steps differ only in action and x. Each
        // event is recycled once the view has handled it.
        val t = SystemClock.uptimeMillis()
        for ((action, x) in steps) {
            val e = MotionEvent.obtain(t, t, action, x, 100f, 0)
            view.onTouchEvent(e); e.recycle()
        }
    }

    @Test
    fun swipingAGroupFarLeftClearsItOnce() {
        val view = oneGroupOfTwo()
        // The finger moves from x 600 to 100, 500 px to the left, and lifts there. The group must
        // go and the list must end empty.
        touch(view.notifications.single(), MotionEvent.ACTION_DOWN to 600f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_MOVE to 150f,
            MotionEvent.ACTION_MOVE to 100f, MotionEvent.ACTION_UP to 100f)
        idle(500)
        assertEquals(0, view.notifications.size)
    }

    @Test
    fun anOpenedGroupsRowsKeepTheirClearButtonPastTheCard() {
        val a1 = sbn("com.example.a", 1, "A one")
        val group = oneGroupOfTwo(a1, sbn("com.example.a", 2, "A two")).notifications.single()
        // A down and up at the same x is a tap, which opens the group so its rows appear under it.
        touch(group, MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_UP to 300f)
        idle(600)
        val row = group.tree().filterIsInstance<ViewNotification>().first { it.getNotification() == a1 }
        // The height is left unspecified so the row takes its own height. The clear button must
        // then be visible and start at or past the right edge of the content card.
        row.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        row.layout(0, 0, 1000, row.measuredHeight)
        assertEquals(View.VISIBLE, row.tvClear.visibility)
        assertTrue(row.tvClear.left >= row.getRlContent().right)
    }

    @Test
    fun nightSkyWithoutAMoonPhaseDrawsNoMoon() {
        // Drawing must finish without throwing; the test has no other check.
        ItemMoon(app, ItemWeather()).draw(Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun passCodeSetInSetupMustBeTypedToUnlock() {
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        val (activity, _) = settingsScreen()
        val setting = activity.settingView as ViewLockSettingNew
        setting.passMode = 1
        setting.showPassSetup()
        // The same code is typed twice. Each key is found by id 100 plus its digit, so '1' presses
        // the view with id 101 and '4' the one with 104.
        repeat(2) { "1234".forEach { setting.passSetup.padView.findViewById<View>(100 + (it - '0')).performClick() } }
        idle(400)
        assertEquals("1234", MyShare.getPasswordLock(app))

        val manager = service.lockAndNotificationManager!!
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        idle()
        val lock = manager.lockScreenView
        // A swipe up must show the number pad. A wrong code leaves the screen locked, and the
        // stored code unlocks it.
        lock.onSwipeUp()
        assertEquals(View.VISIBLE, lock.padNumber.visibility)
        "0000".forEach { lock.padNumber.findViewById<View>(100 + (it - '0')).performClick() }
        idle(600)
        assertTrue(lock.locked)
        "1234".forEach { lock.padNumber.findViewById<View>(100 + (it - '0')).performClick() }
        idle(600)
        assertFalse(lock.locked)
    }

    @Test
    fun flashlightAndCameraShortcutsAct() {
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        val camera = app.getSystemService(CameraManager::class.java)
        // A camera with id 0 is registered so the torch has a camera to switch. Each long press on
        // the flashlight icon toggles the torch mode.
        shadowOf(camera).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics())
        val lock = service.lockAndNotificationManager!!.lockScreenView
        lock.flashlightIcon.performLongClick()
        assertTrue(shadowOf(camera).getTorchMode("0"))
        lock.flashlightIcon.performLongClick()
        assertFalse(shadowOf(camera).getTorchMode("0"))
        lock.leftIcon.performLongClick()
        // The still-image intent is read from the service's shadow, because the service's context
        // starts it.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(service).nextStartedActivity.action)
    }

    @Test
    fun notificationCenterHandlePullsTheCenterDownAndBack() {
        grantAll()
        // Only the notification center is turned on, and its startView must be an overlay from the
        // start.
        MyShare.setNotificationEnabled(app, true)
        val service = connectService()
        val manager = service.lockAndNotificationManager!!
        assertTrue(overlays().contains(manager.startView))
        // Scrolling 300 through the touch result must add the lock screen view as an overlay.
        // Lifting must remove it within 400 ms.
        manager.touchResult.onScroll2(300f)
        assertTrue(overlays().contains(manager.lockScreenView))
        manager.touchResult.onTouchUp()
        idle(400)
        assertFalse(overlays().contains(manager.lockScreenView))
    }

    @Test
    fun notificationSizeSetInItsSettingsSizesTheHandle() {
        grantAll()
        MyShare.setNotificationEnabled(app, true)
        val service = connectService()
        val setting = Robolectric.buildActivity(NotificationActivity::class.java).setup().get().settingView as ViewNotificationSettingNew
        // The width progress of 250 must pass through unchanged, while a height progress of 40
        // must give a handle 70 tall. Both values reach the service only through deliverStarts.
        setting.seekBarWidth.progress = 250
        setting.seekBarHeight.progress = 40
        idle()
        deliverStarts(service)
        val manager = service.lockAndNotificationManager!!
        assertEquals(250, manager.startParams.width)
        assertEquals(70, manager.startParams.height)
        assertEquals(250, (manager.startView.layoutParams as WindowManager.LayoutParams).width)
    }

    @Test
    fun themeChosenInLockAndNotificationSettingsShowsOnTheLockScreen() {
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        MyShare.setNotificationEnabled(app, true)
        val service = connectService()
        val music = service.lockAndNotificationManager!!.lockScreenView.notificationView.musicView
        fun card() = (music.background as GradientDrawable).color!!.defaultColor
        // The card colour starts at one value and changes when rb_mt is chosen in the lock
        // settings. It must return when the light theme is chosen in the notification settings, so
        // both screens drive the same card.
        assertEquals(Color.parseColor("#feefefef"), card())
        settingsScreen().first.findViewById<View>(R.id.rb_mt).performClick()
        idle()
        assertEquals(Color.parseColor("#fe101010"), card())
        Robolectric.buildActivity(NotificationActivity::class.java).setup().get().findViewById<View>(R.id.rbLightTheme).performClick()
        idle()
        assertEquals(Color.parseColor("#feefefef"), card())
    }

    @Test
    fun musicCardFollowsTheActiveSession() {
        val controller = playingController()
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        // The session is activated after the service has connected, so the card has to follow a
        // change in the active sessions.
        activateSession(controller)
        val music = service.lockAndNotificationManager!!.lockScreenView.notificationView.musicView
        // Collects the resource id that each image view's drawable was made from, so the checks
        // can tell which play/pause icon shows.
        fun icons() = music.tree().filterIsInstance<ImageView>().mapNotNull { it.drawable?.let { d -> shadowOf(d).createdFromResId } }.toList()
        assertEquals(View.VISIBLE, music.visibility)
        assertTrue(music.tree().filterIsInstance<TextView>().map { it.text.toString() }.toList().containsAll(listOf("Song", "Band")))
        assertTrue(R.drawable.ic_pause in icons())

        controller.changeState(PlaybackState.STATE_PAUSED)
        assertTrue(R.drawable.ic_playk in icons())
        assertFalse(R.drawable.ic_pause in icons())
    }

    @Test
    fun musicCardButtonsAndSeekBarControlTheActiveSession() {
        val controller = playingController()
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        activateSession(controller)
        val music = service.lockAndNotificationManager!!.lockScreenView.notificationView.musicView
        val controls = shadowOf(controller.transportControls)
        // The card's own ids: 9 play/pause, 994 previous, 995 next, 6768 the seek bar.
        music.findViewById<View>(9).performClick()
        assertEquals(PlaybackState.ACTION_PAUSE, controls.lastPerformedAction)
        // The button must send pause while playing. Once the state is paused, the same button must
        // send play.
        controller.changeState(PlaybackState.STATE_PAUSED)
        for ((id, action) in listOf(9 to PlaybackState.ACTION_PLAY, 994 to PlaybackState.ACTION_SKIP_TO_PREVIOUS, 995 to PlaybackState.ACTION_SKIP_TO_NEXT)) {
            music.findViewById<View>(id).performClick()
            assertEquals(action, controls.lastPerformedAction)
        }

        val bar = music.findViewById<View>(6768)
        // The bar is laid out 1000 wide, so a touch at x 500 lands at its middle. That is half of
        // the 200 000 ms track, 100 000 ms, and the seek must land within 100 ms of it.
        bar.layout(0, 0, 1000, 40)
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(now, now, action, 500f, 20f, 0)
            bar.dispatchTouchEvent(e)
            e.recycle()
        }
        assertEquals(PlaybackState.ACTION_SEEK_TO, controls.lastPerformedAction)
        assertEquals(100_000.0, controls.seekToPositionMs.toDouble(), 100.0)
    }

    @Test
    fun transparencyChosenInNotificationSettingsShowsOnTheHandle() {
        grantAll()
        MyShare.setNotificationEnabled(app, true)
        val service = connectService()
        val setting = Robolectric.buildActivity(NotificationActivity::class.java).setup().get().settingView as ViewNotificationSettingNew
        // The colour set on the picker takes effect only when done is pressed.
        setting.findViewById<View>(R.id.selectColor).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<ColorPickerView>(R.id.color_picker_view).color = Color.argb(128, 0, 255, 0)
        dialog.findViewById<View>(R.id.done).performClick()
        idle()
        deliverStarts(service)
        // An alpha of 128 from the picker must read as 50% in the settings and reach the handle's
        // paint as 127, with the colour channels unchanged.
        assertEquals("50%", setting.textAlpha.text.toString())
        assertEquals(Color.argb(127, 0, 255, 0), service.lockAndNotificationManager!!.startView.paint.color)
    }

    @Test
    @Config(shadows = [NoWallpaperShadow::class])
    fun notificationsOfAnAppHiddenInTheLauncherDoNotShow() {
        // The mail app is installed and set as the launcher's only item before the hide screen
        // opens.
        Home.install("com.example.mail", "Mail")
        MyLauncherApp.setItemList(arrayListOf(ItemApplication(null, "Mail", "com.example.mail").apply { className = "com.example.mail.Main" }))
        grantAll()
        MyShare.setLockscreenEnabled(app, true)
        val service = connectService()
        val screen = Robolectric.buildActivity(HideAppActivity::class.java).setup().get()
        // Forty 100 ms idles give the hide screen time to load its lists before visibleRecycler
        // and visibleApps are read.
        repeat(40) { idle(100) }
        val list = screen.visibleRecycler!!
        // The list is laid out first, so the view holder for the mail row exists when its
        // image_visible is tapped.
        rows(list)
        list.findViewHolderForAdapterPosition(screen.visibleApps!!.indexOfFirst { it.packageName == "com.example.mail" })!!
            .itemView.findViewById<View>(R.id.image_visible).performClick()
        idle(300)
        // Of the two notifications, only the one from the app that was not hidden may reach the
        // lock screen list.
        post(sbn("com.example.mail", 1, "Mail"), sbn("com.example.b", 1, "B"))
        val shown = service.lockAndNotificationManager!!.lockScreenView.notificationView.notifications
        assertEquals(listOf("com.example.b"), shown.map { it.sbn!!.packageName })
    }
}
