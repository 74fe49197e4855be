/*
 * Long-click handler that shows a specific entry of NotificationControl's notifications list in
 * its notification view. Kind 0 shows the third entry and does nothing with fewer than three.
 * Other kinds show the second entry, or call showCurrent with fewer than two. Every branch returns
 * true, so the long click is always reported as consumed.
 */
package app.notification.actions

import android.view.View
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.NotificationControl

class NotificationLongClick(
    private val control: NotificationControl,
    private val kind: Int
) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean = when (kind) {
        0 -> {
            control.run {
                if (notifications.size > 2) {
                    notificationView.setNotification(notifications[2])
                    notificationView.setShow(true)
                    show()
                }
            }
            true
        }
        else -> {
            control.run {
                if (notifications.size >= 2) {
                    notificationView.setNotification(notifications[1])
                    notificationView.setShow(true)
                    show()
                } else {
                    showCurrent()
                }
            }
            true
        }
    }
}
