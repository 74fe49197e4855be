/*
 * Owns the overlay windows and keeps an added flag beside each one, because addView and removeView
 * throw when repeated. Each show or remove sets or clears its flag before the WindowManager call
 * and undoes it on failure. Everything that belongs to the control center (the view, the receiver,
 * the top handle) is built in init only when the service has it enabled; the night shift filter is
 * handled either way. SwipeResult turns drags on the handle into showControlCenter and
 * closeControlCenter. Closing posts the pending-action task, and release removes every window,
 * unregisters the receiver and drops serviceControl.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Gravity
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.pritebex.androidphonelauncherpro.act.NightReadingModeActivity
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.custom.ViewVolumeFast
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnect
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.nightshift.ViewNightShift
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeLockScreen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewStart

/**
 * The control center's overlay windows: the handle on the top edge it is pulled down from, the
 * control center itself and the night shift filter. Tiles that pick an app or action leave it in
 * pendingAction, which runs once the control center has closed.
 */
class ControlCenterManager(control: ServiceControl) {
    /**
     * release sets this to null. After that, updateNightShift, performPendingAction and openScreen
     * do nothing.
     */
    @JvmField
    var serviceControl: ServiceControl? = control
    @JvmField
    val windowManager = control.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    /**
     * May be null; each use goes through ?.let.
     */
    val wifiManager = control.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
    var backgroundBitmap: Bitmap? = null
    var showNotification = true
    @JvmField
    var controlCenterView: ViewControlCenter? = null
    @JvmField
    var controlCenterParams: WindowManager.LayoutParams? = null
    /**
     * True from the moment addView is tried and reset if it throws, so the view is never added
     * twice.
     */
    @JvmField
    var controlCenterAdded = false
    @JvmField
    val nightShiftView = ViewNightShift(control)
    /**
     * Covers the full saved screen size and takes no touches or focus, so input passes to whatever
     * lies beneath.
     */
    @JvmField
    val nightShiftParams = ServiceControl.overlayParams(
        MyShare.getSizes(control)[0], MyShare.getSizes(control)[1],
        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
            WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    ).apply { gravity = Gravity.TOP or Gravity.START }
    @JvmField
    var nightShiftAdded = false
    val volumeView = ViewVolumeFast(control)
    val startView = ViewStart(control)
    /**
     * The size starts at zero; init fills in the saved width and height before showStartView can
     * add the window.
     */
    val startParams = ServiceControl.overlayParams(
        0, 0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    ).apply { gravity = Gravity.TOP or Gravity.END }
    var startViewAdded = false
    /**
     * 0 means nothing to run. The other values are listed at performPendingAction.
     */
    var pendingAction = 0
    var packageName: String? = null
    var className: String? = null
    val swipeResult = SwipeResult()
    /** Receives the wallpaper loaded for the background (ServiceMessageHandler 0). */
    private val handler = Handler(Looper.getMainLooper(), ServiceMessageHandler(0, this))
    val callback = ControlCenterManagerCallback(this)
    /** The quick volume view's own window, shown on a volume change while the control center is closed. */
    var volumeShowing = false
    /**
     * -2 is the value of LayoutParams.WRAP_CONTENT. The same two arguments carry the full screen
     * size for the night shift window.
     */
    val volumeParams = ServiceControl.overlayParams(
        -2, -2, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    ).apply { gravity = Gravity.START or Gravity.CENTER_VERTICAL }
    /**
     * Lets release unregister only when init has registered.
     */
    private var receiverRegistered = false

    /** Keeps the tiles on the system state and hands media volume changes on (WallpaperLoadTask 1). */
    private val stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Without a control center view, every broadcast is ignored.
            val view = controlCenterView ?: return
            when (intent.action) {
                WifiManager.WIFI_STATE_CHANGED_ACTION -> wifiManager?.let { view.updateWifi(it) }
                BluetoothAdapter.ACTION_STATE_CHANGED -> view.updateBluetooth(BluetoothAdapter.getDefaultAdapter())
                Intent.ACTION_AIRPLANE_MODE_CHANGED -> {
                    val on = CheckUtils.isAirplaneModeOn(context)
                    ViewConnect.setItemState(view.connectView.airplaneItem, on, Color.parseColor("#3478f6"))
                    view.connectBig.airplaneItem.setActive(Color.parseColor("#3478f6"), on)
                }
                VOLUME_CHANGED_ACTION -> {
                    // Only music stream changes go further; changes to ring, alarm and other
                    // streams stop here.
                    if (intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1) != AudioManager.STREAM_MUSIC) return
                    val audio = view.audioManager ?: return
                    val value = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, 0)
                    // The new level becomes a percentage with integer division: value 7 of max 15
                    // gives 7 * 100 / 15 = 46.
                    WallpaperLoadTask(1, value * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), serviceControl).run()
                }
            }
        }
    }

    init {
        // When disabled, controlCenterView stays null. showControlCenter then returns early, and
        // only the night shift part of init runs.
        if (control.isControlCenterEnabled()) {
            val view = ViewControlCenter(control)
            controlCenterView = view
            view.manager = callback
            // The same listener goes to the record tile when that tile exists.
            view.recordListener = ControlCenterRecordCallback(this).also { view.screenRecordView?.setRecordScreenResult(it) }
            view.audioManager = control.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            view.flashlightProvider = control.flashlightProvider
            // The flash tile starts from the provider's current state; a missing provider counts
            // as off.
            view.flashView?.setFlashOn(control.flashlightProvider?.isFlashOn == true)
            view.connectView.connectClickResult = callback
            view.connectBig.connectClickResult = callback
            view.musicView.musicControlResult = control.musicResult
            view.musicBig.musicControlResult = control.musicResult
            // Both music tiles start from the controller's current metadata and playback state, so
            // they don't wait for the next change.
            control.mediaController?.let { controller ->
                controller.metadata?.let { view.musicView.updateMetadata(it); view.musicBig.updateMetadata(it) }
                controller.playbackState?.let { view.musicView.updateState(it); view.musicBig.updateState(it) }
            }
            wifiManager?.let { view.updateWifi(it) }
            view.updateBluetooth(BluetoothAdapter.getDefaultAdapter())
            volumeView.audioManager = view.audioManager
            volumeView.controlCenterCallback = callback
            val filter = IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
            filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED)
            filter.addAction(VOLUME_CHANGED_ACTION)
            // Registered only after the tiles are wired, so the first broadcast finds them ready.
            ContextCompat.registerReceiver(control, stateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
            receiverRegistered = true
            controlCenterParams = ServiceControl.overlayParams(
                MyShare.getSizes(control)[0], MyShare.getSizes(control)[1],
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            ).apply { gravity = Gravity.TOP or Gravity.START }
            // The load runs on a new thread. Its result comes back through handler on the main
            // looper.
            Thread(WallpaperLoadTask(0, this, handler)).start()
            val prefs = MyShare.getPreferences(control)
            val color = prefs.getInt("color_cc", Color.RED)
            // The saved percentage becomes a 0 to 255 alpha: 100 gives 255, and 50 gives 127.
            val alpha = prefs.getInt("color_cc_alpha", 100) * 255 / 100
            // With nothing saved on a 1080-pixel-wide screen, the handle is 1080 / 5 = 216 wide.
            // Its height is 1080 / 20 + 30 = 84; the 30 is added to saved heights as well.
            startParams.width = prefs.getInt("width_cc", control.resources.displayMetrics.widthPixels / 5)
            startParams.height = prefs.getInt("height_cc", control.resources.displayMetrics.widthPixels / 20) + 30
            startView.setColor(Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color)))
            startView.setOnTouchListener(OnSwipeLockScreen(control, swipeResult))
            // Posted rather than called, so the layout task runs on the main looper after init has
            // finished.
            handler.post(ControlCenterLayoutTask(this, 0))
        }
        // Runs whether or not the control center is enabled.
        updateNightShift()
    }

    /** Shows the night shift filter in its saved colour while night shift is on, and removes it otherwise. */
    fun updateNightShift() {
        val control = serviceControl ?: return
        if (MyShare.isNightShift(control)) {
            nightShiftView.setBackgroundColor(MyShare.getNightShiftColor(control))
            // The colour is refreshed on every call, even while the filter is already showing;
            // only the addView is skipped.
            if (nightShiftAdded) return
            // Set before addView and cleared on failure, so a failed add is tried again on the
            // next call.
            nightShiftAdded = true
            try {
                windowManager.addView(nightShiftView, nightShiftParams)
            } catch (e: Exception) {
                nightShiftAdded = false
            }
        } else if (nightShiftAdded) {
            // Cleared before the removal, and removal errors are swallowed, so afterwards the flag
            // reads not added either way.
            nightShiftAdded = false
            try {
                windowManager.removeView(nightShiftView)
            } catch (e: Exception) {
            }
        }
    }

    fun showStartView() {
        if (startViewAdded) return
        startViewAdded = true
        try {
            windowManager.addView(startView, startParams)
        } catch (e: Exception) {
            startViewAdded = false
        }
    }

    fun showControlCenter() {
        val view = controlCenterView ?: return
        if (controlCenterAdded) return
        controlCenterAdded = true
        try {
            // Refreshing before the add lets the first frame show the current state.
            view.refreshControls()
            windowManager.addView(view, controlCenterParams)
        } catch (e: Exception) {
            controlCenterAdded = false
        }
    }

    /** Removes the control center, then runs the action a tile left (AccessibilityActionTask 1). */
    fun closeControlCenter() {
        // removeView runs only when the view was added. The action task is posted either way, so a
        // pending action still runs even if the window was not open.
        if (controlCenterAdded) {
            controlCenterAdded = false
            try {
                windowManager.removeView(controlCenterView)
            } catch (e: Exception) {
            }
        }
        // Posting puts the action after the removal on the main looper.
        handler.post(AccessibilityActionTask(ActionCallback(this), 1))
    }

    /**
     * -1000 opens the app in packageName and className. A built-in tile leaves its type times 10:
     * 20 rotation lock, 30 silent, 40 Bluetooth, 60 screenshot, 70 display settings, 80 sound
     * settings, 90 night reading mode.
     */
    fun performPendingAction() {
        // The action is cleared before anything else, so it runs at most once, and it is dropped
        // even when serviceControl is already null.
        val action = pendingAction
        pendingAction = 0
        val pkg = packageName
        val cls = className
        val control = serviceControl ?: return
        // -1000 without both names falls through to the when, where no branch matches, so nothing
        // happens.
        if (action == -1000 && pkg != null && cls != null) {
            val intent = Intent(Intent.ACTION_MAIN).setComponent(ComponentName(pkg, cls))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            try {
                control.startActivity(intent)
            } catch (e: Exception) {
            }
            return
        }
        when (action) {
            // Without permission to write system settings, nothing happens. A stored 1 becomes 0,
            // and any other value becomes 1.
            20 -> if (Settings.System.canWrite(control)) {
                val rotation = Settings.System.getInt(control.contentResolver, "accelerometer_rotation", 0)
                Settings.System.putInt(control.contentResolver, "accelerometer_rotation", if (rotation == 1) 0 else 1)
            }
            30 -> {
                val notificationManager = control.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                val audio = controlCenterView?.audioManager
                // Without Do Not Disturb policy access or an audio manager, the access settings
                // screen opens instead.
                if (!notificationManager.isNotificationPolicyAccessGranted || audio == null) {
                    openScreen(Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS))
                } else {
                    // Silent becomes normal; normal and vibrate both become silent.
                    audio.ringerMode = if (audio.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        AudioManager.RINGER_MODE_NORMAL
                    } else {
                        AudioManager.RINGER_MODE_SILENT
                    }
                }
            }
            40 -> callback.onBluetoothClick()
            60 -> control.takeScreenshot()
            70 -> openScreen(Intent(Settings.ACTION_DISPLAY_SETTINGS))
            80 -> openScreen(Intent(Settings.ACTION_SOUND_SETTINGS))
            90 -> openScreen(Intent(control, NightReadingModeActivity::class.java))
        }
    }

    private fun openScreen(intent: Intent) {
        try {
            // NEW_TASK is needed because the start comes from a service, not an activity. A
            // missing screen is swallowed.
            serviceControl?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
        }
    }

    fun release() {
        // The close posts the action task, and the next line removes every queued callback. So a
        // pending action, the layout task and any waiting wallpaper message do not run after
        // release.
        closeControlCenter()
        handler.removeCallbacksAndMessages(null)
        // Each pair holds a window's added flag and its view, so only windows that were added get
        // removed.
        for (added in listOf(startViewAdded to startView, nightShiftAdded to nightShiftView)) {
            if (added.first) {
                try {
                    windowManager.removeView(added.second)
                } catch (e: Exception) {
                }
            }
        }
        if (volumeShowing) {
            try {
                windowManager.removeView(volumeView)
            } catch (e: Exception) {
            }
        }
        if (receiverRegistered) {
            try {
                serviceControl?.unregisterReceiver(stateReceiver)
            } catch (e: Exception) {
            }
        }
        startViewAdded = false
        nightShiftAdded = false
        volumeShowing = false
        receiverRegistered = false
        // Cleared last, so the removals above can still use the service.
        serviceControl = null
    }

    /** Drag of the top handle: the control center opens with the finger and closes on release up. */
    inner class SwipeResult : OnSwipeLockScreen.TouchResult {
        override fun onScroll2(swipeDistance: Float) {
            // Only downward distance opens the view; zero and upward moves are ignored.
            if (swipeDistance <= 0) return
            // Adds the window on the first scroll event only; later calls return at the added
            // check.
            showControlCenter()
            controlCenterView?.onScrollProgress(swipeDistance)
        }

        override fun onSwipeDown() {
            showControlCenter()
            controlCenterView?.animateControlsIn()
        }

        /**
         * Every way the gesture can end other than a swipe down closes the control center.
         */
        override fun onSwipeUp() = closeControlCenter()

        override fun onCancel() = closeControlCenter()

        override fun onTouchUp() = closeControlCenter()
    }

    /**
     * Gives AccessibilityActionTask its route back to this manager.
     */
    class ActionCallback(@JvmField val controlCenterManager: ControlCenterManager)

    companion object {
        const val VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION"
        const val EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE"
        const val EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE"
    }

    class Callback(val owner: ControlCenterManager)
}
