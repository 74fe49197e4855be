// Stand-in for Firebase Remote Config (firebase-config, not served): there is no server, so a fetch activates
// nothing and every value is the library's default, leaving the code's own defaults in force.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.Qualified

class FirebaseRemoteConfig private constructor() {
    private var settings: FirebaseRemoteConfigSettings? = null

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void?> {
        this.settings = settings
        return Tasks.forResult(null)
    }

    /** Completes at once with false: no server values were fetched, so nothing new is activated. */
    fun fetchAndActivate(): Task<Boolean> = Tasks.forResult(false)

    /** No value was fetched and the app sets no defaults, so every key has the library's default string, "". */
    fun getString(key: String): String = ""

    companion object {
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): FirebaseRemoteConfig = instance ?: FirebaseRemoteConfig().also { instance = it }
    }
}

class FirebaseRemoteConfigSettings private constructor(val minimumFetchIntervalInSeconds: Long) {
    class Builder {
        private var interval = 43200L
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = apply { interval = seconds }
        fun build() = FirebaseRemoteConfigSettings(interval)
    }
}

/** Holds the Remote Config instances; [b] gives the default one. */
class RemoteConfigComponent {
    fun b(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
}

class RemoteConfigRegistrar {
    companion object {
        /** The component factory: makes the RemoteConfigComponent. */
        fun a(qualified: Qualified<*>, container: ComponentContainer): Any = RemoteConfigComponent()
    }
}
