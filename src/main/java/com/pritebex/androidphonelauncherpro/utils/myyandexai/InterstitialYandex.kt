/*
 * Loads and shows Yandex interstitial ads, gated by network state, remote app details and a show
 * counter. loadInterstitial fetches one ad into the shared interstitialAd field and uses isLoading
 * to block overlapping requests. requestShow stores the caller's InterfaceFullRepo in
 * fullscreenCallback and decides whether to skip or show. showInterstitialAd either shows a cached
 * ad or opens a waiting dialog whose five-second timer shows the ad once it arrives. Most paths
 * that end a show attempt call onLoaded on the stored callback and then clear it, so the caller
 * resumes once; FullscreenRepo's adShowing, showCounter, callback and dialog are read and written
 * here as well.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
import com.pritebex.androidphonelauncherpro.view.CountDownTimerHelp
import com.yandex.mobile.ads.common.AdError
import com.yandex.mobile.ads.common.AdRequestConfiguration
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.interstitial.InterstitialAd
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoadListener
import com.yandex.mobile.ads.interstitial.InterstitialAdLoader

/**
 * A singleton, so every field below is process-wide and shared by all activities that request ads.
 */
object InterstitialYandex {
    /**
     * Holds the ad that is ready to show; it is cleared after dismissal or any failure so the next
     * loadInterstitial fetches a fresh one.
     */
    var interstitialAd: InterstitialAd? = null
    var adLoader: InterstitialAdLoader? = null
    var initAndShowTimer: CountDownTimerHelp? = null
    var dialog: Dialog? = null
    /**
     * Set before a request and reset in the load callbacks, on every early return and on any
     * exception, so a stuck flag cannot block later loads.
     */
    var isLoading: Boolean = false
    /**
     * Set by requestShow and released through onLoaded by whichever path ends the attempt.
     */
    var fullscreenCallback: InterfaceFullRepo? = null
    /**
     * Exceptions are swallowed, for example when the dialog's window is already gone.
     */
    fun dismissDialog() {
        try {
            if ((dialog != null) && dialog!!.isShowing) dialog!!.dismiss()
        } catch (ignore: Exception) {
        }
    }

    fun loadInterstitial(activity: Activity) {
        // Checked before isLoading is set, so this early return has no flag to undo.
        if (!FullscreenRepo.isNetworkAvailable(activity)) return
        if (this.isLoading) return
        isLoading = true
        try {
            val appdeta: ModelCommonAppdeta? =
                if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
            // An ad already in hand means nothing to load, and without app details no request can
            // be built.
            if ((appdeta == null) || interstitialAd != null) {
                isLoading = false
                return
            } else if (appdeta.yandexinter == null
                || TextUtils.isEmpty(appdeta.yandexinter) || appdeta.adstatus == null
                || TextUtils.isEmpty(appdeta.adstatus) || !appdeta.adstatus.equals(
                    "1",
                    ignoreCase = true
                )
            ) {
                // Ads are requested only when the details carry a non-empty yandexinter unit id
                // and adstatus equals "1", ignoring case.
                interstitialAd = null
                isLoading = false
                return
            }
            // A new loader is created on each call and replaces the previous one in adLoader.
            adLoader = InterstitialAdLoader(activity)
            adLoader!!.setAdLoadListener(object : InterstitialAdLoadListener {
                override fun onAdLoaded(ad: InterstitialAd) {
                    isLoading = false
                    interstitialAd = ad
                    // Each loaded ad gets its own event listener, which is detached again when the
                    // ad closes or fails to show.
                    interstitialAd!!.setAdEventListener(object : InterstitialAdEventListener {
                        override fun onAdShown() {
                            FullscreenRepo.adShowing = true
                        }

                        override fun onAdClicked() {
                        }

                        // The next ad is requested before the caller is released, so a later show
                        // may find one ready.
                        override fun onAdDismissed() {
                            if (interstitialAd != null) {
                                interstitialAd!!.setAdEventListener(null)
                            }
                            interstitialAd = null
                            FullscreenRepo.adShowing = false
                            loadInterstitial(activity)
                            if (fullscreenCallback != null) {
                                fullscreenCallback!!.onLoaded()
                                fullscreenCallback = null
                            }
                        }

                        // Unlike dismissal, a failed show does not start a new load here.
                        override fun onAdFailedToShow(adError: AdError) {
                            if (interstitialAd != null) {
                                interstitialAd!!.setAdEventListener(null)
                            }
                            interstitialAd = null
                            FullscreenRepo.adShowing = false
                            if (fullscreenCallback != null) {
                                fullscreenCallback!!.onLoaded()
                                fullscreenCallback = null
                            }
                        }

                        override fun onAdImpression(impressionData: ImpressionData?) {
                        }
                    })
                }

                // If a caller is waiting and the waiting dialog is up, this stops the timer,
                // closes the dialog and releases the caller; if the dialog is not showing it
                // returns and leaves the callback as it is.
                override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    interstitialAd = null
                    isLoading = false
                    if (fullscreenCallback != null) {
                        try {
                            if ((dialog != null) && dialog!!.isShowing) {
                                try {
                                    if (initAndShowTimer != null) {
                                        initAndShowTimer!!.pause()
                                        initAndShowTimer!!.cancelTimer()
                                    }
                                } catch (ignored: Exception) {
                                }
                                dismissDialog()
                                MyLauncherApp.analytics
                                // Setting showCounter to the counter value makes the next
                                // requestShow hit the equality check and try again; with a counter
                                // of 3, showCounter becomes 3, so the next request shows and
                                // resets it to 1.
                                FullscreenRepo.showCounter =
                                    MyLauncherApp.getCounterValue()
                                if (fullscreenCallback != null) {
                                    fullscreenCallback!!.onLoaded()
                                    fullscreenCallback = null
                                }
                            } else return
                        } catch (e: Exception) {
                        }
                    } else {
                        // With no caller of its own waiting, this releases FullscreenRepo's
                        // pending callback, but only when FullscreenRepo has no ad, is not loading
                        // and is not showing one.
                        if ((FullscreenRepo.callback != null)) {
                            if (FullscreenRepo.interstitialAd != null || FullscreenRepo.adLoading || FullscreenRepo.adShowing) {
                                return
                            }
                            try {
                                if ((FullscreenRepo.getInstance().dialog != null) && (FullscreenRepo.getInstance().dialog!!.isShowing)) {
                                    try {
                                        if (FullscreenRepo.getInstance().counterTimer != null) {
                                            FullscreenRepo.getInstance().counterTimer!!
                                                .pause()
                                            FullscreenRepo.getInstance().counterTimer!!
                                                .cancelTimer()
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                    FullscreenRepo.getInstance().dismissDialog()
                                    MyLauncherApp.analytics
                                    FullscreenRepo.showCounter =
                                        MyLauncherApp.getCounterValue()
                                    if (FullscreenRepo.callback != null) {
                                        FullscreenRepo.callback!!.onLoaded()
                                        FullscreenRepo.callback = null
                                    }
                                } else return
                            } catch (ignored: Exception) {
                            }
                        } else return
                    }
                }
            })
            // The unit id comes from yandexinter, whose non-null value was checked above.
            adLoader?.loadAd(
                AdRequestConfiguration.Builder(appdeta.yandexinter!!).build()
            )
        } catch (e: Exception) {
            // Resetting the flag keeps a thrown exception from blocking every later load.
            isLoading = false
        }
    }

    fun requestShow(activity: Activity, callback: InterfaceFullRepo?) {
        // Stored first so that each early exit below can release the same callback.
        fullscreenCallback = callback
        // No interstitial is shown over an app-open ad; the caller goes on at once.
        if (OpenAppRepoScreen.isShowing) {
            fullscreenCallback?.onLoaded()
            fullscreenCallback = null
            return
        }
        MyLauncherApp.analytics
        // With ads switched off the caller goes on at once.
        if (MyLauncherApp.isAdsOff()) {
            if (fullscreenCallback != null) {
                fullscreenCallback!!.onLoaded()
                fullscreenCallback = null
            }
            return
        }
        val appdeta: ModelCommonAppdeta? = try {
            if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
        } catch (e: Exception) {
            null
        }

        // Only the unit id is checked here; the adstatus rule is applied later, inside
        // loadInterstitial.
        if ((appdeta == null) || (appdeta.yandexinter == null)
            || TextUtils.isEmpty(appdeta.yandexinter)
        ) {
            if (fullscreenCallback != null) {
                fullscreenCallback!!.onLoaded()
                fullscreenCallback = null
            }
            return
        }
        // With a counter value N above 1, only every Nth request shows an ad; with N = 3 and
        // showCounter at 1, two requests skip and raise it to 2 and then 3, and the third matches,
        // resets it to 1 and shows. A value of 1 or less shows on every request.
        if (MyLauncherApp.getCounterValue() > 1) {
            if (MyLauncherApp.getCounterValue() == FullscreenRepo.showCounter) {
                FullscreenRepo.showCounter = 1
                showInterstitialAd(activity)
            } else {
                if (fullscreenCallback != null) {
                    fullscreenCallback!!.onLoaded()
                    fullscreenCallback = null
                }
                FullscreenRepo.showCounter = FullscreenRepo.showCounter + 1
            }
        } else {
            showInterstitialAd(activity)
        }
    }

    fun showInterstitialAd(activity: Activity) {
        // The caller is released later from the ad's dismiss or failed-to-show callback.
        if (interstitialAd != null) {
            interstitialAd!!.show(activity)
        } else {
            try {
                if (initAndShowTimer != null) {
                    initAndShowTimer!!.pause()
                    initAndShowTimer!!.cancelTimer()
                }
            } catch (ignored: Exception) {
            }

            // When offline, the caller goes on at once, and showCounter is set so that the next
            // request tries again.
            if (!FullscreenRepo.isNetworkAvailable(activity)) {
                if (fullscreenCallback != null) {
                    fullscreenCallback!!.onLoaded()
                    fullscreenCallback = null;
                }
                MyLauncherApp.analytics
                FullscreenRepo.showCounter = MyLauncherApp.getCounterValue()
                return
            }

            // Starts the load whose result the timer below polls for.
            if (interstitialAd == null) loadInterstitial(activity)
            dismissDialog()
            // Any earlier dialog is closed first; this one is non-cancelable, centred and dims the
            // screen behind it while waiting.
            dialog = Dialog(activity)
            dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog!!.setContentView(R.layout.dialog_error)
            dialog!!.setCancelable(false)
            val window = dialog!!.window
            window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
            dialog!!.window?.let { CommonUtils.setWindowColor(Color.TRANSPARENT, it) }
            val wlp = window?.attributes
            wlp?.gravity = Gravity.CENTER
            window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            window?.setDimAmount(0.82f)
            window?.attributes = wlp
            try {
                // The dialog is shown only if the activity is not finishing; the timer is started
                // either way.
                if (!activity.isFinishing) dialog!!.show()
            } catch (ignored: Exception) {
            }

            // Waits up to five seconds for the ad to load and shows it as soon as it is ready
            initAndShowTimer = object : CountDownTimerHelp(5000, 1000) {
                // Every tick records lastShowTime; while an app-open ad is on screen the tick does
                // nothing, and otherwise it shows the ad as soon as it has loaded.
                override fun onTick() {
                    ScreenIntentHandler.lastShowTime = SystemClock.elapsedRealtime()
                    if (OpenAppRepoScreen.isShowing) return
                    if (interstitialAd != null) {
                        try {
                            if (initAndShowTimer != null) {
                                initAndShowTimer!!.pause()
                                initAndShowTimer!!.cancelTimer()
                            }
                        } catch (ignored: Exception) {
                        }
                        dismissDialog()
                        // adShowing is set before show so that FullscreenRepo's branch in
                        // onAdFailedToLoad sees an ad in progress.
                        FullscreenRepo.adShowing = true
                        interstitialAd!!.show(activity)
                    }
                }

                // At the deadline the dialog is closed, and a late ad is shown if there is one;
                // otherwise the counter is reset and the caller is released.
                override fun onFinish() {
                    ScreenIntentHandler.lastShowTime = SystemClock.elapsedRealtime()
                    dismissDialog()
                    // While an app-open ad is showing, this returns before the callback is
                    // released.
                    if (OpenAppRepoScreen.isShowing) return
                    if (interstitialAd != null) {
                        FullscreenRepo.adShowing = true
                        interstitialAd!!.show(activity)
                    } else {
                        MyLauncherApp.analytics
                        FullscreenRepo.showCounter = MyLauncherApp.getCounterValue()
                        if (fullscreenCallback != null) {
                            fullscreenCallback!!.onLoaded()
                            fullscreenCallback = null
                        }
                    }
                }
            }
            // Started after the dialog, so the first tick can close it.
            initAndShowTimer!!.start()
        }
    }
}
