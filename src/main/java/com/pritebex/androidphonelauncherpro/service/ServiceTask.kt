/*
 * Runs one of several jobs against a shared ServiceControl, chosen by taskId: fetching the active
 * media sessions, re-laying out the overlays for the current display rotation, choosing and
 * binding a media controller, or a recurring playback tick. All state lives on the service
 * (pendingNotifications, mediaController, mainHandler, updateTask and the overlay managers), so
 * these jobs work together only through its fields. The session check fills pendingNotifications,
 * which update() then scans to pick a controller. While that controller is playing, update() posts
 * service.updateTask, and the fallback branch keeps reposting it once a second until playback
 * stops or the screen goes off.
 */
package com.pritebex.androidphonelauncherpro.service

import android.content.ComponentName
import android.content.Context
import android.graphics.Point
import android.media.session.PlaybackState
import android.os.Handler
import android.os.Looper
import android.widget.RelativeLayout
import android.view.WindowManager
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * taskId picks the branch in run(); any value other than the three task constants falls through to
 * the playback tick.
 */
class ServiceTask(val service: ServiceControl, val taskId: Int) : Runnable {
    //region Constants
    companion object {
        internal const val TASK_CHECK_CURRENT_NOTIFICATION = 0
        internal const val TASK_UPDATE_NOTIFICATION = 2
        internal const val TASK_CHECK_FULL_VIEW = 1
        /**
         * Delay between playback ticks while media is playing.
         */
        internal const val UPDATE_INTERVAL_MS = 1000L
        /**
         * Compared with the display rotation; only this value counts as portrait, so every other
         * rotation takes the landscape sizes and margins below.
         */
        internal const val SCREEN_ROTATION_NORMAL = 0
        internal const val VIEW_ANIMATION_DURATION_MS = 230L
        /**
         * Top margin for the landscape widget view, as a percent of the screen's short side; a
         * 1080 px short side gives (1080 * 40.2 / 100).toInt() = 434 px.
         */
        internal const val NOTIFICATION_TOP_MARGIN_PERCENTAGE = 40.2F
    }
    //endregion

    //region Run
    override fun run() {
        when (taskId) {
            TASK_CHECK_CURRENT_NOTIFICATION -> {
                val componentName = ComponentName(service.applicationContext, MyServiceNotification::class.java)
                // Both calls throw if the notification listener component has not been granted
                // access. The manager is then set to null, so later ?. calls on it are skipped.
                try {
                    service.pendingNotifications = service.mediaSessionManager?.getActiveSessions(componentName)
                    service.mediaSessionManager?.addOnActiveSessionsChangedListener(service.sessionListener, componentName)
                } catch (_: Exception) {
                    service.mediaSessionManager = null
                }
            }
            TASK_CHECK_FULL_VIEW -> {
                // Re-lay out every overlay for the current screen rotation
                service.lockAndNotificationManager?.let { dp ->
                    val width = dp.windowManager.defaultDisplay.rotation == SCREEN_ROTATION_NORMAL
                    val displayMetrics = MyShare.getSizes(dp.serviceControl)
                    // The two values from getSizes go in order for rotation 0 and are swapped for
                    // any other rotation.
                    if (width) {
                        dp.lockParams.apply {
                            this.width = displayMetrics[0]
                            this.height = displayMetrics[1]
                        }
                    } else {
                        dp.lockParams.apply {
                            this.width = displayMetrics[1]
                            this.height = displayMetrics[0]
                        }
                    }
                    // updateViewLayout is only valid for a view that is attached to the window
                    // manager, hence the visibility and parent checks.
                    if (dp.lockScreenVisible) {
                        dp.lockScreenView.let { view ->
                            if (view.parent != null) {
                                dp.windowManager.updateViewLayout(view, dp.lockParams)
                            }
                        }
                    }

                    dp.lockScreenView.let { nv ->
                        val context = nv.context
                        val dm = MyShare.getSizes(context)
                        val params = nv.scrollView.layoutParams as RelativeLayout.LayoutParams
                        if (width) {
                            params.setMargins(0, 0, 0, 0)
                        } else {
                            // Integer arithmetic. With dm = [1080, 2340]: (1170 - 1080) / 2 = 45.
                            // With [1080, 1920]: (960 - 1080) / 2 = -60, which is not positive, so
                            // the fallback gives 1080 * 8 / 100 = 86.
                            var right = ((dm[1] / 2 - dm[0]) / 2)
                            if (right <= 0) right = dm[0] * 8 / 100
                            params.setMargins(0, 0, right, 0)
                        }
                        nv.scrollView.layoutParams = params

                        nv.notificationView?.viewContent?.updateLayout(width)

                        // In portrait the content and widget views are taken out of the lock view;
                        // the landscape branch below adds them back. The index checks keep a view
                        // from being added twice or removed when absent.
                        if (width) {
                            if (nv.indexOfChild(nv.notificationView?.viewContent) != -1) {
                                nv.removeView(nv.notificationView?.viewContent)
                            }
                            if (nv.indexOfChild(nv.notificationView?.widgetView) != -1) {
                                nv.removeView(nv.notificationView?.widgetView)
                            }
                        }

                        nv.notificationView?.setPanelEnabled(width)
                        nv.padNumber.updateLayout(width)

                        if (!width) {
                            val scr = OtherUtils.getScreenShortSide(nv.context)
                            try {
                                if (nv.indexOfChild(nv.notificationView?.viewContent) == -1) {
                                    // Inserting at the scroll view's index puts the content before
                                    // the scroll view in child order, so it is drawn beneath it.
                                    nv.addView(nv.notificationView?.viewContent, nv.indexOfChild(nv.scrollView), RelativeLayout.LayoutParams(-1, -1))
                                }

                                if (nv.indexOfChild(nv.notificationView?.widgetView) == -1) {
                                    // The widget is square-wide and 23% tall in short-side units;
                                    // a 1080 px short side gives 1080 x 248.
                                    val params1 = RelativeLayout.LayoutParams(scr, scr * 23 / 100).apply {
                                        setMargins(0, (scr * NOTIFICATION_TOP_MARGIN_PERCENTAGE / 100).toInt(), 0, 0)
                                    }
                                    nv.addView(nv.notificationView?.widgetView, params1)
                                }
                            } catch (_: IllegalStateException) {
                            }
                        }
                    }
                }

                // Both the control center and night shift params take the full screen size,
                // swapped for landscape. The !! operators require controlCenterParams and
                // serviceControl to be set.
                if (service.controlCenterManager != null) {
                    service.controlCenterManager?.let { mcm ->
                        mcm.showNotification = mcm.windowManager.defaultDisplay.rotation == SCREEN_ROTATION_NORMAL

                        val screenSize = mcm.serviceControl?.let { MyShare.getSizes(it) }

                        val isPortrait = mcm.showNotification

                        val nightLayout = mcm.nightShiftParams
                        val controlCenterLp = mcm.controlCenterParams

                        if (isPortrait) {
                            controlCenterLp!!.width = screenSize!![0]
                            controlCenterLp.height = screenSize[1]
                            nightLayout.width = screenSize[0]
                            nightLayout.height = screenSize[1]
                        } else {
                            controlCenterLp!!.width = screenSize!![1]
                            controlCenterLp.height = screenSize[0]
                            nightLayout.width = screenSize[1]
                            nightLayout.height = screenSize[0]
                        }

                        val mainHandler = Handler(Looper.getMainLooper())
                        // The two layout tasks are queued on the main looper, so they run after
                        // the sizes above are in place.
                        mainHandler.post(ControlCenterLayoutTask(mcm, 1))
                        mainHandler.post(ControlCenterLayoutTask(mcm, 2))

                        mcm.controlCenterView?.let { cv ->
                            val desiredAlt = mcm.showNotification
                            // The controls are rebuilt only when the orientation flag actually
                            // changed. A pending hide is collapsed first so the rebuild starts
                            // from a closed overlay.
                            if (cv.useAltLayout != desiredAlt) {
                                if (cv.pendingHide) {
                                    cv.collapseOverlay()
                                }
                                cv.useAltLayout = desiredAlt
                                cv.layoutControls()
                            }
                        }
                    }
                }

                // Repositions the start view. If the assistive view is open, it is closed and the
                // start view fades back to full opacity. The assistive params are then sized to
                // the full real display size, including system bars.
                service.assistiveTouchManager?.let { amr ->
                    val shown = amr.startViewAttached
                    val startView = amr.startView

                    if (shown && startView != null) {
                        startView.updatePosition(true)
                    }

                    if (amr.assistiveViewAttached) {
                        amr.hideAssistiveView()
                        startView?.animate()?.alpha(1F)?.setDuration(VIEW_ANIMATION_DURATION_MS)?.start()
                    }

                    val point = Point()
                    amr.windowManager?.defaultDisplay?.getRealSize(point)
                    amr.assistiveLayoutParams?.width = point.x
                    amr.assistiveLayoutParams?.height = point.y
                }

                service.notchManager?.let { ncm ->
                    if (ncm.shown) {
                        // The raw rotation value is handed to the notch view as its style, and the
                        // view is redrawn.
                        ncm.notchView?.displayStyle = ncm.windowManager.defaultDisplay.rotation
                        ncm.notchView?.invalidate()
                    }
                }

                // The dynamic view is shown only at rotation 0 and is hidden at any other
                // rotation.
                if (service.dynamicManager != null && service.dynamicEnabled) {
                    val wm = service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                    if (wm.defaultDisplay.rotation == SCREEN_ROTATION_NORMAL) {
                        service.dynamicManager?.showView()
                    } else {
                        service.dynamicManager?.hideView()
                    }
                }
            }
            TASK_UPDATE_NOTIFICATION -> update()
            else -> {
                // This is the tick. It reposts updateTask after one second only while the state is
                // PLAYING and the screen is on; once either fails, nothing is reposted and the
                // chain ends. After scheduling, it pushes the current state to the service.
                if (service.mediaController != null && service.mediaController?.playbackState != null && service.screenOn) {
                    service.mediaController?.let { controller ->
                        controller.playbackState?.let { playbackState ->
                            if (playbackState.state == PlaybackState.STATE_PLAYING) {
                                service.mainHandler?.postDelayed(service.updateTask, UPDATE_INTERVAL_MS * 1)
                                service.mediaController?.playbackState?.let { service.updatePlaybackState(it) }
                            }
                        }
                    }
                }
            }
        }
    }
    //endregion

    //region UpdateNotification
    private fun update() {
        // The callback is removed from the old controller before a new one may be picked, so it is
        // never left registered on two controllers.
        service.mediaController?.unregisterCallback(service.mediaCallback)
        // The current controller is kept unless none is set; a playing session always takes over
        service.pendingNotifications?.forEach { controller1 ->
            controller1.playbackState?.let { state ->
                if (state.state != PlaybackState.STATE_NONE && state.state != -1 && state.state != PlaybackState.STATE_ERROR) {
                    if (service.mediaController == null) {
                        service.mediaController = controller1
                    } else {
                        if (state.state == PlaybackState.STATE_PLAYING) {
                            service.mediaController = controller1
                        }
                    }
                }
            }
        }
        // If no usable session was found and none was set before, mediaController stays null and
        // nothing below runs.
        service.mediaController?.let { controller ->
            controller.registerCallback(service.mediaCallback)

            val metadata = controller.metadata
            if (metadata != null) {
                service.updateMetadata(metadata)
            }

            controller.playbackState?.let { playbackState ->
                if (playbackState.state == PlaybackState.STATE_PLAYING) {
                    // The queued tick is removed before posting a new one, so only one tick chain
                    // runs at a time.
                    service.mainHandler?.removeCallbacks(service.updateTask)
                    service.mainHandler?.post(service.updateTask)
                }
                service.updatePlaybackState(playbackState)
            } ?: run {
                service.dynamicManager?.resetMusic()

                if (service.isControlCenterEnabled()) {
                    service.controlCenterManager?.controlCenterView?.refreshMusicText()
                }

                if (service.isLockScreenEnabled()) {
                    service.lockAndNotificationManager?.lockScreenView?.notificationView?.hideMusicView()
                }
            }
        }
    }
    //endregion
}
