/*
 * Keeps one AdMob interstitial and its flow in shared companion state, with Yandex as a fallback.
 * loadFullscreenAd fetches an ad when the app config has adstatus "1" and a non-empty admobinter
 * id. showFullscreenAd decides per call whether an ad is due, and showBigAd shows a ready ad or
 * puts up a loader dialog and starts BigAdCounterTimer to wait for one. The caller's
 * InterfaceFullRepo is parked in callback, and every ending without an ad, and every dismiss or
 * show failure, calls onLoaded and then clears it.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import app.click.CommonUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo
import com.pritebex.androidphonelauncherpro.utils.myyandexai.InterstitialYandex

class FullscreenRepo {

    companion object {
        /**
         * Shared instance, created lazily by getInstance.
         */
        @JvmField var repoInstance: FullscreenRepo? = null
        /**
         * The loaded AdMob ad; it is set to null after it is dismissed, after it fails to show, or
         * after a load fails.
         */
        @JvmField var interstitialAd: InterstitialAd? = null
        /**
         * Pending continuation of the caller; each path calls onLoaded and then nulls it, so it
         * fires once.
         */
        @JvmField var callback: InterfaceFullRepo? = null
        /**
         * True from the start of a load until its result arrives or an early return, so a second
         * loadFullscreenAd call returns at once.
         */
        @JvmField var adLoading: Boolean = false
        /**
         * Counts calls toward the next ad when the counter value is above 1; it starts at 0.
         */
        @JvmField var showCounter = 0
        @JvmField var adShowing: Boolean = false
        /**
         * Set when the AdMob load fails; it makes showBigAd also load the Yandex interstitial.
         */
        @JvmField var yandexFallback: Boolean = false

        fun getInstance(): FullscreenRepo {
            if (repoInstance == null) repoInstance = FullscreenRepo()
            return repoInstance ?: FullscreenRepo()
        }

        /**
         * Returns false for a null context or on any exception; a connection that is still
         * connecting counts as available.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) return false
            return try {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo = cm.getActiveNetworkInfo()
                networkInfo != null && networkInfo.isConnectedOrConnecting
            } catch (ignored: Exception) {
                false
            }
        }
    }

    @JvmField var counterTimer: BigAdCounterTimer? = null
    @JvmField var dialog: Dialog? = null

    fun loadFullscreenAd(activity: Activity) {
        // The checks run in order: network first, then the in-flight load, and only then is the
        // flag claimed.
        if (!isNetworkAvailable(activity)) return
        if (adLoading) return
        adLoading = true
        try {
            val commonResponse = if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
            // Without app config there is nothing to load, so the flag is released.
            if (commonResponse == null) {
                adLoading = false
                return
            }
            // A cached ad is kept as is; only the loading flag is cleared.
            if (interstitialAd == null) {
                val adUnitId = commonResponse.admobinter
                val adStatus = commonResponse.adstatus
                // Loading needs a non-empty admobinter id and an adstatus equal to "1", ignoring
                // case.
                if (adUnitId == null || TextUtils.isEmpty(adUnitId!!) || adStatus == null || TextUtils.isEmpty(adStatus!!) || !adStatus!!.equals("1", ignoreCase = true)) {
                    interstitialAd = null
                    adLoading = false
                    return
                }
                val adRequest = AdRequest.Builder().build()
                InterstitialAd.load(
                    activity,
                    adUnitId!!,
                    adRequest,
                    object : InterstitialAdLoadCallback() {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            adLoading = false
                            interstitialAd = ad
                            interstitialAd!!.setFullScreenContentCallback(object : FullScreenContentCallback() {
                                // After a dismiss it clears the ad, resumes the caller and loads
                                // the next ad right away.
                                override fun onAdDismissedFullScreenContent() {
                                    interstitialAd = null
                                    adShowing = false
                                    if (callback != null) {
                                        callback!!.onLoaded()
                                        callback = null
                                    }
                                    loadFullscreenAd(activity)
                                }

                                override fun onAdShowedFullScreenContent() {
                                    adShowing = true
                                }

                                // A show failure resumes the caller but starts no new load here.
                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    interstitialAd = null
                                    adShowing = false
                                    if (callback != null) {
                                        callback!!.onLoaded()
                                        callback = null
                                    }
                                }
                            })
                        }

                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                            // The AdMob load failed, so it marks the Yandex fallback and starts
                            // the Yandex interstitial load.
                            yandexFallback = true
                            interstitialAd = null
                            adLoading = false
                            InterstitialYandex.loadInterstitial(activity)
                        }
                    }
                )
            } else {
                adLoading = false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun showFullscreenAd(activity: Activity, callback: InterfaceFullRepo?) {
        Companion.callback = callback
        // No interstitial is shown while an app-open ad is on screen; the caller goes on at once.
        if (OpenAppRepoScreen.isShowing) {
            Companion.callback?.onLoaded()
            Companion.callback = null
            return
        }
        // The config rule is the same as in loadFullscreenAd; any exception counts as not allowed.
        val activityAllowed: Boolean = try {
            val commonResponse = if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
            val adStatus = commonResponse?.adstatus
            val adUnitId = commonResponse?.admobinter
            commonResponse != null &&
                adStatus != null && !TextUtils.isEmpty(adStatus) && adStatus.equals("1", ignoreCase = true) &&
                adUnitId != null && !TextUtils.isEmpty(adUnitId)
        } catch (ignored: Exception) {
            false
        }
        if (activityAllowed) {
            // With a counter above 1, the ad is only shown once every counter-value calls
            if (MyLauncherApp.getCounterValue() > 1) {
                if (MyLauncherApp.getCounterValue() == showCounter) {
                    showCounter = 1
                    showBigAd(activity)
                } else {
                    if (Companion.callback != null) {
                        Companion.callback!!.onLoaded()
                        Companion.callback = null
                    }
                    showCounter++
                }
            } else {
                showBigAd(activity)
            }
        } else {
            if (Companion.callback != null) {
                Companion.callback!!.onLoaded()
                Companion.callback = null
            }
        }
    }

    /**
     * Priority: a ready BeginBoardInter ad (the callback goes to it), then the cached AdMob ad,
     * then the loader and timer.
     */
    fun showBigAd(activity: Activity) {
        val bia = BeginBoardInter.interstitialAd
        if (bia != null) {
            BeginBoardInter.fullscreenCallback = callback
            callback = null
            bia.show(activity)
            return
        }
        if (interstitialAd != null) {
            // The callback stays in the companion, and this ad's content callback releases it on
            // dismiss or failure.
            interstitialAd!!.show(activity)
            return
        }
        // Any earlier countdown is stopped before a new one replaces it.
        try {
            if (counterTimer != null) {
                counterTimer!!.pause()
                counterTimer!!.cancelTimer()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Offline, the caller resumes at once, and showCounter is set so the next call tries
        // again.
        if (!isNetworkAvailable(activity)) {
            if (callback != null) {
                callback!!.onLoaded()
                callback = null
            }
            showCounter = MyLauncherApp.getCounterValue()
            return
        }
        if (interstitialAd == null) {
            // An AdMob load starts only when isYandexInterstitialAllowed returns false.
            if (!MyLauncherApp.isYandexInterstitialAllowed(activity)) {
                loadFullscreenAd(activity)
            }
        }
        if (InterstitialYandex.interstitialAd == null && yandexFallback) {
            InterstitialYandex.loadInterstitial(activity)
        }
        // Loader dialog shown while the countdown waits for an ad
        dismissDialog()
        dialog = Dialog(activity)
        if (dialog!!.window != null) CommonUtils.setWindowColor(Color.TRANSPARENT, dialog!!.window!!)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setContentView(R.layout.loader_open)
        // The loader can't be cancelled; only the timer or dismissDialog closes it.
        dialog!!.setCancelable(false)
        val window = dialog!!.window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        if (dialog!!.window != null) CommonUtils.setWindowColor(Color.TRANSPARENT, dialog!!.window!!)
        var dialogParams = window?.attributes
        if (dialogParams != null) dialogParams.gravity = Gravity.CENTER
        window?.addFlags(2)
        window?.setDimAmount(0.82f)
        window?.setAttributes(dialogParams)
        try {
            // A finishing activity can't host the dialog; any other failure is logged.
            if (!activity.isFinishing()) dialog!!.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // A fresh timer each time; the reference lets BigAdCounterTimer.onTick stop it.
        counterTimer = BigAdCounterTimer(this, activity)
        counterTimer!!.start()
    }

    /**
     * It does nothing when there is no dialog or the dialog is hidden; exceptions are logged.
     */
    fun dismissDialog() {
        try {
            if (dialog != null && dialog!!.isShowing) dialog!!.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
