/*
 * Loads and shows an app-open ad through the Yandex Mobile Ads SDK, keeping the loaded ad, the
 * loader and a loading flag in companion-object state shared by every caller. fetchYandexAppOpen
 * reads app details and requires a non-empty yandexappopen unit id and an adstatus of "1" before
 * it starts a load. When an ad is already cached, or a load succeeds, and the MyLauncherApp
 * conditions allow it, the splash is dismissed and showAdIfAvailableYandexOpen is called. Showing
 * is gated by the OpenAppRepoScreen skipOpenAd and isShowing flags. Dismissing the ad clears the
 * cache and triggers the next fetch, so loading and showing alternate.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.yandex.mobile.ads.appopenad.AppOpenAd
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener
import com.yandex.mobile.ads.appopenad.AppOpenAdLoader
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData

class AppopenYandex {


    companion object {


        /**
         * Holds the most recently loaded ad until it is dismissed; while it is non-null,
         * fetchYandexAppOpen tries to show it instead of loading another.
         */
        var appOpenAd: AppOpenAd? = null

        /**
         * Created lazily from launcherApp and reused across fetches; it stays null while
         * launcherApp is null, and in that case no load starts.
         */
        var appOpenAdLoader: AppOpenAdLoader? = null

        var launcherApp: MyLauncherApp? = null


        /**
         * Set before a load starts and cleared on every exit path: missing details, load failure,
         * load success or an exception.
         */
        var adLoading: Boolean = false // <-- custom flag to avoid overlapping loads


        fun fetchYandexAppOpen() {

            if (launcherApp == null) launcherApp = MyLauncherApp.instance

            // With an ad already cached this branch never loads, and it returns either way. It
            // shows the ad only when app-open is not enabled, no fullscreen ad is showing and the
            // splash interstitial is absent.
            if (appOpenAd != null) {
                if (!MyLauncherApp.isAppopenEnabled) {
                    if (!FullscreenRepo.adShowing) {
                        if (MyLauncherApp.isSplashInterAbsent()) {
                            try {
                                SplashActivity.instance?.dismissSplash()
                            } catch (_: Exception) {
                            }
                            // Cleared so that showAdIfAvailableYandexOpen does not take its skip
                            // branch, unless its current-activity check sets the flag again.
                            OpenAppRepoScreen.skipOpenAd = false
                            showAdIfAvailableYandexOpen(MyLauncherApp.OnValueCallbackOpenApp { })
                        }
                    }
                }
                return
            }

            // Keeps a second load from starting while the first one has not yet reported back.
            if (adLoading) return

            adLoading = true

            try {
                val appDetails = if (MyLauncherApp.instance != null) {
                    MyLauncherApp.loadAppDetails()
                } else {
                    null
                }

                // A missing or empty unit id, or any adstatus other than "1" (case ignored), ends
                // the fetch and resets the loading flag. For example, adstatus "0" stops here.
                if (appDetails == null ||
                    appDetails.yandexappopen == null
                    || appDetails.yandexappopen.isNullOrEmpty() || appDetails.adstatus == null || appDetails.adstatus
                        .isNullOrEmpty() || !appDetails.adstatus.equals("1", true)
                ) {
                    adLoading = false
                    return
                }



                val adLoadListener: AppOpenAdLoadListener = object : AppOpenAdLoadListener {
                    // On failure, and only under the same enabled, resumed and splash conditions
                    // that a successful load checks, the splash is dismissed and then asked to
                    // show again with a delay value of 1500.
                    override fun onAdFailedToLoad(error: AdRequestError) {
                        adLoading = false

                        try {
                            if (!MyLauncherApp.isAppopenEnabled) {
                                if (MyLauncherApp.isResumed) {
                                    if (MyLauncherApp.isSplashInterAbsent()) {
                                        try {
                                            SplashActivity.instance?.dismissSplash()
                                        } catch (_: Exception) {
                                        }
                                        SplashActivity.instance?.showSplashDelayed(1500)
                                    }
                                }
                            }
                        } catch (_: Exception) {
                        }
                    }

                    override fun onAdLoaded(ad: AppOpenAd) {
                        // The ad is cached before any show attempt, so a later fetch or show call
                        // can still use it even if the conditions below are not met.
                        appOpenAd = ad

                        adLoading = false

                        if (!MyLauncherApp.isAppopenEnabled) {
                            if (MyLauncherApp.isResumed) {
                                if (MyLauncherApp.isSplashInterAbsent()) {
                                    try {
                                        SplashActivity.instance?.dismissSplash()
                                    } catch (_: Exception) {
                                    }
                                    OpenAppRepoScreen.skipOpenAd = false
                                    showAdIfAvailableYandexOpen(MyLauncherApp.OnValueCallbackOpenApp { })
                                }
                            }
                        }
                    }
                }

                if (appOpenAdLoader == null) {
                    appOpenAdLoader = launcherApp?.let { AppOpenAdLoader(it) }
                }

                val adUnitId = appDetails.yandexappopen

                if (adUnitId != null) {
                    // The listener is registered just before loadAd, so the result of this request
                    // reaches the callbacks above.
                    appOpenAdLoader?.setAdLoadListener(adLoadListener)
                    appOpenAdLoader?.loadAd(
                        AdRequestConfiguration.Builder(adUnitId ?: "").build()
                    )
                }

            } catch (e: Exception) {
                adLoading = false
            }
        }

        /**
         * Shows the cached ad on OpenAppRepoScreen.currentActivity. The callback is invoked at
         * once on the skip, no-ad and no-activity paths. After a show it comes later from
         * onAdDismissed or onAdFailedToShow. It is not invoked when an ad is already showing or an
         * exception is caught.
         */
        fun showAdIfAvailableYandexOpen(onShowAdCompleteListener: MyLauncherApp.OnValueCallbackOpenApp) {
            try {
                val currentActivity = OpenAppRepoScreen.currentActivity
                if (currentActivity != null) {
                    // Over the home activity, skipOpenAd is forced to true; the next block turns
                    // that into an immediate callback and resets the flag.
                    if (currentActivity.toString().contains("act2.HomeActivity", true)) {
                        OpenAppRepoScreen.skipOpenAd = true
                    }
                }
            } catch (exp: Exception) {
            }

            try {
                if (!OpenAppRepoScreen.skipOpenAd) {

                    if (OpenAppRepoScreen.isShowing) {
                        return
                    }

                    if (appOpenAd != null) {
                        // Marked as showing before show() is called, so a second call made during
                        // display returns early at the isShowing check.
                        OpenAppRepoScreen.isShowing = true
                        appOpenAd!!.setAdEventListener(object : AppOpenAdEventListener {
                            override fun onAdShown() {
                                OpenAppRepoScreen.isShowing = true
                                try {
                                    SplashActivity.instance?.dismissSplash()
                                } catch (_: Exception) {
                                }
                            }

                            override fun onAdFailedToShow(adError: AdError) {
                                OpenAppRepoScreen.isShowing = false

                                onShowAdCompleteListener.onValueReceived()
                            }

                            // Detaches the listener, drops the used ad and starts loading the next
                            // one, so each loaded ad is shown at most once.
                            override fun onAdDismissed() {
                                appOpenAd?.setAdEventListener(null)
                                appOpenAd = null
                                OpenAppRepoScreen.isShowing = false

                                onShowAdCompleteListener.onValueReceived()

                                fetchYandexAppOpen()
                            }

                            override fun onAdClicked() {
                            }

                            override fun onAdImpression(impressionData: ImpressionData?) {
                            }
                        })
                        val activity = OpenAppRepoScreen.currentActivity
                        if (activity != null) {
                            appOpenAd?.show(activity)
                        } else {
                            // With no activity, the showing flag is rolled back and completion is
                            // reported immediately.
                            OpenAppRepoScreen.isShowing = false
                            onShowAdCompleteListener.onValueReceived()
                        }
                    } else {
                        // With no cached ad, a new load starts only when app-open is enabled, and
                        // the caller is told to continue without waiting for that load.
                        if (MyLauncherApp.isAppopenEnabled) {
                            fetchYandexAppOpen()
                        }
                        onShowAdCompleteListener.onValueReceived()
                    }
                } else {
                    OpenAppRepoScreen.skipOpenAd = false
                    onShowAdCompleteListener.onValueReceived()
                }
            } catch (e: java.lang.Exception) {
            }
        }

    }

}
