/*
 * Keeps a newest-first list of posted status bar notifications, with at most one entry per
 * package, and shows the newest one in a ViewNotification overlay at the top center of the screen.
 * addNotification inserts a post, raises the dynamic manager's priority and restarts a 10 s timer.
 * Each tick of that timer removes the oldest entry through removeNotification, until the list is
 * empty. When the last entry goes, the view is animated out, the priority is dropped and the
 * manager is asked to hide. The view's hide callback then takes it out of the window, and the
 * added flag keeps show() and that callback from adding or removing the view twice.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.app.PendingIntent
import android.graphics.PixelFormat
import android.graphics.Point
import android.os.Handler
import android.service.notification.StatusBarNotification
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import app.notification.actions.NotificationClickListener
import app.notification.actions.NotificationLongClick

import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewHideResult
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewNotification
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicCallback

class NotificationControl(
    context: ServiceControl,
    private val windowManager: WindowManager,
    val dynamicCallback: DynamicCallback
) {
    /**
     * Newest first. addNotification removes any entry of the same package before inserting at
     * index 0, so each package appears at most once. openNotification and showCurrent read index
     * 0, and the timer drops from the end.
     */
    @JvmField val notifications: ArrayList<StatusBarNotification> = ArrayList()
    /**
     * True while notificationView is in the window or being added. It is set before addView and
     * cleared if addView throws or when the view's hide callback removes it.
     */
    var added: Boolean = false
    val iconView: ImageView = ImageView(context)
    // Every 10 seconds drops the last notification of the list until it is empty
    val checkNotificationRunnable: Runnable = object : Runnable {
        override fun run() {
            if (notifications.size == 0) return
            // The repost comes before the removal on purpose: when that removal empties the list,
            // removeNotification's removeCallbacks cancels this very repost. With two entries, the
            // first tick drops index 1 and keeps the chain going; the second tick drops index 0
            // and ends it.
            handler.postDelayed(this, 10000)
            val last = notifications[notifications.size - 1]
            removeNotification(last)
        }
    }
    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object. run()
     * only reads it later, so declaring it after the runnable is fine.
     */
    val handler: Handler = Handler()
    val dismissView: ImageView = ImageView(context)
    val openView: ImageView = ImageView(context)
    val layoutParams: WindowManager.LayoutParams = WindowManager.LayoutParams()
    val notificationView: ViewNotification = ViewNotification(context)
    var limit: Int = 100
    var hidden: Boolean = false

    init {
        iconView.setAdjustViewBounds(true)
        dismissView.setAdjustViewBounds(true)
        openView.setAdjustViewBounds(true)
        val screenWith = OtherUtils.getScreenShortSide(context)
        // Accessibility overlay windows can only be added through an accessibility service's
        // window manager.
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        // NOT_FOCUSABLE and NOT_TOUCH_MODAL let touches outside the card reach the apps below.
        // WATCH_OUTSIDE_TOUCH still delivers ACTION_OUTSIDE, which BaseViewBig.onTouchEvent turns
        // into a hide.
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        layoutParams.format = PixelFormat.TRANSLUCENT
        val point = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(point)
        layoutParams.y = MyShare.getYDynamic(context)
        // Leaves a margin of 2.6% of the short side on each side, truncated to whole pixels. With
        // a 1080 px short side that is 28 px per side, giving a width of 1024.
        layoutParams.width = screenWith - ((screenWith * 2.6f / 100).toInt() * 2)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Runs after the hide animation ends. The added check keeps a second call from removing
        // the view twice, and a failing removeView is ignored.
        notificationView.setViewHideResult(object : ViewHideResult {
            override fun onHidden() {
                if (added) {
                    added = false
                    try {
                        windowManager.removeView(notificationView)
                    } catch (e: Exception) {
                    }
                }
            }
        })
        // Open and dismiss use the same listener classes, told apart only by the second argument:
        // 0 for open and 1 for dismiss.
        openView.setOnClickListener(NotificationClickListener(this, 0))
        openView.setOnLongClickListener(NotificationLongClick(this, 0))
        dismissView.setOnClickListener(NotificationClickListener(this, 1))
        dismissView.setOnLongClickListener(NotificationLongClick(this, 1))
    }

    fun show() {
        // added is set before addView, so repeated calls add the view only once; a failed add
        // clears it again so a later call can retry. No animation starts here, which is why
        // showCurrent calls setShow first.
        if (added) return
        added = true
        try {
            windowManager.addView(notificationView, layoutParams)
        } catch (e: Exception) {
            added = false
        }
    }

    fun openNotification() {
        // Sends the content intent of the newest entry. Nothing happens when the list is empty or
        // the post has no intent, and a canceled intent is only logged.
        if (notifications.size > 0) {
            val last = notifications[0]
            val contentIntent = last.notification.contentIntent
            if (contentIntent != null) {
                try {
                    contentIntent.send()
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun showCurrent() {
        // Binds the newest entry, starts the grow animation and only then attaches the window, so
        // the view appears already animating. An empty list does nothing.
        if (notifications.size > 0) {
            val get = notifications[0]
            notificationView.setNotification(get)
            notificationView.setShow(true)
            show()
        }
    }

    /**
     * Puts a posted notification first, in place of an older one from the same package, and leads
     * the island with it (priority 60) until removeNotification or the 10 s timer drops it.
     */
    fun addNotification(posted: StatusBarNotification) {
        // A new post from a package replaces its old one: two posts from the same app leave a
        // single entry, the later one, at index 0.
        notifications.removeAll { it.packageName == posted.packageName }
        notifications.add(0, posted)
        val manager = dynamicCallback.manager
        manager.addPriority(60)
        manager.showView()
        // Each post restarts the 10 s countdown, so steady posting postpones the first drop.
        handler.removeCallbacks(checkNotificationRunnable)
        handler.postDelayed(checkNotificationRunnable, 10000)
        dynamicCallback.refresh()
    }

    fun removeNotification(removed: StatusBarNotification?) {
        if (removed == null) return
        val iterator = notifications.iterator()
        while (iterator.hasNext()) {
            val statusBarNotification = iterator.next()
            // Entries are matched by package name, not by notification key, so removing any post
            // of a package drops that package's single entry.
            if (statusBarNotification.packageName == removed.packageName) {
                // Removing through the list during iteration works here only because the method
                // returns right after, before the iterator is used again.
                notifications.remove(statusBarNotification)
                // Last entry gone: stop the timer, and animate the view out if it is in the window
                // (its hide callback then detaches it). Then drop the priority that
                // addNotification added and let the manager schedule its own hide.
                if (notifications.size == 0) {
                    handler.removeCallbacks(checkNotificationRunnable)
                    val manager = dynamicCallback.manager
                    val control = manager.notificationControl
                    control.hidden = false
                    if (control.added) {
                        control.notificationView.setShow(false)
                    }
                    manager.removePriority(60)
                    if (manager.viewAttached) {
                        manager.scheduleHide()
                    }
                } else {
                    // Entries remain, so the island is refreshed, but only while iconView is
                    // attached to a parent.
                    if (iconView.parent != null) {
                        dynamicCallback.refresh()
                    }
                }
                return
            }
        }
    }

    interface NotificationResult
}
