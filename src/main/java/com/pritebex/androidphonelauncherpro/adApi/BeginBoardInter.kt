/*
 * Shows a splash interstitial and makes sure the caller's callback runs when that flow ends.
 * showInterstitial tries, in order, this object's own loaded ad, then FullscreenRepo's ad, then
 * InterstitialYandex's ad, and passes the stored callback to whichever one it shows. If splash ads
 * are absent or no ad is loaded, it calls onLoaded at once. SplashAdLoadCallback fills
 * interstitialAd and attaches the handlers that later call and clear the callback, so it must
 * finish loading before the first branch can be used.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.app.Activity
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
import com.pritebex.androidphonelauncherpro.utils.myyandexai.InterstitialYandex

object BeginBoardInter {
    var interstitialAd: InterstitialAd? = null
    var loading = false
    /**
     * Kept until the flow ends; the end paths in this object call onLoaded and then set this to
     * null so a later event cannot call it again.
     */
    var fullscreenCallback: InterfaceFullRepo? = null


    // Show fullscreen ad
    fun showInterstitial(activity: Activity, callback: InterfaceFullRepo?) {
        // Store the fullscreen callback
        fullscreenCallback = callback
        // Check if splash ads are absent
        val firebaseAnalytics = MyLauncherApp.analytics
        if (MyLauncherApp.isSplashInterAbsent()) {
            // No splash ads, call callback immediately
            fullscreenCallback?.onLoaded()
            fullscreenCallback = null
            return
        }

        // Adjust counter value if needed
        if (MyLauncherApp.getInterOpenerValue() <= 1) {
            // The decrement only happens when the opener value is at most 1: for example, a
            // counter of 5 gives showCounter 4, and any counter of 2 or less gives 1.
            if (MyLauncherApp.getCounterValue() > 2) {
                FullscreenRepo.showCounter = MyLauncherApp.getCounterValue() - 1
            } else {
                FullscreenRepo.showCounter = 1
            }
        }


        // Show this splash ad if loaded, else the shared fullscreen ad, else the Yandex ad
        when {
            interstitialAd != null -> {

                interstitialAd?.show(activity)
            }
            // This branch hands the callback to FullscreenRepo and does not clear the reference
            // held here.
            FullscreenRepo.interstitialAd!=null -> {
                FullscreenRepo.adShowing = true
                FullscreenRepo.callback = fullscreenCallback
                FullscreenRepo.interstitialAd?.show(activity)
            }

            else -> {
                if (InterstitialYandex.interstitialAd != null) {
                    FullscreenRepo.adShowing = true
                    InterstitialYandex.fullscreenCallback = this.fullscreenCallback
                    InterstitialYandex.interstitialAd?.show(activity)
                } else {
                    fullscreenCallback?.onLoaded()
                    fullscreenCallback = null
                    // No ad was shown, so showCounter goes back to the full counter value, undoing
                    // the decrement above.
                    FullscreenRepo.showCounter = MyLauncherApp.getCounterValue()
                }
            }
        }
    }

    // Inner class for load callback
    class SplashAdLoadCallback(
        private val activity: Activity
    ) : InterstitialAdLoadCallback() {

        override fun onAdLoaded(ad: InterstitialAd) {
            loading = false
            interstitialAd = ad
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    interstitialAd = null
                    FullscreenRepo.adShowing = false
                    fullscreenCallback?.onLoaded()
                    fullscreenCallback = null
                    // After dismissal, the flow moves on to FullscreenRepo's showBigAd with the
                    // same activity; a failure to show does not do this.
                    FullscreenRepo.getInstance().showBigAd(activity)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    interstitialAd = null
                    FullscreenRepo.adShowing = false
                    fullscreenCallback?.onLoaded()
                    fullscreenCallback = null
                }

                // An impression marks the ad as showing; dismissal and show failure both reset the
                // flag.
                override fun onAdImpression() {
                    FullscreenRepo.adShowing = true
                }
            }
        }

        /**
         * A load failure also calls showBigAd but does not call fullscreenCallback.
         */
        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
            interstitialAd = null
            loading = false
            FullscreenRepo.getInstance().showBigAd(activity)
        }
    }
}
