/*
 * Callback for notification list actions: clearing all, clearing one, or opening one
 * StatusBarNotification.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.service.notification.StatusBarNotification

interface NotificationResult {
    fun onClearAll()

    fun onClearNotification(statusBarNotification: StatusBarNotification)
    fun onOpenNotification(statusBarNotification: StatusBarNotification)
}
