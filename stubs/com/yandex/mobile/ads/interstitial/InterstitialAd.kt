// Stand-in for the Yandex Mobile Ads SDK's interstitial ads (not served): every load ends in onAdFailedToLoad
// (no fill), so no interstitial is ever shown.
package com.yandex.mobile.ads.interstitial

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

interface InterstitialAd {
    fun setAdEventListener(listener: InterstitialAdEventListener?)
    fun show(activity: Activity)
}

interface InterstitialAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

interface InterstitialAdLoadListener {
    fun onAdLoaded(ad: InterstitialAd)
    fun onAdFailedToLoad(adRequestError: AdRequestError)
}

class InterstitialAdLoader(context: Context) {
    private var listener: InterstitialAdLoadListener? = null

    fun setAdLoadListener(listener: InterstitialAdLoadListener?) { this.listener = listener }
    fun loadAd(configuration: AdRequestConfiguration) = AdRequestError.post { listener?.onAdFailedToLoad(it) }
}
