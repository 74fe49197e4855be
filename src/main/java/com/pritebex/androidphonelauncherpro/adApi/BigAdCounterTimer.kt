/*
 * Runs the loader countdown that FullscreenRepo.showBigAd starts, and it shares all ad state with
 * FullscreenRepo and OpenAppRepoScreen through their companion fields. Each tick stamps
 * ScreenIntentHandler.lastShowTime, and it shows a loaded AdMob interstitial early, stopping the
 * timer and closing the loader. At finish it tries the Yandex interstitial, or else releases the
 * caller's pending callback. Nothing is shown while an app-open ad is on screen.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.app.Activity
import android.os.SystemClock
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.utils.myyandexai.InterstitialYandex
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import com.pritebex.androidphonelauncherpro.view.CountDownTimerHelp

class BigAdCounterTimer(private val outerRepo: FullscreenRepo, private val activity: Activity) : CountDownTimerHelp(5000L, 1000L) {

    override fun onFinish() {
        ScreenIntentHandler.lastShowTime = SystemClock.elapsedRealtime()
        outerRepo.dismissDialog()
        // The loader is already dismissed above, so this return leaves only the app-open ad on
        // screen.
        if (OpenAppRepoScreen.isShowing) return
        if (FullscreenRepo.interstitialAd != null) {
            FullscreenRepo.adShowing = true
            FullscreenRepo.interstitialAd!!.show(activity)
        } else if (InterstitialYandex.interstitialAd != null) {
            FullscreenRepo.adShowing = true
            // The Yandex ad gets the caller's pending FullscreenRepo callback.
            InterstitialYandex.fullscreenCallback = FullscreenRepo.callback
            InterstitialYandex.interstitialAd!!.show(activity)
        } else {
            // Setting showCounter to the counter value makes the next showFullscreenAd call try
            // again at once; with a counter of 3, showCounter becomes 3 and the next call matches
            // 3 == 3.
            FullscreenRepo.Companion.showCounter = MyLauncherApp.getCounterValue()
            if (FullscreenRepo.Companion.callback != null) {
                FullscreenRepo.Companion.callback!!.onLoaded()
                FullscreenRepo.Companion.callback = null
            }
        }
    }

    override fun onTick() {
        ScreenIntentHandler.lastShowTime = SystemClock.elapsedRealtime()
        if (OpenAppRepoScreen.isShowing) return
        // Show the interstitial as soon as it has loaded instead of waiting for the countdown
        if (FullscreenRepo.interstitialAd != null) {
            try {
                // counterTimer is this instance when showBigAd started it, so this stops its own
                // countdown before showing the ad.
                if (outerRepo.counterTimer != null) {
                    outerRepo.counterTimer!!.pause()
                    outerRepo.counterTimer!!.cancelTimer()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            outerRepo.dismissDialog()
            FullscreenRepo.adShowing = true
            if (FullscreenRepo.interstitialAd != null) FullscreenRepo.interstitialAd!!.show(activity)
        }
    }
}
