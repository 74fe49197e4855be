/*
 * Callback contract for a grouped-notification screen: it receives the group list and reports
 * back, clear-all, and clearing or opening single notifications.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen

import android.service.notification.StatusBarNotification

interface GroupNotificationResult {
    fun onGroupNotifications(GroupNotifications: ArrayList<*>?)

    fun onBack()
    fun onClearAll()
    fun onClearNotification(statusBarNotification: StatusBarNotification)
    fun onOpenNotification(statusBarNotification: StatusBarNotification)
}
