// Stand-in for the Google Mobile Ads SDK (play-services-ads, not served): no ad is ever filled or shown,
// every load ends in its failure callback on the main looper, as the SDK reports "no fill".
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.nativead.NativeAd

object MobileAds {
    /** Nothing to set up: the listener is told at once (on the main looper) that the SDK is ready. */
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(object : InitializationStatus {}) }
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

open class AdError(val code: Int, val message: String)

class LoadAdError(code: Int, message: String) : AdError(code, message) {
    companion object {
        /** The SDK's "no fill" error (code 3) that every load here ends in. */
        @JvmStatic
        fun noFill() = LoadAdError(3, "No fill.")

        /** Hands [callback] the no-fill error on the main looper, as the SDK delivers load results. */
        internal fun post(callback: (LoadAdError) -> Unit) {
            Handler(Looper.getMainLooper()).post { callback(noFill()) }
        }
    }
}

abstract class AdListener {
    open fun onAdLoaded() {}
    open fun onAdFailedToLoad(adError: LoadAdError) {}
    open fun onAdClicked() {}
}

/** Callbacks of a full-screen ad; as no ad is shown here, none of them is ever called. */
abstract class FullScreenContentCallback {
    open fun onAdDismissedFullScreenContent() {}
    open fun onAdFailedToShowFullScreenContent(adError: AdError) {}
    open fun onAdImpression() {}
    open fun onAdShowedFullScreenContent() {}
}

/** The content a MediaView shows. */
interface MediaContent

class AdSize(val width: Int, val height: Int) {
    companion object {
        /** The size the code falls back to when the screen height is unknown. */
        @JvmField val INVALID = AdSize(0, 0)
    }
}

/** A banner view: it stays empty, and its load ends in the listener's no-fill failure. */
class AdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adSize: AdSize? = null
    private var adUnitId: String? = null
    private var adListener: AdListener? = null

    fun setAdSize(size: AdSize) { adSize = size }
    fun setAdUnitId(id: String) { adUnitId = id }
    fun setAdListener(listener: AdListener) { adListener = listener }
    fun loadAd(request: AdRequest) = LoadAdError.post { adListener?.onAdFailedToLoad(it) }
}

/** Loads native ads; every load ends in the ad listener's no-fill failure. */
class AdLoader private constructor(private val adListener: AdListener?) {
    fun loadAd(request: AdRequest) = LoadAdError.post { adListener?.onAdFailedToLoad(it) }

    class Builder(context: Context, adUnitId: String) {
        private var adListener: AdListener? = null
        fun forNativeAd(listener: NativeAd.OnNativeAdLoadedListener) = this
        fun withAdListener(listener: AdListener) = apply { adListener = listener }
        fun build() = AdLoader(adListener)
    }
}
