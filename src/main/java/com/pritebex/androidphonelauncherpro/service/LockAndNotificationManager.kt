package com.pritebex.androidphonelauncherpro.service

import android.content.Context
import android.graphics.Color
import android.service.notification.StatusBarNotification
import android.view.Gravity
import android.view.WindowManager
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.lockscreen.ViewLockScreen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.OnSwipeLockScreen
import com.pritebex.androidphonelauncherpro.view.lockscreen.custom.ViewStart

/**
 * Owns the two windows of the lock screen feature: the full-screen ViewLockScreen, shown when the
 * screen goes off (lock screen setting) or pulled down as the notification center, and the small
 * ViewStart handle on the top edge that it is pulled down from (notification setting).
 */
class LockAndNotificationManager(val serviceControl: ServiceControl) {
    val windowManager = serviceControl.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val screenHeight = MyShare.getSizes(serviceControl)[1]
    val lockParams = ServiceControl.overlayParams(
        MyShare.getSizes(serviceControl)[0], screenHeight,
        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    ).apply { gravity = Gravity.TOP or Gravity.START }
    var lockScreenVisible = false
    val lockScreenView = ViewLockScreen(serviceControl, this)
    val touchResult = TouchResult()
    val startView = ViewStart(serviceControl)
    val startParams = ServiceControl.overlayParams(
        0, 0, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
    ).apply { gravity = Gravity.TOP or Gravity.START }
    var startViewAdded = false

    init {
        startView.setOnTouchListener(OnSwipeLockScreen(serviceControl, touchResult))
        loadNotifications()
    }

    /** Re-reads the settings: theme, the handle's size and colour, and whether the handle shows. */
    fun applySettings() {
        lockScreenView.applySetting(MyShare.getChosenTheme(serviceControl))
        lockScreenView.notificationView.changeTheme(MyShare.isThemeLauncher(serviceControl))
        applyStartStyle()
        if (MyShare.isNotificationEnabled(serviceControl)) {
            if (!startViewAdded) {
                startViewAdded = true
                try {
                    windowManager.addView(startView, startParams)
                } catch (e: Exception) {
                    startViewAdded = false
                }
            }
        } else {
            hideStartView()
        }
        if (!serviceControl.isLockScreenEnabled() && lockScreenView.locked) {
            lockScreenView.locked = false
            hideLockScreen()
        }
    }

    /** Size, colour and transparency of the handle, from the notification settings screen. */
    fun applyStartStyle() {
        val style = MyShare.getNotificationStyle(serviceControl)
        val alpha = MyShare.getPreferences(serviceControl).getInt("color_cc_alpha1", 100) * 255 / 100
        startParams.width = style[0]
        startParams.height = style[1]
        startView.setColor(Color.argb(alpha, Color.red(style[2]), Color.green(style[2]), Color.blue(style[2])))
        if (startViewAdded) windowManager.updateViewLayout(startView, startParams)
    }

    fun showLockScreen() {
        if (!lockScreenVisible) {
            lockScreenVisible = true
            try {
                windowManager.addView(lockScreenView, lockParams)
            } catch (e: Exception) {
                lockScreenVisible = false
            }
        }
        lockScreenView.onShown()
    }

    fun hideLockScreen() {
        lockScreenView.viewOpen.state = 0
        if (lockScreenVisible) {
            lockScreenVisible = false
            try {
                windowManager.removeView(lockScreenView)
            } catch (e: Exception) {
            }
        }
    }

    fun hideStartView() {
        if (startViewAdded) {
            startViewAdded = false
            try {
                windowManager.removeView(startView)
            } catch (e: Exception) {
            }
        }
    }

    /** Preview from the lock-screen settings: shown like the notification center. */
    fun showPreview() {
        lockScreenView.translationY = 0f
        showLockScreen()
    }

    /** The lock screen is put up when the screen goes off, so it is there when it comes back on. */
    fun onScreenChanged(on: Boolean) {
        lockScreenView.viewOpen.screenOn = on
        if (!on && serviceControl.isLockScreenEnabled()) {
            lockScreenView.locked = true
            lockScreenView.animate().cancel()
            lockScreenView.translationY = 0f
            showLockScreen()
        } else if (on && lockScreenVisible) {
            lockScreenView.onShown()
        }
    }

    /** Notifications already posted, for a lock screen built after the listener connected. */
    fun loadNotifications() {
        val listener = MyServiceNotification.instance ?: return
        try {
            listener.activeNotifications?.sortedBy { it.postTime }?.forEach { postNotification(it) }
        } catch (e: Exception) {
        }
    }

    /** Notifications of the apps hidden in the launcher are not shown. */
    fun postNotification(sbn: StatusBarNotification) {
        val hidden = MyShare.getHiddenNotificationApps(serviceControl)
        if (hidden != null && hidden.any { it.packageName == sbn.packageName }) return
        lockScreenView.notificationView.postNotification(sbn)
    }

    fun release() {
        hideStartView()
        hideLockScreen()
    }

    /** Drag of the top handle: the lock screen follows the finger down and opens or goes back. */
    inner class TouchResult : OnSwipeLockScreen.TouchResult {
        override fun onScroll2(swipeDistance: Float) {
            if (swipeDistance <= 0) return
            if (!lockScreenVisible) {
                lockScreenView.translationY = -screenHeight.toFloat()
                showLockScreen()
            }
            lockScreenView.translationY = minOf(0f, swipeDistance - screenHeight)
        }

        override fun onSwipeDown() = onShow()

        override fun onSwipeUp() = onCancel()

        override fun onCancel() {
            if (!lockScreenVisible) return
            lockScreenView.animate().translationY(-screenHeight.toFloat()).setDuration(300)
                .withEndAction(MultiTaskRunnable(14, Callback(this@LockAndNotificationManager))).start()
        }

        override fun onTouchUp() = onCancel()

        fun onShow() {
            if (MyShare.getPreferences(serviceControl).getBoolean("vibration_notification", false)) {
                ActionUtils.vibrateShort(serviceControl)
            }
            lockScreenView.animate().translationY(0f).setDuration(300).withEndAction(null).start()
        }
    }

    class Callback(val owner: LockAndNotificationManager)
}
