/*
 * Runs background work for the splash screen, selected by index. Index 0 starts loading the splash
 * interstitial, and any other index asks UnifiedHelper to load a native ad. The interstitial path
 * uses BeginBoardInter.loading as a shared guard. A call made while the flag is true does nothing,
 * and every branch that issues no request sets the flag back to false.
 */
package com.pritebex.androidphonelauncherpro.act

import android.text.TextUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.adApi.BeginBoardInter
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper

class SplashSideRunTask(private val activity: SplashActivity, private val taskIndex: Int) : () -> Unit {
    override fun invoke() {

        when (taskIndex) {
            0 -> {
                // The task is skipped entirely when the device is offline or a load is already in
                // flight, and the flag is left untouched.
                if (FullscreenRepo.isNetworkAvailable(activity) && !BeginBoardInter.loading) {
                    BeginBoardInter.loading = true
                    // If anything inside the try throws, the exception is swallowed and loading
                    // keeps the value it had at that point.
                    try {
                        val app = if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
                        if (app != null) {
                            if (BeginBoardInter.interstitialAd == null) {
                                val a1 = app.splashinter
                                val a2 = app.adstatus
                                // A request is made only when the app details supply a non-empty
                                // splashinter and adstatus equals "1", ignoring case. For example,
                                // adstatus "0" clears the cached ad and the flag instead.
                                if (a1 != null && !TextUtils.isEmpty(a1) && a2 != null && !TextUtils.isEmpty(a2) && a2.equals("1", ignoreCase = true)) {
                                    val adRequest = AdRequest.Builder().build()
                                    // loading is not reset on this path, so it is still true when
                                    // this call returns.
                                    InterstitialAd.load(activity, a1, adRequest, BeginBoardInter.SplashAdLoadCallback(activity))
                                } else {
                                    BeginBoardInter.interstitialAd = null
                                    BeginBoardInter.loading = false
                                }
                            } else {
                                BeginBoardInter.loading = false
                            }
                        } else {
                            BeginBoardInter.loading = false
                        }
                    } catch (ignored: Exception) {
                    }
                }
            }
            else -> {
                UnifiedHelper.loadNativeAd(activity)
            }
        }

    }
}
