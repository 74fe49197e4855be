/*
 * A pull-down control-center panel of system toggles and sliders that follows a swipe: swipe
 * progress fades the blurred background in and slides each tile. System state is read again on the
 * first progress update after each refresh request. Taps and swipes go to nested listeners, which
 * use the tile that was pressed or last touched to toggle silent mode, the flashlight or the
 * theme, open an enlarged view, or hand an action to the manager. The layout is rebuilt by hand in
 * one of two arrangements, with user-chosen extra tiles read from preferences and placed in a grid
 * after the fixed tiles.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter

import android.app.NotificationManager
import android.bluetooth.BluetoothAdapter
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout

import androidx.datastore.preferences.protobuf.a_2

import com.pritebex.androidphonelauncherpro.custom.MyScrollViewHor
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.service.ControlCenterManagerCallback
import com.pritebex.androidphonelauncherpro.service.ControlCenterRecordCallback
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.FlashlightProvider
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.OnSwipeTouchListener
import com.pritebex.androidphonelauncherpro.view.controlcenter.custom.ViewBgControl
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnect
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnectBig
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.music.ViewMusic
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.music.ViewMusicBig
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.status.ViewStatusBar
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewFlash
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewLock
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewOneChange
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewScreenRecord
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewSilent
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewTheme
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewTimeScreen
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.ViewTimeScreenBig
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.OnProgressChange
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.ViewProgress
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.ViewStatusBright
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.ViewStatusVolume
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin
import controlcenter.ControlCenterRunnable
import app.search.ViewActionRunnable

import me.everything.android.ui.overscroll.HorizontalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.HorizontalScrollViewOverScrollDecorAdapter

class ViewControlCenter(context: ServiceControl) : RelativeLayout(context) {
    /**
     * Set only when the preference list holds an item of type 5; while its recordState is not 0,
     * type-6 tiles are ignored on tap.
     */
    var screenRecordView: ViewScreenRecord? = null
    var themeView: ViewTheme? = null
    /**
     * Tile last touched down; onSwipeRight asks it to intercept, and any horizontal or vertical
     * movement clears it.
     */
    var currentControl: BaseViewControl? = null
    var audioManager: AudioManager? = null
    var manager: ControlCenterManagerCallback? = null
    /**
     * True while a slider is held, so dispatchTouchEvent stops feeding the swipe detector and
     * dragging a slider does not move the panel.
     */
    var scrollLocked = false
    var flashlightProvider: FlashlightProvider? = null
    /**
     * Checked once in init before collapseOverlay, and cleared by collapseOverlay itself.
     */
    var pendingHide = false
    var recordListener: ControlCenterRecordCallback? = null
    /**
     * Tile whose tap onClick will act on; null means the tap landed on empty space and closes the
     * panel.
     */
    var pressedControl: BaseViewControl? = null
    var flashView: ViewFlash? = null
    /**
     * Makes the next onScrollProgress re-read every system setting; refreshControls sets it again
     * so state is fresh each time the panel reopens.
     */
    var needsRefresh = true
    /**
     * One shared touch-down handler, given to every tile except the two sliders.
     */
    private val touchDownListener = TouchDownResult(this)
    /**
     * Picks between the fixed RelativeLayout grid (true) and the horizontally scrolling row
     * (false) in layoutControls.
     */
    var useAltLayout = false

    val bgControl: ViewBgControl = ViewBgControl(context)
    val swipeListener: OnSwipeTouchListener = OnSwipeTouchListener(context, SwipeTouchResult(this))
    /**
     * Every tile that reacts to swipe progress and animation, fixed tiles and extra tiles alike;
     * extraControls holds only the preference-driven tiles, in list order, for grid placement.
     */
    val controls: ArrayList<BaseViewControl> = ArrayList()
    /**
     * Invisible anchor with id 1000 that the other tiles' RelativeLayout rules hang from; it is
     * never drawn with content.
     */
    val anchorView: View = View(context)
    val scrollView: MyScrollViewHor = MyScrollViewHor(context)
    val scrollContent: RelativeLayout = RelativeLayout(context)

    val connectView: ViewConnect = ViewConnect(context)
    val musicView: ViewMusic = ViewMusic(context)
    val statusBar: ViewStatusBar = ViewStatusBar(context)
    val lockView: ViewLock = ViewLock(context)
    val silentView: ViewSilent = ViewSilent(context)
    val brightnessView: ViewProgress = ViewProgress(context)
    val progressListener: OnProgressChange = ProgressChange(this, context)
    val volumeView: ViewProgress = ViewProgress(context)
    val timeView: ViewTimeScreen = ViewTimeScreen(context)
    /**
     * Full-screen layer for the enlarged time or music view; it counts as shown only while
     * attached as a child of this view.
     */
    val overlay: RelativeLayout = RelativeLayout(context)
    val connectBig: ViewConnectBig = ViewConnectBig(context)
    val musicBig: ViewMusicBig = ViewMusicBig(context)
    val timeBig: ViewTimeScreenBig = ViewTimeScreenBig(context)
    val extraControls: ArrayList<BaseViewControl> = ArrayList()

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Fixed tiles get ids 1000 to 1007 because RelativeLayout rules refer to them by id; statusBar
     * gets none since no rule targets it. Larger speed values (1.15 and 1.3 here, up to 1.75 for
     * extras) go to tiles placed later in the layout.
     */
    init {
        // The background starts transparent so it only shows as onScrollProgress raises its alpha.
        bgControl.setAlpha(DEFAULT_VALUE.toFloat())
        anchorView.id = 1000
        scrollView.touchDis = true
        scrollView.setFillViewport(true)
        scrollView.addView(scrollContent, -1, -1)
        // Gives the horizontal scroller an over-scroll bounce at both ends.
        HorizontalOverScrollBounceEffectDecorator(HorizontalScrollViewOverScrollDecorAdapter(scrollView))
        connectView.id = 1001
        connectView.speed = 1.0f
        controls.add(connectView)
        musicView.speed = 1.0f
        musicView.id = 1002
        musicView.setShowViewBigMusic(MusicResult(this))
        controls.add(musicView)
        statusBar.speed = 1.0f
        controls.add(statusBar)
        lockView.id = 1003
        lockView.speed = 1.15f
        controls.add(lockView)
        silentView.id = 1004
        silentView.speed = 1.15f
        controls.add(silentView)
        // Slider thickness is 18% of the screen's short side, for example 194 px on a 1080 px
        // short side.
        val size18Pct: Int = OtherUtils.getScreenShortSide(getContext()) * 18 / 100
        brightnessView.id = 1005
        brightnessView.speed = 1.15f
        brightnessView.setOnProgressChange(progressListener)
        brightnessView.setStatus(ViewStatusBright(context), size18Pct)
        controls.add(brightnessView)
        volumeView.id = 1006
        volumeView.speed = 1.15f
        volumeView.setOnProgressChange(progressListener)
        volumeView.setStatus(ViewStatusVolume(context), size18Pct)
        controls.add(volumeView)
        timeView.id = 1007
        timeView.speed = 1.3f
        controls.add(timeView)
        // Starts transparent; fadeInOverlay raises it to 1 once the overlay is attached.
        overlay.alpha = DEFAULT_VALUE.toFloat()
        overlay.setOnClickListener(SwitchClickListener(21, this))
        timeBig.setViewTime(timeView)
        // Extra tiles have to exist before layoutControls, which places everything in
        // extraControls.
        rebuildControls()
        // Both flags start false, so init always skips collapseOverlay here, switches to the grid
        // arrangement and lays it out once.
        if (!useAltLayout) {
            if (pendingHide) {
                collapseOverlay()
            }
            useAltLayout = true
            layoutControls()
        }
        // The sliders are left out; their presses go through progressListener, whose onPress and
        // onRelease lock and unlock swiping.
        for (control in controls) {
            if (control !is ViewProgress) {
                control.baseTouchDownResult = touchDownListener
            }
        }
    }

    /**
     * Title and artist both get the same string resource.
     */
    fun refreshMusicText() {
        musicView.titleText.setText(2131952639)
        musicView.artistText.setText(2131952639)
    }

    /**
     * Swipe gestures are detected only while no slider is held and no enlarged view is up. The
     * event is still passed on to children either way, so tiles see taps during a swipe.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        if (!scrollLocked && indexOfChild(overlay) == -1) {
            swipeListener.onTouch(this, event)
        }
        return super.dispatchTouchEvent(event)
    }

    /**
     * Swaps whatever the overlay held for the large time view, attaches the overlay across the
     * whole panel, and fades it in over 300 ms.
     */
    fun showBigMode() {
        overlay.removeAllViews()
        addView(overlay, -1, -1)
        val params = a_2.e(-2, -2, 13)
        overlay.addView(timeBig, params)
        fadeInOverlay()
    }

    /**
     * Arms the state re-read on the next scroll update and tells every tile to hide, in list
     * order.
     */
    fun refreshControls() {
        needsRefresh = true
        for (i in controls.indices) {
            controls[i].hide()
        }
    }

    /**
     * Called with the swipe distance in pixels. Background alpha reaches full opacity once
     * progress is a sixth of the view height: with a height of 1920, progress 160 gives 0.5, and
     * anything from 320 up is clamped to 1. Progress of 0 or less leaves the alpha as it was.
     */
    fun onScrollProgress(progress: Float) {
        if (progress > 0.0f) {
            val alpha = 6.0f * progress / height
            bgControl.setAlpha(if (alpha >= 0.0f) (if (alpha > 1.0f) 1.0f else alpha) else 0.0f)
        }
        // The state re-read runs once per refresh request, not on every progress step, because it
        // queries several system settings.
        if (needsRefresh) {
            needsRefresh = false
            val hasData = CheckUtils.isMobileDataEnabled(getContext())
            statusBar.updateStatus(hasData, UtilsPin.getBatteryStatus(getContext()))
            ViewConnect.setItemState(connectView.dataItem, hasData, Color.parseColor("#3bc551"))
            connectBig.dataItem.setActive(Color.parseColor("#3bc551"), hasData)
            val airplaneOn = CheckUtils.isAirplaneModeOn(getContext())
            connectBig.airplaneItem.setActive(Color.parseColor("#3478f6"), airplaneOn)
            val autoSync = ContentResolver.getMasterSyncAutomatically()
            connectBig.syncItem.setActive(Color.parseColor("#8b34f6"), autoSync)
            // Auto-rotate set to 1 means rotation is free, so the lock tile is shown active for
            // any other value, including the default 0 when the setting is absent.
            val rotation = Settings.System.getInt(getContext().getContentResolver(), "accelerometer_rotation", 0)
            lockView.setActive(rotation != 1, false)
            val silent = audioManager
            // Ringer mode 0 is silent; with no AudioManager the tile shows inactive.
            silentView.setActive(silent != null && silent.getRingerMode() == 0, false)
            timeView.updateTimeoutText()
            timeBig.refreshTime()
            var brightness: Int
            // Converts the raw system brightness to a 0..100 percentage: raw 128 on the 0..255
            // scale gives 128*100/255 = 50. A missing setting gives 0.
            try {
                // The Redmi 7A reports brightness on a 0..2047 scale instead of 0..255
                brightness = if (Build.MANUFACTURER.equals("Xiaomi", true) && Build.MODEL.equals("Redmi 7A", true)) {
                    Settings.System.getInt(getContext().getContentResolver(), "screen_brightness") * 100 / 2047
                } else {
                    Settings.System.getInt(getContext().getContentResolver(), "screen_brightness") * 100 / 255
                }
            } catch (e: Settings.SettingNotFoundException) {
                brightness = 0
            }
            brightnessView.progress = brightness
            // themeView is null unless the preference list holds a theme tile.
            themeView?.setDark(MyShare.isThemeLauncher(getContext()))
        }
        // Every tile gets the progress on each call, even when the re-read above was skipped.
        for (control in controls) {
            control.onSlide(progress)
        }
    }

    /**
     * Tears down and rebuilds the whole view tree for the current arrangement, sizing everything
     * from the short screen side. On a 1080 px short side: big tiles 432, small tiles 194, margin
     * 43. The overlay's attachment is noted first and it is re-added last, so it stays above the
     * tiles.
     */
    fun layoutControls() {
        val time = timeView
        val music = musicView
        val brightness = brightnessView
        val volume = volumeView
        val start = anchorView
        val center = connectView
        val silent = silentView
        val lock = lockView
        val status = statusBar

        connectBig.updateLayout(useAltLayout)
        musicBig.updateLayout(useAltLayout)

        val overlayVisible = indexOfChild(overlay) != -1

        // Tiles may still be children of scrollContent from an earlier non-grid layout; they must
        // be detached from that parent before being added directly to this view.
        scrollContent.removeAllViews()
        removeAllViews()
        // Added first so it is drawn behind every tile.
        addView(bgControl, -1, -1)

        val screenShort = OtherUtils.getScreenShortSide(getContext())
        val bigSize = screenShort * 2 / 5
        val smallSize = screenShort * 18 / 100
        val margin = screenShort / 25

        if (useAltLayout) {
            // Anchor is a margin-sized square centred horizontally (rule 14) and pushed down a
            // quarter of the short side; the two big tiles sit to its start and end, aligned to
            // its top.
            val params1 = a_2.e(margin, margin, 14)
            params1.setMargins(0, screenShort / 4, 0, 0)
            addView(start, params1)

            val params2 = RelativeLayout.LayoutParams(bigSize, bigSize)
            params2.addRule(6, start.id)
            params2.addRule(16, start.id)
            addView(center, params2)

            val params3 = RelativeLayout.LayoutParams(bigSize, bigSize)
            params3.addRule(6, start.id)
            params3.addRule(17, start.id)
            addView(music, params3)

            val statusHeight = screenShort / 22
            val params4 = RelativeLayout.LayoutParams(-1, statusHeight)
            // Status bar sits above the connect tile (rule 2), spanning from its start to the
            // music tile's end, with a bottom gap of 4.8% of the short side, for example 51 px at
            // 1080.
            params4.setMargins(0, 0, 0, (screenShort.toFloat() * 4.8f / 100.0f).toInt())
            params4.addRule(2, center.id)
            params4.addRule(18, center.id)
            params4.addRule(19, music.id)
            addView(status, params4)

            val params5 = RelativeLayout.LayoutParams(smallSize, smallSize)
            params5.addRule(3, center.id)
            params5.addRule(18, center.id)
            params5.setMargins(0, margin, margin, margin)
            // Lock goes below connect, start-aligned; silent shares lock's top and aligns to
            // connect's end, filling the row under the connect tile.
            addView(lock, params5)

            val params6 = RelativeLayout.LayoutParams(smallSize, smallSize)
            params6.addRule(6, lock.id)
            params6.addRule(19, center.id)
            addView(silent, params6)

            // Time is a wide small tile under lock; brightness and volume are tall slim tiles
            // beside it, level with lock's top, under the music tile.
            val params7 = RelativeLayout.LayoutParams(bigSize, smallSize)
            params7.addRule(3, lock.id)
            params7.addRule(18, center.id)
            addView(time, params7)

            val params8 = RelativeLayout.LayoutParams(smallSize, bigSize)
            params8.addRule(6, lock.id)
            params8.addRule(17, start.id)
            addView(brightness, params8)

            val params9 = RelativeLayout.LayoutParams(smallSize, bigSize)
            params9.addRule(6, lock.id)
            params9.addRule(19, music.id)
            params9.setMargins(0, 0, 0, margin)
            addView(volume, params9)

            // With no extra tiles the overlay must still be re-added here, because the return
            // skips the shared re-add at the end.
            if (extraControls.size == 0) {
                if (overlayVisible) addView(overlay, -1, -1)
                return
            }
            // Extra tiles form rows of four: indices 0 to 3 below volume, 4 to 7 below extra 0, 8
            // and up below extra 4. The first tile of each row is start-aligned with time and each
            // other tile sits at the end of the previous one. All but the last tile in a row get a
            // right and bottom margin. Example: index 5 goes below extra 0, to the end of extra 4.
            for (i in 0 until extraControls.size) {
                val params = RelativeLayout.LayoutParams(smallSize, smallSize)
                when {
                    i < 4 -> {
                        params.addRule(3, volume.id)
                        if (i == 0) params.addRule(18, time.id)
                        else params.addRule(17, extraControls[i - 1].id)
                        if (i < 3) params.setMargins(0, 0, margin, margin)
                    }
                    i < 8 -> {
                        params.addRule(3, extraControls[0].id)
                        if (i == 4) params.addRule(18, time.id)
                        else params.addRule(17, extraControls[i - 1].id)
                        if (i < 7) params.setMargins(0, 0, margin, margin)
                    }
                    else -> {
                        params.addRule(3, extraControls[4].id)
                        if (i == 8) params.addRule(18, time.id)
                        else params.addRule(17, extraControls[i - 1].id)
                        if (i < 11) params.setMargins(0, 0, margin, margin)
                    }
                }
                addView(extraControls[i], params)
            }
        } else {
            // In the scrolling arrangement the tiles go into scrollContent, laid out left to
            // right, while the status bar stays a direct child fixed above the scroller.
            addView(scrollView, -1, -1)

            // Anchor here is an empty vertically centred strip, three margins wide and as tall as
            // a big tile plus a small tile plus a margin, giving the left gap and the height of
            // the tile block.
            val params1 = RelativeLayout.LayoutParams(margin * 3, bigSize + smallSize + margin)
            params1.addRule(15)
            scrollContent.addView(start, params1)

            val params2 = RelativeLayout.LayoutParams(bigSize, bigSize)
            params2.addRule(17, start.id)
            params2.addRule(6, start.id)
            params2.setMargins(0, 0, margin, margin)
            scrollContent.addView(center, params2)

            val params3 = RelativeLayout.LayoutParams(-1, screenShort / 22)
            // Top margin centres the tile block vertically, then lifts the bar 7% of the short
            // side. At 1080: (1080 - 669)/2 - 75 = 130.
            params3.setMargins(
                margin * 3,
                (screenShort - (bigSize + smallSize + margin)) / 2 - screenShort * 7 / 100,
                margin * 3,
                0
            )
            addView(status, params3)

            val params4 = RelativeLayout.LayoutParams(bigSize, bigSize)
            params4.addRule(6, start.id)
            params4.addRule(17, center.id)
            params4.setMargins(0, 0, margin, margin)
            scrollContent.addView(music, params4)

            val params5 = RelativeLayout.LayoutParams(smallSize, smallSize)
            params5.addRule(17, start.id)
            params5.addRule(3, center.id)
            scrollContent.addView(lock, params5)

            val params6 = RelativeLayout.LayoutParams(smallSize, smallSize)
            params6.addRule(3, center.id)
            params6.addRule(19, center.id)
            scrollContent.addView(silent, params6)

            val params7 = RelativeLayout.LayoutParams(bigSize, smallSize)
            params7.addRule(3, music.id)
            params7.addRule(17, center.id)
            scrollContent.addView(time, params7)

            // Both sliders take the full block height and sit side by side after the music tile.
            val params8 = RelativeLayout.LayoutParams(smallSize, bigSize + smallSize + margin)
            params8.addRule(17, music.id)
            params8.addRule(6, start.id)
            params8.setMargins(0, 0, margin, 0)
            scrollContent.addView(brightness, params8)

            val params9 = RelativeLayout.LayoutParams(smallSize, bigSize + smallSize + margin)
            params9.addRule(6, start.id)
            params9.addRule(17, brightness.id)
            scrollContent.addView(volume, params9)

            if (extraControls.size == 0) {
                if (overlayVisible) addView(overlay, -1, -1)
                return
            }
            // Extra tiles fill columns of three to the right of volume. Index 0 sits level with
            // volume's top, 1 and 2 stack under it, and 3, 6 and 9 start new columns to the end of
            // the tile three back. Example: index 7 goes below extra 6, to the end of extra 4.
            for (i in 0 until extraControls.size) {
                val params10 = RelativeLayout.LayoutParams(smallSize, smallSize)

                if (i == 3 || i == 6 || i == 9) {
                    params10.addRule(17, extraControls[i - 3].id)
                    params10.addRule(6, extraControls[i - 3].id)
                    params10.setMargins(margin, 0, 0, 0)
                }
                if (i == 0) {
                    params10.addRule(6, volume.id)
                    params10.addRule(17, volume.id)
                    params10.setMargins(margin, 0, 0, 0)
                } else if (i == 1 || i == 2) {
                    params10.addRule(3, extraControls[i - 1].id)
                    params10.addRule(17, volume.id)
                    params10.setMargins(margin, margin, 0, 0)
                } else if (i == 4 || i == 5 || i == 7 || i == 8 || i == 10 || i == 11) {
                    params10.addRule(3, extraControls[i - 1].id)
                    params10.addRule(17, extraControls[i - 3].id)
                    params10.setMargins(margin, margin, 0, 0)
                }
                // Right padding keeps the last column from touching the scroller's edge.
                scrollContent.setPadding(0, 0, margin, 0)
                scrollContent.addView(extraControls[i], params10)
            }
        }

        if (overlayVisible) {
            addView(overlay, -1, -1)
        }
    }

    /**
     * Syncs the Wi-Fi state into the small tile, the big connect view and the status bar icon.
     * When Wi-Fi is on, a follow-up action on the big connect view is posted five seconds later on
     * the calling thread's looper.
     */
    fun updateWifi(wifiManager: WifiManager) {
        val wifiEnabled = wifiManager.isWifiEnabled
        ViewConnect.setItemState(connectView.wifiItem, wifiEnabled, Color.parseColor("#3478f6"))
        val isWifiOn = wifiManager.isWifiEnabled
        connectBig.wifiItem.setActive(Color.parseColor("#3478f6"), isWifiOn)
        if (isWifiOn) {
            Handler().postDelayed(ViewActionRunnable(5, connectBig), 5000)
        }
        statusBar.showIcon = wifiManager.isWifiEnabled
        // Keeps the carrier setting the status bar already has and passes no battery value.
        statusBar.updateStatus(statusBar.carrierVisible, null)
    }

    fun setBackground(bitmap: Bitmap?) {
        bgControl.setBgBlur(bitmap)
    }

    /**
     * Stores the touched tile as both the tap target and the swipe-right target, then starts its
     * press animation.
     */
    private class TouchDownResult(private val center: ViewControlCenter) : BaseViewControl.BaseTouchDownResult {
        override fun onTouched(control: BaseViewControl) {
            center.pressedControl = control
            center.currentControl = control
            control?.startAnimation()
        }
    }

    /**
     * Opens the large music view: hides the tiles, attaches the overlay, swaps its content for the
     * big music view and fades it in.
     */
    private class MusicResult(private val center: ViewControlCenter) : ViewMusic.ViewMusicResult {
        override fun onMusicBigShown() {
            center.refreshControls()
            center.addView(center.overlay, -1, -1)
            center.overlay.removeAllViews()
            val params = a_2.e(-2, -2, 13)
            center.overlay.addView(center.musicBig, params)
            center.fadeInOverlay()
        }
    }

    /**
     * Slider callbacks: a press locks panel swiping until release, and progress changes write
     * volume or brightness.
     */
    private class ProgressChange(private val center: ViewControlCenter, private val service: ServiceControl) : OnProgressChange {
        override fun onPress() {
            center.scrollLocked = true
            center.scrollView.touchDis = true
        }

        override fun onRelease() {
            center.scrollLocked = false
            center.scrollView.touchDis = false
        }

        override fun onProgressChanged(progress: Int, control: View?) {
            // Nothing is written unless the app may modify system settings.
            if (Settings.System.canWrite(center.getContext())) {
                if (control == center.volumeView) {
                    MyShare.setEnableBright(-1, center.getContext())
                    val audio = center.audioManager
                    if (audio != null) {
                        // Progress is a percentage of the music stream's maximum: max 15 at
                        // progress 50 gives 15*50/100 = 7. Flag 0 means no UI is shown.
                        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * progress / 100, 0)
                    }
                } else {
                    MyShare.setEnableBright(0, center.getContext())
                    // Brightness mode 0 is manual; automatic brightness would otherwise override
                    // the value written below.
                    Settings.System.putInt(service.getContentResolver(), "screen_brightness_mode", 0)
                    // Stays at 1 on devices where a zero brightness value is avoided
                    var value = 1
                    if (Build.MANUFACTURER.equals("Xiaomi", true) && Build.MODEL.equals("Redmi 7A", true)) {
                        // One device model, matched on manufacturer and model strings, uses a
                        // 0..2047 scale: progress 50 gives 1023.
                        value = progress * 2047 / 100
                    } else if (Build.MANUFACTURER.equals("Google", true) && (Build.MODEL.contains("Pixel 3A", true))) {
                        if (progress != 0) {
                            value = progress * 255 / 100
                        }
                    } else if (Build.MANUFACTURER.equals("Xiaomi", true) && Build.VERSION.SDK_INT >= 33) {
                        if (progress != 0) {
                            value = progress * 255 / 100
                        }
                    } else {
                        // Standard 0..255 scale: progress 40 gives 40*255/100 = 102.
                        value = progress * 255 / 100
                    }
                    Settings.System.putInt(service.getContentResolver(), "screen_brightness", value)
                }
            }
        }

        /**
         * A long press on either slider lets the slider intercept this panel and then hides the
         * tiles.
         */
        override fun onLongClick(control: View?) {
            if (control == center.volumeView || control == center.brightnessView) {
                (control as BaseViewControl).shouldIntercept(center)
                center.refreshControls()
            }
        }
    }

    private class SwipeTouchResult(private val center: ViewControlCenter) : OnSwipeTouchListener.TouchResult {
        override fun onSwipeLeft() {
            center.currentControl = null
            center.pressedControl = null
        }

        /**
         * Horizontal movement cancels both touch targets, so a drag never ends as a tap on a tile.
         */
        override fun onMoveHorizontal(dy: Float) {
            center.pressedControl = null
            center.currentControl = null
        }

        /**
         * Vertical drag values come in offset by -180, so a dy of -100 slides the tiles to 80.
         * From -180 down, no slide happens, but the touch targets are still cleared.
         */
        override fun onMoveVertical(dy: Float) {
            if (dy > -180.0f) {
                for (control in center.controls) {
                    control.onSlide(dy + 180.0f)
                }
            }
            center.currentControl = null
            center.connectView.touchedView = null
            center.musicView.touchedView = null
            center.pressedControl = null
        }

        override fun onFlingVertical(dy: Float) {}

        /**
         * A downward swipe animates the tiles back into place rather than closing.
         */
        override fun onSwipeDown() {
            onCancel()
        }

        override fun onFlingHorizontal(dy: Float) {}

        /**
         * Clearing the target first makes onClick take its null branch, so an upward swipe always
         * asks the manager to close.
         */
        override fun onSwipeUp() {
            center.pressedControl = null
            onClick()
        }

        override fun onLongPress() {}

        override fun onDoubleClick() {}

        /**
         * Asks the last-touched tile to intercept; a true result hides the tiles. The target is
         * cleared either way.
         */
        override fun onSwipeRight() {
            center.pressedControl = null
            val control = center.currentControl
            if (control != null && control.shouldIntercept(center)) {
                center.refreshControls()
            }
            center.currentControl = null
        }

        override fun onCancel() {
            center.animateControlsIn()
        }

        /**
         * Handles a tap on the tile stored at touch-down; the stored tile is told it is hidden and
         * cleared afterwards in every branch.
         */
        override fun onClick() {
            if (center.pressedControl == null) {
                center.manager?.closeControlCenter()
            } else {
                when (center.pressedControl) {
                    center.silentView -> {
                        // When silent mode cannot be toggled, the panel just closes.
                        if (!CheckUtils.canToggleSilent(center.getContext())) {
                            center.manager?.closeControlCenter()
                        } else {
                            val notifManager = center.getContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                            // Changing ringer mode needs notification policy access; without it
                            // the user is sent to that settings screen and the panel closes.
                            if (notifManager.isNotificationPolicyAccessGranted) {
                                if (center.audioManager?.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                                    center.audioManager?.setRingerMode(AudioManager.RINGER_MODE_NORMAL)
                                } else {
                                    center.audioManager?.setRingerMode(AudioManager.RINGER_MODE_SILENT)
                                }
                                center.silentView.setActive(center.audioManager?.getRingerMode() == AudioManager.RINGER_MODE_SILENT, true)
                            } else {
                                val intent = Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS)
                                // The flag lets the settings screen start from this view's
                                // context, which need not be an Activity.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                center.getContext().startActivity(intent)
                                center.manager?.closeControlCenter()
                            }
                        }
                    }
                    center.timeView -> {
                        center.refreshControls()
                        center.showBigMode()
                    }
                    center.flashView -> {
                        // Without a provider, a tap on the flashlight does nothing.
                        val provider = center.flashlightProvider
                        if (provider != null && provider.isFlashOn) {
                            provider.turnOffFlashlight()
                        } else {
                            provider?.turnOnFlashlight()
                        }
                    }
                    else -> {
                        if (center.pressedControl == center.themeView) {
                            center.toggleTheme()
                        } else {
                            val pressed = center.pressedControl
                            if (pressed is ViewOneChange) {
                                val item = pressed.itemControl
                                if (item != null) {
                                    val type = item.type
                                    val recordControl = center.screenRecordView
                                    // Type 6 is ignored while a recording tile exists with a
                                    // non-zero recordState. Otherwise the tile acts if its type is
                                    // one of 2, 3, 4, 6, 7, 8 or 9, or if it names a package.
                                    if ((type != 6 || recordControl == null || recordControl.recordState == 0) &&
                                        (type == 2 || type == 3 || type == 4 || type == 6 || type == 7 || type == 8 || type == 9 || item.pkg != null)
                                    ) {
                                        val manager = center.manager
                                        if (manager != null) {
                                            val pkg = item.pkg
                                            val controlCenterManager = manager.controlCenterManager
                                            // A tile with no package encodes its type as type*10,
                                            // for example type 3 becomes 30; a package tile stores
                                            // package and class and uses -1000 instead.
                                            if (pkg == null) {
                                                controlCenterManager.pendingAction = type * 10
                                            } else {
                                                controlCenterManager.packageName = pkg
                                                controlCenterManager.className = item.className
                                                controlCenterManager.pendingAction = -1000
                                            }
                                            controlCenterManager.swipeResult.onCancel()
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                center.pressedControl?.onHidden()
                center.pressedControl = null
            }
        }
    }

    fun getViewBg(): ViewBgControl = bgControl

    /**
     * Flips the stored launcher theme, updates the theme tile, and broadcasts a settings-change
     * intent with id 5; any exception from sending is dropped.
     */
    fun toggleTheme() {
        val isDark = MyShare.isThemeLauncher(getContext())
        MyShare.setThemeLauncher(getContext(), !isDark)
        themeView?.setDark(!isDark)
        val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
        intent.putExtra("data_id_notification", 5)
        try {
            getContext().sendBroadcast(intent)
        } catch (e: Exception) {
        }
    }

    /**
     * A null adapter leaves both Bluetooth tiles as they were.
     */
    fun updateBluetooth(adapter: BluetoothAdapter?) {
        if (adapter != null) {
            val isEnabled = adapter.isEnabled
            ViewConnect.setItemState(connectView.bluetoothItem, isEnabled, Color.parseColor("#3478f6"))
            connectBig.bluetoothItem.setActive(Color.parseColor("#3478f6"), adapter.isEnabled)
        }
    }

    fun fadeInOverlay() {
        overlay.animate().alpha(1.0f).setDuration(300).start()
    }

    /**
     * Acts only while the overlay is attached. false detaches it at once and resets alpha to 0 for
     * the next fade-in; true fades it out over 300 ms and then runs the end action.
     */
    fun setOverlayVisible(visible: Boolean) {
        if (indexOfChild(overlay) != -1) {
            if (!visible) {
                removeView(overlay)
                overlay.alpha = 0.0f
            } else {
                overlay.animate().alpha(0.0f).setDuration(300).withEndAction(ControlCenterRunnable(this, 0)).start()
            }
        }
    }

    /**
     * Clears the pending-hide flag, animates the tiles back in, and fades the overlay out with its
     * own end action.
     */
    fun collapseOverlay() {
        pendingHide = false
        animateControlsIn()
        overlay.animate()
            .alpha(0.0f)
            .setDuration(300)
            .withEndAction(ControlCenterRunnable(this, 1))
            .start()
    }
    /**
     * Brings every tile back to rest. Duration grows with how far the tile is displaced:
     * translationY 600 gives 600*730/700 = 625 ms, clamped to 450..730, so a tile already at 0
     * still takes 450 ms. Each tile is flagged shown before its animation starts.
     */
    fun animateControlsIn() {
        bgControl.animate().alpha(1.0f).setDuration(400).start()
        for (control in controls) {
            var duration = (control.translationY * 730.0f / 700.0f).toInt()
            duration = if (duration > 730) 730 else if (duration < 450) 450 else duration
            control.shown = true
            control.animate().translationY(0.0f).alpha(1.0f).scaleX(1.0f).scaleY(1.0f).setDuration(duration.toLong()).setInterpolator(
                PathInterpolatorCompat.createPathInterpolator(0.16, 0.545, 0.455, 1.0)
            ).start()
        }
    }

    /**
     * Replaces the preference-driven tiles with fresh views built from the stored control list,
     * without touching the fixed tiles. Call it before layoutControls so extraControls matches
     * what gets placed.
     */
    fun rebuildControls() {
        flashView = null
        screenRecordView = null
        themeView = null
        // Walks backwards so removing by index does not skip the element that shifts into the
        // freed slot; every ViewOneChange instance, including subclasses, is removed.
        for (i in controls.indices.reversed()) {
            if (controls[i] is ViewOneChange) {
                controls.removeAt(i)
            }
        }
        extraControls.clear()
        val items = MyShare.getControlList(getContext())
        if (items != null && items.size != 0) {
            val count = items.size
            // Extra ids continue from the last fixed id, so the first extra gets 1008.
            var viewId = 1007
            for (i in 0 until count) {
                viewId++
                val speed = if (i > 3 && i < 8) 1.6f else if (i >= 8) 1.75f else 1.45f
                val item = items[i]
                val touchListener = touchDownListener
                // Types 1, 5 and 10 get dedicated views that are also kept in fields for onClick;
                // any other type becomes a generic ViewOneChange.
                when (item.type) {
                    1 -> {
                        flashView = ViewFlash(getContext())
                        flashView?.itemControl = item
                        flashView?.id = viewId
                        flashView?.speed = speed
                        flashView?.baseTouchDownResult = touchListener
                        extraControls.add(flashView!!)
                        controls.add(flashView!!)
                    }
                    5 -> {
                        screenRecordView = ViewScreenRecord(getContext())
                        screenRecordView?.itemControl = item
                        screenRecordView?.id = viewId
                        screenRecordView?.speed = speed
                        screenRecordView?.baseTouchDownResult = touchListener
                        // The record callback is attached only if one was set before this rebuild.
                        recordListener?.let { screenRecordView?.setRecordScreenResult(it) }
                        extraControls.add(screenRecordView!!)
                        controls.add(screenRecordView!!)
                    }
                    10 -> {
                        themeView = ViewTheme(getContext())
                        themeView?.id = viewId
                        themeView?.speed = speed
                        themeView?.itemControl = item
                        themeView?.baseTouchDownResult = touchListener
                        extraControls.add(themeView!!)
                        controls.add(themeView!!)
                    }
                    else -> {
                        val one = ViewOneChange(getContext())
                        one.id = viewId
                        one.speed = speed
                        one.itemControl = item
                        one.baseTouchDownResult = touchListener
                        extraControls.add(one)
                        controls.add(one)
                    }
                }
            }
        }
    }
}
