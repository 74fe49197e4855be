/*
 * Manages the two overlay windows of the assistive button, the start button and its menu, adding
 * and removing them through WindowManager. It keeps one flag per view that mirrors whether that
 * view is attached. handleAction routes action codes: it handles the flashlight toggle,
 * screenshot, menu and camera itself, and passes every other code to performAction, which maps
 * codes to accessibility global actions. Both rely on the static serviceControl, and most actions
 * do nothing while it is null. The window manager, layout params and views must be set before any
 * show or hide call.
 */
package com.pritebex.androidphonelauncherpro.service

import android.accessibilityservice.AccessibilityService
import android.view.WindowManager
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.assistive.AssistiveResult
import com.pritebex.androidphonelauncherpro.view.assistive.StartViewResult
import com.pritebex.androidphonelauncherpro.view.assistive.ViewAssistiveTouch
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis

class AssistiveTouchManager : StartViewResult {
    var windowManager: WindowManager? = null
    var assistiveLayoutParams: WindowManager.LayoutParams? = null
    var startLayoutParams: WindowManager.LayoutParams? = null
    var startView: ViewStartAssis? = null
    var assistiveView: ViewAssistiveTouch? = null
    var startViewAttached = false
    var assistiveViewAttached = false
    fun handleAction(action: Int) {
        when (action) {
            // Code 0 means no action.
            0 -> return
            9 -> {
                // Does nothing if either the service or its flashlight provider is null.
                serviceControl?.apply {
                    flashlightProvider?.apply {
                        if (this.isFlashOn) {
                            turnOffFlashlight()
                        } else {
                            turnOnFlashlight()
                        }
                    }
                }
                return
            }
            23 -> {
                serviceControl?.takeScreenshot()
            }
            29 -> {
                if (!assistiveViewAttached) {
                    // The flag is set before addView so a repeated code 29 cannot add the menu
                    // twice, and it is reset if adding fails.
                    assistiveViewAttached = true
                    try {
                        // The menu reports back here when it has closed (AssistiveTouchRunnable 3).
                        assistiveView?.assistiveListener = AssistiveResult1(this@AssistiveTouchManager)
                        windowManager?.addView(assistiveView, assistiveLayoutParams)
                        // If the start button's params or view are missing, this returns with the
                        // menu added but not opened, and the flag stays true.
                        val x = startLayoutParams?.x ?: return
                        val w = startView?.width ?: return
                        val y = startLayoutParams?.y ?: return
                        // The menu opens from the start button's window position (x, y) and width.
                        assistiveView?.showMenu(startView!!, x, y, w)
                    } catch (e: Exception) {
                        assistiveViewAttached = false
                    }
                }
                return
            }
            30 -> {
                serviceControl?.apply { ActionUtils.openCamera(this) }
                return
            }
            else -> serviceControl?.run {
                performAction(this, action)
            }
        }
    }

    fun showStartView() {
        val v = startView
        // When the view is already attached, this returns before setAddView is called.
        if (startViewAttached) return
        startViewAttached = true
        try {
            windowManager?.addView(v, startLayoutParams)
        } catch (e: Exception) {
            startViewAttached = false
        }
        // Tells the view whether the add succeeded, since a failed add resets the flag to false.
        v?.setAddView(startViewAttached)
    }

    fun hideAssistiveView() {
        if (assistiveViewAttached) {
            assistiveViewAttached = false
            try {
                windowManager?.removeView(assistiveView)
            } catch (e: Exception) {
                // Restores the flag when removal fails, so it keeps matching the window's state.
                assistiveViewAttached = true
            }
        }
    }
    fun hideStartView() {
        val v = startView
        if (startViewAttached) {
            startViewAttached = false
            try {
                windowManager?.removeView(v)
            } catch (e: Exception) {
                startViewAttached = true
            }
            // Reports the new attach state to the view only after a removal was attempted.
            v?.setAddView(startViewAttached)
        }
    }

    companion object {
        /**
         * Static and shared by every instance; it stays null until the service assigns it.
         */
        var serviceControl: ServiceControl? = null
        /**
         * Codes map to: 1 home, 2 recents, 3 back, 8 lock screen or notifications, 10 lock, 31
         * power dialog, 20 control center. Logging uses the static serviceControl, while each
         * action runs on the service argument.
         */
        fun performAction(service: ServiceControl, action: Int) {
            when (action) {
                1 -> {
                    serviceControl?.apply {
                        MyLauncherApp.logCustomEvent(this, "ViewAssistiveTouch", "AssisHomeClick")
                    }
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_HOME)
                }
                3 -> {
                    serviceControl?.apply {
                        MyLauncherApp.logCustomEvent(this, "ViewAssistiveTouch", "AssisBackClick")
                    }
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_BACK)
                }
                8 -> {
                    // With the custom lock screen enabled, it is shown instead of pulling down the
                    // system notification shade.
                    if (service.isLockScreenEnabled()) {
                        service.lockAndNotificationManager?.apply {
                            // Starts the lock view one full screen above its place, e.g. -2340 px
                            // for a screen height of 2340.
                            val h = -screenHeight.toFloat()
                            lockScreenView.translationY = h
                            showLockScreen()
                            touchResult.onShow()
                        }
                    } else {
                        service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS)
                    }
                }
                2 -> {
                    serviceControl?.apply {
                        MyLauncherApp.logCustomEvent(this, "ViewAssistiveTouch", "AssisRecentClick")
                    }
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_RECENTS)
                }
                10 -> {
                    serviceControl?.apply {
                        MyLauncherApp.logCustomEvent(this, "ViewAssistiveTouch", "AssisLockClick")
                    }
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN)
                }
                31 -> {
                    serviceControl?.apply {
                        MyLauncherApp.logCustomEvent(this, "ViewAssistiveTouch", "AssisPowerClick")
                    }
                    service.performGlobalAction(AccessibilityService.GLOBAL_ACTION_POWER_DIALOG)
                }
                20 -> {
                    // Code 20 sends no analytics event, unlike the button codes above.
                    service.toggleControlCenter()
                }
            }
        }
    }
}

/** The menu view's link back to its manager, read when the menu has closed. */
class AssistiveResult1(@JvmField val manager: AssistiveTouchManager) : AssistiveResult
