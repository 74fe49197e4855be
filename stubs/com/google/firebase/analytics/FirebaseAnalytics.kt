// Stand-in for Firebase Analytics (firebase-analytics, not served): logged events go to logcat only.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics private constructor() {
    /** The event sink the code logs through: a.h(params, origin, name, ...). */
    @JvmField val a = EventLog()

    class EventLog {
        fun h(params: Bundle, origin: String?, name: String, fromApp: Boolean) {
            Log.d("FirebaseAnalytics", "event $name $params")
        }
    }

    companion object {
        private var instance: FirebaseAnalytics? = null

        @JvmStatic
        @Synchronized
        fun getInstance(context: Context): FirebaseAnalytics = instance ?: FirebaseAnalytics().also { instance = it }
    }
}
