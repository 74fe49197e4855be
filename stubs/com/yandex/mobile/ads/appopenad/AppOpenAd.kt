// Stand-in for the Yandex Mobile Ads SDK's app-open ads (not served): every load ends in onAdFailedToLoad
// (no fill), so no app-open ad is ever shown.
package com.yandex.mobile.ads.appopenad

import android.app.Activity
import android.content.Context
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

interface AppOpenAd {
    fun setAdEventListener(listener: AppOpenAdEventListener?)
    fun show(activity: Activity)
}

interface AppOpenAdEventListener {
    fun onAdShown()
    fun onAdFailedToShow(adError: AdError)
    fun onAdDismissed()
    fun onAdClicked()
    fun onAdImpression(impressionData: ImpressionData?)
}

interface AppOpenAdLoadListener {
    fun onAdLoaded(ad: AppOpenAd)
    fun onAdFailedToLoad(error: AdRequestError)
}

class AppOpenAdLoader(context: Context) {
    private var listener: AppOpenAdLoadListener? = null

    fun setAdLoadListener(listener: AppOpenAdLoadListener?) { this.listener = listener }
    fun loadAd(configuration: AdRequestConfiguration) = AdRequestError.post { listener?.onAdFailedToLoad(it) }
}
