// Stand-in for Firebase Remote Config internals (firebase-config, not served): a stored config is a JSON
// object in a file.
package com.google.firebase.remoteconfig.internal

import android.content.Context
import org.json.JSONObject

class ConfigContainer private constructor(val json: JSONObject) {
    companion object {
        @JvmStatic
        fun a(json: JSONObject) = ConfigContainer(json)
    }
}

class ConfigFetchHandler {
    class FetchResponse
}

/** The file [b] in the app's files dir of [a] that a config is stored in. */
class ConfigStorageClient(@JvmField val a: Context, @JvmField val b: String)
