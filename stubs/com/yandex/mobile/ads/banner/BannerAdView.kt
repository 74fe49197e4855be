// Stand-in for the Yandex Mobile Ads SDK's banners (not served): the banner view stays empty and its load
// ends in onAdFailedToLoad (no fill).
package com.yandex.mobile.ads.banner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class BannerAdSize private constructor(val width: Int, val height: Int) {
    companion object {
        /** A banner [width] dp wide and at most [maxHeight] dp high. */
        @JvmStatic
        fun inlineSize(context: Context, width: Int, maxHeight: Int) = BannerAdSize(width, maxHeight)
    }
}

interface BannerAdEventListener {
    fun onAdLoaded()
    fun onAdFailedToLoad(adRequestError: AdRequestError)
    fun onAdClicked()
    fun onLeftApplication()
    fun onReturnedToApplication()
    fun onImpression(impressionData: ImpressionData?)
}

class BannerAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var adSize: BannerAdSize? = null
    private var adUnitId: String? = null
    private var listener: BannerAdEventListener? = null
    private var destroyed = false

    fun setAdSize(size: BannerAdSize) { adSize = size }
    fun setAdUnitId(id: String) { adUnitId = id }
    fun setBannerAdEventListener(listener: BannerAdEventListener?) { this.listener = listener }
    fun loadAd(request: AdRequest) = AdRequestError.post { if (!destroyed) listener?.onAdFailedToLoad(it) }
    fun destroy() { destroyed = true; listener = null }
}
