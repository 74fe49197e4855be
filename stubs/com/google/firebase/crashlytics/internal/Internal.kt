// Stand-in for Firebase Crashlytics internals (firebase-crashlytics, not served): no crash is reported,
// the log goes to logcat.
package com.google.firebase.crashlytics.internal

import android.util.Log
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsState
import com.google.firebase.remoteconfig.interop.rollouts.RolloutsStateSubscriber
import java.util.concurrent.atomic.AtomicReference

interface CrashlyticsNativeComponent

/** Holds the native crash component once it is available. */
class CrashlyticsNativeComponentDeferredProxy {
    val b = AtomicReference<CrashlyticsNativeComponent?>()
}

class CrashlyticsRemoteConfigListener : RolloutsStateSubscriber {
    override fun onRolloutsStateChanged(state: RolloutsState) {}
}

class Logger {
    /** Logs [message] at debug level. */
    fun b(message: String, t: Throwable?) {
        Log.d("FirebaseCrashlytics", message, t)
    }

    companion object {
        val a = Logger()
    }
}
