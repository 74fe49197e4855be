// Stand-in for the Yandex Mobile Ads SDK's common types (not served): requests carry nothing, and every load
// ends in an AdRequestError (no fill) posted on the main looper.
package com.yandex.mobile.ads.common

import android.os.Handler
import android.os.Looper

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class AdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        fun build() = AdRequestConfiguration(adUnitId)
    }
}

class AdRequestError(val code: Int, val description: String) {
    companion object {
        /** The SDK's "no ads to show" error (code 4) that every load here ends in. */
        const val NO_FILL = 4

        /** Hands [callback] the no-fill error on the main looper, as the SDK delivers load results. */
        internal fun post(callback: (AdRequestError) -> Unit) {
            Handler(Looper.getMainLooper()).post { callback(AdRequestError(NO_FILL, "Ad request completed successfully, but there are no ads available.")) }
        }
    }
}

class AdError(val description: String)

interface ImpressionData

interface InitializationListener {
    fun onInitializationCompleted()
}
