/*
 * Once the system connects this accessibility service, it records the screen sizes, registers one
 * receiver for screen, power and setting-change broadcasts, and builds the overlay managers from
 * preferences. Later setting changes arrive as an int id, through onStartCommand or the
 * setting_change broadcast. applySetting then rebuilds or updates only the manager that id
 * concerns. Media playback is followed through one MediaController whose callback sends metadata
 * and play state to the dynamic island, lock screen and control center views, and musicResult
 * sends their buttons back as transport controls. Queued work runs on mainHandler, which onDestroy
 * clears before releasing the windows.
 */
package com.pritebex.androidphonelauncherpro.service

import android.accessibilityservice.AccessibilityService
import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.graphics.PixelFormat
import android.graphics.Point
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.MediaSessionManager
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import androidx.core.content.ContextCompat
import androidx.work.impl.e
import com.pritebex.androidphonelauncherpro.utils.FlashlightProvider
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.ViewAssistiveTouch
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult

/**
 * The accessibility service that hosts every overlay: lock screen and notification center, control
 * center, assistive touch and dynamic island. Settings screens start it with the
 * "data_id_notification" extra, or broadcast setting_change with it, after writing a preference;
 * the managers are then rebuilt from the preferences.
 */
class ServiceControl : AccessibilityService() {
    /**
     * The setup methods below release and replace these references, so a setting change can null
     * them at any moment; every use goes through a safe call.
     */
    var lockAndNotificationManager: LockAndNotificationManager? = null
    var controlCenterManager: ControlCenterManager? = null
    var assistiveTouchManager: AssistiveTouchManager? = null
    var dynamicManager: DynamicManager? = null
    var notchManager: NotchManager? = null
    var flashlightProvider: FlashlightProvider? = null
    /**
     * Copied from MyShare.isViewEnabled by setupDynamic. setupDynamic never nulls dynamicManager,
     * so music and notification updates to the island check this flag instead.
     */
    var dynamicEnabled = false
    var screenOn = true
    /**
     * Flipped by toggleScreenRecord to pick data_pkg 2 (start) or 3 (stop). Setting id 15 puts it
     * back to false, so the next toggle starts a new recording.
     */
    var screenRecording = false
    /**
     * Created in onServiceConnected; until then every mainHandler?.post in this class is skipped.
     */
    var mainHandler: Handler? = null
    /** The playback ticker, ServiceTask 3. */
    val updateTask: Runnable by lazy { e(4, this).invoke() as Runnable }
    /**
     * Fetched here at connection and again by MyServiceNotification once the listener connects.
     */
    var mediaSessionManager: MediaSessionManager? = null
    var mediaController: MediaController? = null
    val sessionListener = ActiveSessionListener(this)

    /** The active media sessions; every new list re-picks the controller (ServiceTask 2). */
    var pendingNotifications: List<MediaController>? = null
        set(value) {
            // The re-pick is posted rather than run inline, so it runs on the main looper whatever
            // thread assigns the list; assigning null posts it as well.
            field = value
            mainHandler?.post(ServiceTask(this, ServiceTask.TASK_UPDATE_NOTIFICATION))
        }

    /**
     * Routes the current session's changes to the same update methods that
     * setupLockAndNotification uses to fill a freshly built lock screen.
     */
    val mediaCallback: MediaController.Callback = object : MediaController.Callback() {
        override fun onMetadataChanged(metadata: MediaMetadata?) {
            metadata?.let { updateMetadata(it) }
        }

        override fun onPlaybackStateChanged(state: PlaybackState?) {
            state ?: return
            // Removing before posting keeps a single ticker queued, however many PLAYING states
            // arrive in a row.
            if (state.state == PlaybackState.STATE_PLAYING) {
                mainHandler?.removeCallbacks(updateTask)
                mainHandler?.post(updateTask)
            }
            updatePlaybackState(state)
        }

        // The controller is dropped so updateMetadata returns early until a new session is picked,
        // and each music view goes back to its empty state.
        override fun onSessionDestroyed() {
            mediaController?.unregisterCallback(this)
            mediaController = null
            dynamicManager?.resetMusic()
            controlCenterManager?.controlCenterView?.refreshMusicText()
            lockAndNotificationManager?.lockScreenView?.notificationView?.hideMusicView()
        }
    }

    /** Play/pause, previous, next and seek from the music views, sent to the active session. */
    val musicResult: MusicControlResult = object : MusicControlResult {
        // The position comes from the music views' seek bars and goes to the session unchanged.
        override fun onPositionChanged(i: Long) {
            mediaController?.transportControls?.seekTo(i)
        }

        // Only "data_pre" and "data_nex" are named; any other value toggles play. For example, a
        // session in STATE_PAUSED gets play(), and one in STATE_PLAYING gets pause().
        override fun onTrackChanged(canonical: String) {
            val controls = mediaController?.transportControls ?: return
            when (canonical) {
                "data_pre" -> controls.skipToPrevious()
                "data_nex" -> controls.skipToNext()
                else -> if (mediaController?.playbackState?.state == PlaybackState.STATE_PLAYING) {
                    controls.pause()
                } else {
                    controls.play()
                }
            }
        }
    }

    /**
     * Registered as not exported, so ACTION_SETTING_CHANGE arrives only from this app or the
     * system.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_SCREEN_OFF -> {
                    screenOn = false
                    lockAndNotificationManager?.onScreenChanged(false)
                }
                // The ticker is restarted because the displayed position may have moved while the
                // screen was off.
                Intent.ACTION_SCREEN_ON -> {
                    screenOn = true
                    lockAndNotificationManager?.onScreenChanged(true)
                    mainHandler?.removeCallbacks(updateTask)
                    mainHandler?.post(updateTask)
                }
                // A broadcast without the extra gives -1, which matches no branch of applySetting.
                ACTION_SETTING_CHANGE -> applySetting(intent.getIntExtra(EXTRA_SETTING, -1))
                // the battery pill shows on plugging in; unplugging only refreshes the level
                Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED ->
                    dynamicManager?.refreshState(intent.action == Intent.ACTION_POWER_CONNECTED, true)
            }
        }
    }

    /**
     * saveScreenSizes must come before the setup calls, because LockAndNotificationManager reads
     * MyShare.getSizes in its constructor. connected and mainHandler are set first so that setting
     * changes and posted tasks are accepted from then on.
     */
    override fun onServiceConnected() {
        super.onServiceConnected()
        connected = true
        instance = this
        mainHandler = Handler(Looper.getMainLooper())
        saveScreenSizes()
        AssistiveTouchManager.serviceControl = this
        flashlightProvider = FlashlightProvider(this, object : FlashlightProvider.FlashChangeResult {
            override fun onFlashChanged(isFlashOn: Boolean) {
                lockAndNotificationManager?.lockScreenView?.setFlashOn(isFlashOn)
                controlCenterManager?.controlCenterView?.flashView?.setFlashOn(isFlashOn)
            }
        })
        mediaSessionManager = getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager?
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_SCREEN_ON)
        filter.addAction(Intent.ACTION_SCREEN_OFF)
        filter.addAction(ACTION_SETTING_CHANGE)
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // ContextCompat.registerReceiver applies the not-exported flag on Android versions that
        // support it.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
        setupLockAndNotification()
        setupControlCenter()
        setupAssistive()
        setupDynamic()
        // Posted after all setup calls, so the managers exist when the current notification is
        // checked.
        mainHandler?.post(ServiceTask(this, ServiceTask.TASK_CHECK_CURRENT_NOTIFICATION))
    }

    /**
     * A restart with a null intent carries no setting and applies nothing.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.let { applySetting(it.getIntExtra(EXTRA_SETTING, -1)) }
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Acts on a "data_id_notification" value. Before the system has connected the service nothing
     * is built; onServiceConnected reads every setting then.
     */
    fun applySetting(id: Int) {
        // Ids that arrive before connection are dropped, not queued; onServiceConnected reads
        // every setting anyway.
        if (!connected) return
        when (id) {
            // Ids 5, 8 and 9 go to the shared lock and notification manager, which is updated in
            // place rather than rebuilt.
            5, 8, 9 -> setupLockAndNotification()
            7 -> lockAndNotificationManager?.showPreview()
            10 -> {
                lockAndNotificationManager?.applyStartStyle()
                setupControlCenter()
            }
            11, 14 -> setupControlCenter()
            // With no control center manager, the elvis falls through to setupControlCenter, which
            // builds one when night shift alone is on.
            13 -> controlCenterManager?.updateNightShift() ?: setupControlCenter()
            15 -> screenRecording = false
            in 19..25 -> setupAssistive()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The check is posted to the main handler rather than run during the configuration
        // callback itself.
        mainHandler?.post(ServiceTask(this, ServiceTask.TASK_CHECK_FULL_VIEW))
    }

    /**
     * No events are handled; the service is needed for the TYPE_ACCESSIBILITY_OVERLAY windows that
     * overlayParams creates.
     */
    override fun onAccessibilityEvent(event: AccessibilityEvent?) {
    }

    override fun onInterrupt() {
    }

    override fun onDestroy() {
        // Cleared first so that a late setting broadcast or start command cannot rebuild managers
        // that are being released.
        connected = false
        instance = null
        mainHandler?.removeCallbacksAndMessages(null)
        mediaSessionManager?.removeOnActiveSessionsChangedListener(sessionListener)
        mediaController?.unregisterCallback(mediaCallback)
        try {
            // Wrapped because unregisterReceiver throws if the service is destroyed before
            // onServiceConnected registered it.
            unregisterReceiver(receiver)
        } catch (_: Exception) {
        }
        lockAndNotificationManager?.release()
        controlCenterManager?.release()
        assistiveTouchManager?.let {
            it.hideAssistiveView()
            it.hideStartView()
        }
        dynamicManager?.hideView()
        super.onDestroy()
    }

    fun isLockScreenEnabled() = MyShare.isLockscreenEnabled(this)

    fun isControlCenterEnabled() = MyShare.isControlCenterEnabled(this)

    /** The lock screen and the notification center share one manager; either setting keeps it. */
    fun setupLockAndNotification() {
        // The manager survives while either the lock screen or the notification center is on; only
        // with both off is it released and dropped.
        if (!isLockScreenEnabled() && !MyShare.isNotificationEnabled(this)) {
            lockAndNotificationManager?.release()
            lockAndNotificationManager = null
            return
        }
        // An existing manager is reused, so its windows and posted notifications outlive a setting
        // change; applySettings re-reads everything else.
        val manager = lockAndNotificationManager ?: LockAndNotificationManager(this).also {
            lockAndNotificationManager = it
        }
        manager.applySettings()
        // A newly built lock screen would otherwise show no music until the session next changes.
        mediaController?.let { controller ->
            controller.metadata?.let { updateMetadata(it) }
            controller.playbackState?.let { updatePlaybackState(it) }
        }
    }

    fun setupControlCenter() {
        // Unlike the lock screen, the control center is always torn down and built again.
        controlCenterManager?.release()
        controlCenterManager = null
        if (isControlCenterEnabled() || MyShare.isNightShift(this)) {
            controlCenterManager = ControlCenterManager(this)
        }
    }

    fun setupAssistive() {
        assistiveTouchManager?.let {
            it.hideAssistiveView()
            it.hideStartView()
        }
        assistiveTouchManager = null
        // Assistive touch is off unless the preference was ever set to true.
        if (!MyShare.getPreferences(this).getBoolean("assistive_touch", false)) return
        val manager = AssistiveTouchManager()
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size = MyShare.getAssistiveSize(this)
        manager.windowManager = windowManager
        // The start handle is a square of the saved size. The assistive panel below covers the
        // full real display.
        manager.startLayoutParams = overlayParams(
            size, size, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        ).apply { gravity = Gravity.TOP or Gravity.START }
        val point = Point()
        windowManager.defaultDisplay.getRealSize(point)
        manager.assistiveLayoutParams = overlayParams(
            point.x, point.y, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
        ).apply { gravity = Gravity.TOP or Gravity.START }
        val startView = ViewStartAssis(this)
        startView.windowManager = windowManager
        startView.layoutParams = manager.startLayoutParams
        startView.viewSize = size
        startView.touchManager = manager
        startView.alpha = MyShare.getAssistiveAlpha(this)
        // The handle is placed before the panel is built; showStartView runs last, once every
        // reference is wired.
        startView.updatePosition(false)
        val assistiveView = ViewAssistiveTouch(this)
        assistiveView.serviceControl = this
        assistiveView.windowManager = windowManager
        manager.startView = startView
        manager.assistiveView = assistiveView
        assistiveTouchManager = manager
        manager.showStartView()
    }

    fun setupDynamic() {
        dynamicEnabled = MyShare.isViewEnabled(this)
        // Created at most once; turning the setting off later leaves the instance in place.
        if (dynamicEnabled && dynamicManager == null) {
            dynamicManager = DynamicManager(this)
        }
        dynamicManager?.showView()
    }

    fun updateMetadata(metadata: MediaMetadata) {
        // Without an active controller there is nothing to show, so no view is touched.
        val controller = mediaController ?: return
        if (dynamicEnabled) dynamicManager?.updateMusic(metadata, controller)
        lockAndNotificationManager?.lockScreenView?.updateMusic(metadata, controller)
        controlCenterManager?.controlCenterView?.let {
            it.musicView.updateMetadata(metadata)
            it.musicBig.updateMetadata(metadata)
        }
    }

    fun updatePlaybackState(playbackState: PlaybackState) {
        if (dynamicEnabled) dynamicManager?.musicControl?.view?.playState = playbackState.state
        lockAndNotificationManager?.lockScreenView?.updateMusicState(playbackState)
        controlCenterManager?.controlCenterView?.let {
            it.musicView.updateState(playbackState)
            it.musicBig.updateState(playbackState)
        }
    }

    /** ServiceScreen captures the screen; "data_id_notification" carries the landscape flag there. */
    fun takeScreenshot() {
        // The panel is hidden first so it does not stay over the screen being captured.
        assistiveTouchManager?.hideAssistiveView()
        startService(
            Intent(this, ServiceScreen::class.java).putExtra("data_pkg", 1)
                .putExtra(EXTRA_SETTING, isLandscape())
        )
    }

    fun toggleScreenRecord() {
        // The flag is flipped before the start, so the first toggle sends 2 (start) and the next
        // sends 3 (stop).
        screenRecording = !screenRecording
        startService(
            Intent(this, ServiceScreen::class.java).putExtra("data_pkg", if (screenRecording) 2 else 3)
                .putExtra(EXTRA_SETTING, isLandscape())
        )
    }

    fun toggleControlCenter() {
        // With the control center feature and night shift both off there is no manager, and the
        // toggle does nothing.
        controlCenterManager?.let {
            if (it.controlCenterAdded) it.closeControlCenter() else it.showControlCenter()
        }
    }

    private fun isLandscape() = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /** Portrait width, portrait height and status bar height, read by every overlay (MyShare.getSizes). */
    private fun saveScreenSizes() {
        // getRealSize includes the system bars and follows the current rotation, so min and max
        // give portrait values. For example, 2400 by 1080 in landscape is stored as 1080 and 2400.
        // With no status_bar_height resource, a short side of 1080 gives 1080 / 15 = 72.
        val point = Point()
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealSize(point)
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        val statusBar = if (id > 0) resources.getDimensionPixelSize(id) else OtherUtils.getScreenShortSide(this) / 15
        MyShare.setSizes(this, intArrayOf(minOf(point.x, point.y), maxOf(point.x, point.y), statusBar))
    }

    companion object {
        /**
         * The same key carries a setting id into this service and the landscape flag into
         * ServiceScreen.
         */
        const val EXTRA_SETTING = "data_id_notification"
        const val ACTION_SETTING_CHANGE = "com.pritebex.androidphonelauncherpro.setting_change"
        /**
         * JvmField exposes connected as a plain static field to Java callers.
         */
        @JvmField
        var connected = false
        var instance: ServiceControl? = null
        /** Set by the lock-screen settings to keep the system keyguard off. */
        var keyguardLock: KeyguardManager.KeyguardLock? = null

        /**
         * Accessibility overlay windows need no separate draw-over-apps permission, and the
         * translucent format lets rounded and faded views show the screen behind them.
         */
        fun overlayParams(width: Int, height: Int, flags: Int) = WindowManager.LayoutParams(
            width, height, WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, flags, PixelFormat.TRANSLUCENT
        )
    }
}
