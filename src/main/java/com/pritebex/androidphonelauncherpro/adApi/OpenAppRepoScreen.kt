/*
 * Loads and shows the AdMob app-open ad, with a Yandex fallback, through companion state.
 * fetchOpenAppAd loads an ad, or shows a still-valid cached one when the app state allows.
 * showOpenAppAd picks AdMob, Yandex or no ad, and ends by calling the given callback's
 * onValueReceived, either directly or through the display callback. isShowing blocks a second show
 * and makes FullscreenRepo and BigAdCounterTimer hold back interstitials.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.SplashActivity
import com.pritebex.androidphonelauncherpro.utils.myyandexai.AppopenYandex
import java.util.Date

class OpenAppRepoScreen {
    companion object {
        /**
         * Needed to show AdMob; if it is null when a valid ad exists, the !! throws, and the catch
         * resets the flags and resumes the caller.
         */
        @JvmField var currentActivity: Activity? = null
        @JvmField var openAppFlag: Boolean = false
        @JvmField var app: MyLauncherApp? = null
        /**
         * Counts shows without an ad; at 3 a new fetch starts.
         */
        @JvmField var retryCount = 0
        /**
         * When set, AdMob is skipped and only a Yandex ad may show.
         */
        @JvmField var skipOpenAd: Boolean = false
        @JvmField var appOpenAd: AppOpenAd? = null
        /**
         * Epoch milliseconds of the last successful load, used by isAppOpenAdValid.
         */
        @JvmField var loadTime: Long = 0L
        @JvmField var isShowing: Boolean = false
        @JvmField var firstLaunch = true

        fun showOpenAppAd(app: MyLauncherApp.OnValueCallbackOpenApp) {
            try {
                // The match is on the activity's toString text.
                if (currentActivity != null && currentActivity.toString().contains("act2.HomeActivity", ignoreCase = true)) {
                    skipOpenAd = true
                }
            } catch (ignored: Exception) {}
            try {
                if (!skipOpenAd) {
                    // It returns without calling onValueReceived, so this call doesn't resume the
                    // caller.
                    if (isShowing) return
                    if (!MyLauncherApp.isAdmobAppOpenEmpty()) {
                        if (OpenAppRepoScreen.Companion.isAppOpenAdValid()) {
                            isShowing = true
                            if (appOpenAd != null) appOpenAd!!.setFullScreenContentCallback(OpenAppDisplayCallback(app))
                            if (appOpenAd != null) appOpenAd!!.show(currentActivity!!)
                            retryCount = 0
                        } else if (AppopenYandex.appOpenAd != null) {
                            AppopenYandex.showAdIfAvailableYandexOpen(app)
                        } else {
                            // The first show with no ad touches the FullscreenRepo instance,
                            // starts a fetch and resumes at once.
                            if (firstLaunch) {
                                FullscreenRepo.getInstance()
                                firstLaunch = false
                                OpenAppRepoScreen.Companion.fetchOpenAppAd()
                                app.onValueReceived()
                            } else {
                                // Retry fetching only every third attempt
                                if (MyLauncherApp.isOpenAppEnabled) {
                                    // After a load failure sets retryCount to 1, the next two
                                    // shows raise it to 2 and then 3, and the third reset triggers
                                    // a fetch.
                                    retryCount++
                                    if (retryCount >= 3) {
                                        retryCount = 0
                                        OpenAppRepoScreen.Companion.fetchOpenAppAd()
                                    }
                                }
                                app.onValueReceived()
                            }
                        }
                    } else {
                        app.onValueReceived()
                    }
                } else {
                    // In skip mode, skipOpenAd is cleared only when there is no Yandex ad to show.
                    if (AppopenYandex.appOpenAd != null) {
                        AppopenYandex.showAdIfAvailableYandexOpen(app)
                    } else {
                        skipOpenAd = false
                        app.onValueReceived()
                    }
                }
            } catch (ignored: Exception) {
                // Any failure clears both flags and still resumes the caller.
                skipOpenAd = false
                isShowing = false
                app.onValueReceived()
            }
        }

        // A loaded app-open ad is usable for four hours
        fun isAppOpenAdValid(): Boolean {
            return appOpenAd != null && (Date().time - loadTime) < (4L * 3600L * 1000L)
        }

        /**
         * If a cached ad is still valid, it may show that ad and returns without loading;
         * otherwise it requests a new one.
         */
        fun fetchOpenAppAd() {
            try {
                if (app == null) app = MyLauncherApp.instance
            } catch (ignored: Exception) {}
            if (isAppOpenAdValid()) {
                // The cached ad shows only when isOpenAppEnabled is false, no interstitial is on
                // screen and isSplashInterAbsent returns true.
                if (!MyLauncherApp.isOpenAppEnabled && !FullscreenRepo.Companion.adShowing && MyLauncherApp.isSplashInterAbsent()) {
                    try {
                        if (SplashActivity.instance != null) SplashActivity.instance!!.stopSplashTimer()
                    } catch (e: Exception) { e.printStackTrace() }
                    skipOpenAd = false
                    showOpenAppAd(OpenAppRetryCallback())
                }
                return
            }
            val loadCallback = object : AppOpenAd.AppOpenAdLoadCallback() {
                override fun onAdLoaded(ad: AppOpenAd) {
                    appOpenAd = ad
                    loadTime = Date().time
                    retryCount = 0
                    // A fresh ad shows at once only when isOpenAppEnabled is false, isResumed is
                    // true and isSplashInterAbsent returns true.
                    if (!MyLauncherApp.isOpenAppEnabled && MyLauncherApp.isResumed && MyLauncherApp.isSplashInterAbsent()) {
                        try {
                            if (SplashActivity.instance != null) SplashActivity.instance!!.stopSplashTimer()
                        } catch (e: Exception) { e.printStackTrace() }
                        skipOpenAd = false
                        showOpenAppAd(OpenAppLoadedRetryCallback())
                    }
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    // Only 0 is raised to 1, so repeated failures don't push the count up; Yandex
                    // is then tried.
                    if (retryCount == 0) retryCount++
                    AppopenYandex.fetchYandexAppOpen()
                }
            }
            try {
                val adRequest = AdRequest.Builder().build()
                // A null app instance, null config or null admobappopen throws here, and the
                // exception is only logged, so no load starts.
                AppOpenAd.load(MyLauncherApp.instance!!, MyLauncherApp.loadAppDetails()!!.admobappopen!!, adRequest, loadCallback)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
