/*
 * Runs a floating pill-shaped overlay window and the status controls shown inside it: battery,
 * music, calendar, weather, map and notification. The constructor reads size, position and
 * auto-hide settings from preferences, builds the window parameters, then attaches the container
 * when the view is enabled. A sorted list of priority codes decides what is shown. Callers add or
 * remove codes, then showView attaches the window and scheduleHide posts the delayed hideRunnable.
 * A single Handler holds both the hide task and the auto-hide task, so showing, hiding and
 * resetting always cancel both before posting again.
 */
package com.pritebex.androidphonelauncherpro.view.dynamic

import android.animation.LayoutTransition
import android.content.Context
import android.graphics.Color
import android.graphics.PixelFormat
import android.media.MediaMetadata
import android.media.session.MediaController
import android.os.Handler
import android.util.TypedValue
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout
import app.click.CommonUtils
import app.clicklisteners.ActionClickListener
import app.dynamic.DynamicUpdateTask
import app.dynamic.IntCastFunction
import app.search.ViewActionRunnable
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.BatteryControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.CalendarControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.MapControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.MusicControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.NotificationControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.WeatherControl
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.bottom.BottomLongClickListener
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.Collections
import java.util.Comparator

class DynamicManager(val service: ServiceControl) {
    /**
     * The container is the view added to the WindowManager. Content is its only child, so size
     * changes of content are animated by the container's transition.
     */
    val container = RelativeLayout(service)
    val content = ViewContent(service)
    val layoutParams: WindowManager.LayoutParams
    /**
     * Tracks whether the container is in the window. It is set before addView and cleared before
     * removeView, so a failed add resets it and a failed remove is not retried.
     */
    var viewAttached = false
    val windowManager: WindowManager
    val batteryControl: BatteryControl
    val musicControl: MusicControl
    val calendarControl: CalendarControl
    var weatherItem: ItemWeather? = null
    val weatherControl: WeatherControl
    val mapControl: MapControl
    val notificationControl: NotificationControl
    /**
     * Cleared before each DynamicUpdateTask(this, 0) run starts.
     */
    var tasks: ArrayList<ItemEvent>? = ArrayList()
    /**
     * Guards setShowing so the update task is started only once. The constructor already sets it,
     * so the first show does not start a second task.
     */
    var loaded = false
    var width = 0
    var height = 0
    var timeShow = 0
    /**
     * Holds unique priority codes kept sorted after every change. Element 0 is read as the current
     * head. The constructor seeds 1000, and no call here removes it, so the priorities[0] reads do
     * not fail on an empty list.
     */
    val priorities: ArrayList<Int> = ArrayList()
    var autoHide = false
        private set
    val autoHideRunnable = AutoHideRunnable()
    /**
     * Auto-hide delay in milliseconds. While it is 0, setAutoHide(true) posts no timer.
     */
    var hideDelay = 0
    val handler: Handler
    /**
     * Linear duplicate check, so a code is stored at most once and removePriority only ever needs
     * to drop one entry.
     */
    fun addPriority(priority: Int) {
        var check = false
        for (i in priorities) {
            if (i == priority) {
                check = true
                break
            }
        }
        if (!check) {
            priorities.add(priority)
            Collections.sort(priorities, Comparator.comparingInt(IntCastFunction(1)))
        }
    }

    /**
     * Posted by scheduleHide 600 ms after the last change, and cancelled by every later
     * scheduleHide, setShowing(false) and setAutoHide(false) path that removes callbacks.
     */
    val hideRunnable = DynamicUpdateTask(this, 1)

    /**
     * Auto-hide timer body: it empties the content at once and runs the follow-up action one
     * second later.
     */
    inner class AutoHideRunnable : Runnable {
        override fun run() {
            content.clearAll()
            // The Handler is created on the thread running this runnable, which is the looper of
            // the handler that posted it.
            Handler().postDelayed(ViewActionRunnable(7, this@DynamicManager), 1000)
        }

    }

    /**
     * Attaches the container only once. While the feature is disabled, it also resets priorities
     * to the lone 1000 entry and detaches.
     */
    fun showView() {
        if (!service.dynamicEnabled) {
            // Dropping every code except 1000 means the music (100) and charging (0) states do not
            // survive a disable.
            priorities.clear()
            priorities.add(1000)
            hideView()
            return
        }
        if (!viewAttached) {
            // Set before addView, so a repeated call during the add does not add twice. It is
            // reverted if the add throws, for example when the overlay is not allowed.
            viewAttached = true
            try {
                windowManager.addView(container, layoutParams)
            } catch (e: Exception) {
                viewAttached = false
            }
        }
    }

    /**
     * Code 0 is added when show is true and removed otherwise. Only the add path attaches the
     * window, but any call while attached restarts the hide timer.
     */
    fun refreshState(show: Boolean, forceNotification: Boolean) {
        var check = false
        if (forceNotification) {
            // Refreshes battery state before the priority change when forced.
            batteryControl.updateBattery(service)
        }
        if (show) {
            addPriority(0)
            check = true
        } else {
            removePriority(0)
        }
        if (check) {
            showView()
        }
        if (viewAttached) {
            scheduleHide()
        }
    }

    /**
     * Clears music state and drops code 100. It restarts the hide timer only if music was the head
     * entry at entry.
     */
    fun resetMusic() {
        // Must be computed before playing is cleared below. Afterwards it would always be false.
        val delete = musicControl.playing && priorities[0] == 100
        musicControl.run {
            app = null
            paused = false
            playing = false
            rotateView.animator.pause()
            waveView.animator.run {
                if (isRunning) {
                    cancel()
                }
            }
            if (shown) {
                view.setPos(0)
                view.setShow(false)
            }
        }
        removePriority(100)
        if (delete) {
            scheduleHide()
        }
    }

    fun setShowing(show: Boolean) {
        val waveView = musicControl.waveView
        val rotateView = musicControl.rotateView
        // Hiding pauses the cover rotation and cancels the wave. Showing resumes them only when
        // music was paused.
        if (!show) {
            rotateView.animator.pause()
            waveView.animator.run {
                if (isRunning) {
                    cancel()
                }
            }
        } else if (musicControl.paused) {
            waveView.animator.run {
                if (!isRunning) {
                    start()
                }
            }
            rotateView.animator.start()
        }
        if (show) {
            // The first show clears tasks and starts the update task on a background thread. Later
            // shows skip this because loaded stays true.
            if (!loaded) {
                loaded = true
                tasks?.clear()
                Thread(DynamicUpdateTask(this, 0)).start()
            }
            batteryControl.run {
                updateBattery(service)
                // While charging, a show also raises code 0 through refreshState, which attaches
                // the window and starts the hide timer.
                if (charging) {
                    refreshState(true, false)
                }
            }
            showView()
        } else {
            // Pending timers are cancelled before detaching so that neither fires against a hidden
            // view.
            handler.apply {
                removeCallbacks(autoHideRunnable)
                removeCallbacks(hideRunnable)
            }
            hideView()
            content.clearAll()
        }
    }

    /**
     * Empties the content, cancels both timers and reposts hideRunnable.
     */
    fun scheduleHide() {
        content.clearAll()
        handler.apply {
            removeCallbacks(autoHideRunnable)
            removeCallbacks(hideRunnable)
            if (!service.dynamicEnabled) {
                // This returns from scheduleHide itself, because apply is inline. With the feature
                // disabled, nothing is reposted.
                return
            }
            postDelayed(hideRunnable, 600)
        }
    }

    /**
     * Removes the first matching code, then re-sorts.
     */
    fun removePriority(priority: Int) {
        for (i in priorities) {
            if (i == priority) {
                priorities.remove(i)
                Collections.sort(priorities, Comparator.comparingInt(IntCastFunction(0)))
                // Breaking right after remove avoids continuing the for-each loop over a list that
                // was just modified, which would throw ConcurrentModificationException.
                break
            }
        }
    }

    /**
     * Resets the notification and map sub-controls even when the container is not attached.
     */
    fun hideView() {
        notificationControl.apply {
            hidden = false
            if (added) {
                notificationView.setShow(false)
            }
        }
        mapControl.apply {
            visible = false
            if (added) {
                view.setShow(false)
            }
        }

        if (viewAttached) {
            // Cleared before removeView, so an exception still leaves the manager treating the
            // view as detached.
            viewAttached = false
            try {
                windowManager.removeView(container)
            } catch (_: Exception) {
            }
        }
    }

    /**
     * The content's minimum width switches between collapsed and expanded.
     */
    fun setAutoHide(hide: Boolean) {
        autoHide = hide
        content.autoHide = hide
        handler.apply {
            if (hide) {
                if (hideDelay > 0) {
                    postDelayed(autoHideRunnable, hideDelay.toLong())
                }
                // Collapsed minimum is one height, giving a circle-sized island.
                content.minimumWidth = height
            } else {
                removeCallbacks(autoHideRunnable)
                // Expanded minimum reserves two heights. For width 400 and height 100 it is 200.
                // For width 200 and height 100 (the smallest applySize allows) the test fails and
                // the minimum stays 200.
                content.minimumWidth = if (width > height * 2) width - height * 2 else width
            }
        }
    }

    /**
     * Marks music as playing and fills the music view from the session metadata. The window is
     * shown only on the transition into playing while code 100 heads the list.
     */
    fun updateMusic(metadata: MediaMetadata, mediaController: MediaController) {
        addPriority(100)
        // Read after addPriority, so it reflects the re-sorted list including 100.
        val i = priorities[0]
        if (i != null && i == 100 && !musicControl.playing) {
            showView()
            scheduleHide()
        }
        musicControl.playing = true
        val musicView = musicControl.view
        val application = LoadApps.loadAppByPackage(musicView.context, mediaController.packageName)
        val title = metadata.getString(MediaMetadata.METADATA_KEY_TITLE)
        val artist = metadata.getString(MediaMetadata.METADATA_KEY_ARTIST)
        val duration = metadata.getLong(MediaMetadata.METADATA_KEY_DURATION)
        // With no playback state the position is 0.
        val position: Long? = if (mediaController.playbackState != null) {
            mediaController.playbackState?.position
        } else {
            0L
        }
        // Album art is preferred, with generic art as the fallback.
        val cover = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
        val screenWidth = OtherUtils.getScreenWidth(musicView.context)
        // For a 1080-pixel screen: icon size 46, corner radius 38.88, cover size 270.
        val iconSize = (4.3f * screenWidth / 100f).toInt()
        val radius = screenWidth * 3.6f / 100f
        val imageCover = musicView.coverImage
        // Real art is loaded rounded at a quarter of the screen width. Otherwise a placeholder
        // resource gets a light grey rounded background.
        if (cover != null) {
            imageCover.setBackgroundColor(Color.TRANSPARENT)
            val coverSize = screenWidth / 4
            Glide.with(imageCover).load(cover)
                .apply(
                    RequestOptions().override(coverSize, coverSize)
                        .transform(CenterCrop(), RoundedCorners(radius.toInt()))
                )
                .into(imageCover)
        } else {
            imageCover.setImageResource(2131231259)
            imageCover.background = OtherUtils.createCornerDrawable(radius, Color.parseColor("#efefef"))
        }
        val imageIcon = musicView.musicIcon
        if (application != null) {
            OtherUtils.loadAppIconAsync(imageIcon, application, iconSize)
        } else {
            // Without a resolved app, a bundled image is used with corners at 42/180 of the size.
            // For size 46 that is 46*42/180 = 10 in integer maths.
            Glide.with(imageIcon).load(2131231454)
                .apply(
                    RequestOptions().override(iconSize, iconSize)
                        .transform(CenterCrop(), RoundedCorners(iconSize * 42 / 180))
                )
                .into(imageIcon)
        }
        val textTitle = musicView.titleText
        if (title != null) {
            textTitle.setText(title)
            textTitle.isSelected = true
        } else {
            textTitle.setText(2131952641)
        }
        val textArtist = musicView.artistText
        if (artist != null) {
            textArtist.setText(artist)
            textArtist.isSelected = true
        } else {
            textArtist.setText(2131952640)
        }
        // The progress view may be null. Max is set first so the position is applied against the
        // new duration.
        val progress = musicView.progressBar
        progress?.setMax(duration)
        if (position != null && progress != null) {
            progress.setPos(position)
        }
        musicView.updateTimeLabels()

        val musicService = musicControl.service
        // The app is resolved a second time against the music service context and stored for later
        // use by the control.
        musicControl.app = LoadApps.loadAppByPackage(musicService, mediaController.packageName)
        val art = metadata.getBitmap(MediaMetadata.METADATA_KEY_ALBUM_ART)
            ?: metadata.getBitmap(MediaMetadata.METADATA_KEY_ART)
        // The rotating view always gets a circle crop, with the same placeholder fallback as the
        // icon.
        val options = RequestOptions().transform(CenterCrop(), CircleCrop())
        if (art != null) {
            Glide.with(musicService).load(art).apply(options).into(musicControl.rotateView)
        } else {
            Glide.with(musicService).load(2131231454).apply(options).into(musicControl.rotateView)
        }
    }

    /**
     * Either argument may be -1 to keep the stored value. Every child's padding and text size is
     * derived from the resulting height.
     */
    fun applySize(w: Int, h: Int) {
        if (w != -1) {
            width = w
        }
        if (h != -1) {
            height = h
        }
        // Width is forced to at least two heights. Calling with w=150 and h=100 gives width 200.
        if (width < height * 2) {
            width = height * 2
        }
        layoutParams.width = width
        layoutParams.height = height
        content.slideDistance = height
        // A corner radius of half the height gives fully rounded ends.
        val drawable = OtherUtils.createCornerDrawable(height / 2f, Color.BLACK)
        content.centerView.background = drawable
        // The spacer is one height wide, matching the collapsed minimum width set in setAutoHide.
        val params = content.spacer.layoutParams as RelativeLayout.LayoutParams
        params.width = height
        content.spacer.layoutParams = params

        // Text sizes follow the screen width but never exceed half the island height
        val batteryText = batteryControl.titleView
        // For a 1080-pixel screen and height 93, min(34.56, 46.5) gives 34.56 px.
        val batterySize = Math.min(OtherUtils.getScreenWidth(batteryText.context) * 3.2f / 100f, height / 2f)
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, batterySize)
        batteryControl.levelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, batterySize)
        val batteryPadding = height / 4
        batteryControl.iconView.setPadding(batteryPadding, 0, batteryPadding, 0)
        batteryText.setPadding(batteryPadding, 0, batteryPadding, 0)

        // The music control receives the raw height.
        musicControl.mode = height
        val musicPadding = height / 10
        musicControl.rotateView.setPadding(musicPadding, musicPadding, musicPadding, musicPadding)

        val calendarText = calendarControl.titleView
        val calendarSize = Math.min(OtherUtils.getScreenWidth(calendarText.context) * 4f / 100f, height / 2f)
        calendarText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calendarSize)
        val calendarSubText = calendarControl.subtitleView
        calendarSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, calendarSize)
        val calendarPadding = height / 4
        calendarText.setPadding(calendarPadding, 0, calendarPadding, 0)
        calendarSubText.setPadding(calendarPadding, 0, calendarPadding, 0)

        val weatherIconPadding = height / 8
        weatherControl.iconView.setPadding(weatherIconPadding, weatherIconPadding, weatherIconPadding, weatherIconPadding)
        val weatherPadding = height / 4
        val weatherText = weatherControl.temperatureText
        weatherText.setPadding(weatherPadding, 0, weatherPadding, 0)
        val weatherScreenWidth = OtherUtils.getScreenWidth(weatherText.context).toFloat()
        weatherText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(weatherScreenWidth * 4f / 100f, height / 2f))
        val weatherSubPadding = weatherPadding / 2
        val weatherSubText = weatherControl.conditionText
        weatherSubText.setPadding(weatherSubPadding, 0, weatherSubPadding, 0)
        weatherSubText.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.min(weatherScreenWidth * 3.2f / 100f, height / 2f))

        val mapPadding = height / 8
        mapControl.iconView.setPadding(mapPadding, mapPadding, mapPadding, mapPadding)
        mapControl.imageView.setPadding(mapPadding, mapPadding, mapPadding, mapPadding)
        val mapText = mapControl.labelView
        mapText.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            Math.min(OtherUtils.getScreenWidth(mapText.context) * 4f / 100f, height / 2f)
        )

        // The notification control receives the raw height as its limit.
        notificationControl.limit = height
        val notificationPadding = height / 8
        notificationControl.iconView.setPadding(notificationPadding, notificationPadding, notificationPadding, notificationPadding)
        notificationControl.dismissView.setPadding(notificationPadding, notificationPadding, notificationPadding, notificationPadding)
        notificationControl.openView.setPadding(notificationPadding, notificationPadding, notificationPadding, notificationPadding)

        // The live window is updated only while attached and parented. Otherwise the new params
        // apply on the next addView.
        if (viewAttached) {
            try {
                if (container.parent != null) {
                    windowManager.updateViewLayout(container, layoutParams)
                }
            } catch (_: Exception) {
            }
        }

    }

    /**
     * Any argument of -1 is left unchanged. i selects the alignment: 0 start, 1 centre, any other
     * value end.
     */
    fun applyPosition(i: Int, x: Int, y: Int) {
        if (x != -1) {
            layoutParams.x = x
        }
        if (i != -1) {
            layoutParams.run {
                when (i) {
                    0 -> gravity = Gravity.START or Gravity.TOP
                    // Centring zeroes x after it was set above, so a supplied x is ignored when i
                    // is 1.
                    1 -> {
                        gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
                        this.x = 0
                    }
                    else -> gravity = Gravity.END or Gravity.TOP
                }
            }
        }
        // The same y is copied to every sub-control's params so their windows line up with the
        // island.
        if (y != -1) {
            musicControl.params.y = y
            calendarControl.params.y = y
            weatherControl.layoutParams.y = y
            mapControl.params.y = y
            notificationControl.layoutParams.y = y
            layoutParams.y = y
        }
        if (viewAttached) {
            try {
                if (container.parent != null) {
                    windowManager.run {
                        updateViewLayout(container, layoutParams)
                    }
                }
            } catch (_: java.lang.Exception) {
            }
        }
    }

    /**
     * Order matters here. Size and position need layoutParams built first, the controls need
     * windowManager, and setAutoHide needs handler.
     */
    init {
        timeShow =
            MyShare.getIntervalMillis(MyShare.getPreferences(service).getInt("time_show_dynamic", 0))
                .toInt()
        // Baseline entry that keeps the priority list from ever starting empty.
        priorities.add(1000)

        // The default height is 8.7% of the screen width, which is 93 on a 1080-pixel screen.
        height =
            MyShare.getPreferences(service)
                .getInt("height_dynamic", (OtherUtils.getScreenWidth(service) * 8.7f / 100f).toInt())
        val screenWidth = OtherUtils.getScreenWidth(service)
        width = MyShare.getPreferences(service)
            .getInt(
                "width_dynamic",
                CommonUtils.scaleThenOffsetFloat(screenWidth.toFloat(), 8.7f, 50f, (screenWidth * 29 / 100).toFloat()).toInt()
            )
        // Animates layout changes of children, such as content resizing, over 550 ms.
        var transition = LayoutTransition()
        transition.enableTransitionType(LayoutTransition.CHANGING)
        transition.setDuration(550)
        container.layoutTransition = transition
        // Content wraps its width and fills the height, centred horizontally in the container.
        container.addView(content, RelativeLayout.LayoutParams(-2, -1).apply {
            addRule(RelativeLayout.CENTER_HORIZONTAL)
        })
        windowManager = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        batteryControl = BatteryControl(service)
        musicControl = MusicControl(service, windowManager)
        calendarControl = CalendarControl(service, windowManager)
        weatherControl = WeatherControl(service, windowManager)
        mapControl = MapControl(service, windowManager)
        notificationControl = NotificationControl(
            service,
            windowManager,
            object : DynamicCallback(this) {
                // A notification refresh restarts the hide timer only while the window is
                // attached.
                override fun refresh() {
                    if (viewAttached) {
                        scheduleHide()
                    }
                }

            })
        // Overlay window drawn through the accessibility service
        layoutParams = WindowManager.LayoutParams()
        layoutParams.run {
            type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
            // The window never takes focus. Touches outside it pass through, and it may be placed
            // beyond the screen bounds.
            flags =
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            format = PixelFormat.TRANSLUCENT
        }
        // Applies the stored or default size, which also enforces width of at least two heights.
        applySize(width, height)
        val my = MyShare.getPreferences(service)
        applyPosition(my.getInt("location_dynamic", 1), my.getInt("x_dynamic", 0), MyShare.getYDynamic(service))
        // Created after layout setup but before setAutoHide, which posts to it.
        handler = Handler(ServiceMessageHandler(12, this))
        if (MyShare.isViewEnabled(service)) {
            showView()
        }
        // Starts the first data load here, so setShowing(true) will not repeat it.
        loaded = true
        tasks?.clear()
        Thread(DynamicUpdateTask(this, 0)).start()
        // Sets the stored auto-hide mode, which also sets the content's initial minimum width.
        setAutoHide(MyShare.getPreferences(service).getBoolean("auto_hide", false))
        content.setOnClickListener(ActionClickListener(3, this))
        content.setOnLongClickListener(BottomLongClickListener(3, this))
    }

    companion object
}
