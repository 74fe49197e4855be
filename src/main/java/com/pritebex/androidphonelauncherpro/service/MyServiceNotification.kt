package com.pritebex.androidphonelauncherpro.service

import android.media.session.MediaSessionManager
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification

/**
 * The notification listener. It hands posted and removed notifications to the lock screen and
 * notification center, and being an enabled listener lets ServiceControl read the media sessions.
 */
class MyServiceNotification : NotificationListenerService() {

    override fun onListenerConnected() {
        super.onListenerConnected()
        instance = this
        ServiceControl.instance?.let {
            it.lockAndNotificationManager?.loadNotifications()
            // Media sessions can be read only once this listener is enabled.
            it.mediaSessionManager = getSystemService(MEDIA_SESSION_SERVICE) as MediaSessionManager?
            it.mainHandler?.post(ServiceTask(it, ServiceTask.TASK_CHECK_CURRENT_NOTIFICATION))
        }
    }

    override fun onListenerDisconnected() {
        instance = null
        super.onListenerDisconnected()
    }

    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        sbn ?: return
        ServiceControl.instance?.lockAndNotificationManager?.postNotification(sbn)
        ServiceControl.instance?.let { if (it.dynamicEnabled) it.dynamicManager?.notificationControl?.addNotification(sbn) }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification?) {
        sbn ?: return
        ServiceControl.instance?.lockAndNotificationManager?.lockScreenView?.notificationView?.removeNotification(sbn)
        ServiceControl.instance?.dynamicManager?.notificationControl?.removeNotification(sbn)
    }

    companion object {
        var instance: MyServiceNotification? = null
    }
}
