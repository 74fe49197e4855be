// Stand-in for the Yandex Mobile Ads SDK's native ads (not served): every load ends in onAdFailedToLoad
// (no fill); the views are plain frames that stay empty.
package com.yandex.mobile.ads.nativeads

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

/**
 * No class here implements NativeAd, so onAdLoaded is never called and no ad is bound, unlike the
 * SDK.
 */
interface NativeAd {
    fun bindNativeAd(binder: NativeAdViewBinder)
    fun setNativeAdEventListener(listener: NativeAdEventListener?)
}

interface NativeAdEventListener {
    fun onAdClicked()
    fun onImpression(impressionData: ImpressionData?)
    fun onLeftApplication()
    fun onReturnedToApplication()
}

interface NativeAdLoadListener {
    fun onAdLoaded(nativeAd: NativeAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class NativeAdRequestConfiguration private constructor(val adUnitId: String) {
    class Builder(private val adUnitId: String) {
        /**
         * The flag is ignored here.
         */
        fun setShouldLoadImagesAutomatically(load: Boolean) = this
        fun build() = NativeAdRequestConfiguration(adUnitId)
    }
}

class NativeAdLoader(context: Context) {
    private var listener: NativeAdLoadListener? = null

    fun setNativeAdLoadListener(listener: NativeAdLoadListener?) { this.listener = listener }
    /**
     * The configuration, ad unit id included, goes unread; the SDK requests an ad for that unit.
     */
    fun loadAd(configuration: NativeAdRequestConfiguration) = AdRequestError.post { listener?.onAdFailedToLoad(it) }
}

class MediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)

/** Names the views of a NativeAdView that an ad's assets go into. */
class NativeAdViewBinder private constructor(val nativeAdView: NativeAdView, val views: Map<String, View?>) {
    class Builder(private val nativeAdView: NativeAdView) {
        private val views = HashMap<String, View?>()
        fun setAgeView(view: View?) = apply { views["age"] = view }
        fun setCallToActionView(view: View?) = apply { views["call_to_action"] = view }
        fun setDomainView(view: View?) = apply { views["domain"] = view }
        fun setFeedbackView(view: View?) = apply { views["feedback"] = view }
        fun setIconView(view: View?) = apply { views["icon"] = view }
        fun setMediaView(view: MediaView?) = apply { views["media"] = view }
        fun setPriceView(view: View?) = apply { views["price"] = view }
        fun setSponsoredView(view: View?) = apply { views["sponsored"] = view }
        fun setTitleView(view: View?) = apply { views["title"] = view }
        fun setWarningView(view: View?) = apply { views["warning"] = view }
        fun build() = NativeAdViewBinder(nativeAdView, views)
    }
}
