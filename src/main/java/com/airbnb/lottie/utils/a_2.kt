package com.airbnb.lottie.utils

import android.app.Notification
import android.app.Service
import android.content.pm.ServiceInfo

/** The app's start of the screen recording service in the foreground, with its media projection type. */
object a_2 {
    @JvmStatic
    fun v(service: Service, notification: Notification) {
        service.startForeground(12222, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
    }
}
