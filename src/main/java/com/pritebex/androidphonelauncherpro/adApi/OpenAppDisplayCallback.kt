/*
 * Content callback for the AdMob app-open ad. It sets OpenAppRepoScreen.isShowing while the ad is
 * up and stops the splash timer once the ad shows. On dismiss or show failure it clears the ad,
 * resumes the given callback and fetches a new ad.
 */
package com.pritebex.androidphonelauncherpro.adApi

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.SplashActivity

class OpenAppDisplayCallback(private val app: MyLauncherApp.OnValueCallbackOpenApp) : FullScreenContentCallback() {

    override fun onAdDismissedFullScreenContent() {
        OpenAppRepoScreen.appOpenAd = null
        OpenAppRepoScreen.isShowing = false
        app.onValueReceived()
        // The fetch runs after the caller resumes, so a fresh ad is ready for the next show.
        OpenAppRepoScreen.Companion.fetchOpenAppAd()
    }

    override fun onAdShowedFullScreenContent() {
        OpenAppRepoScreen.isShowing = true
        try {
            if (SplashActivity.instance != null) SplashActivity.instance!!.stopSplashTimer()
        } catch (e: Exception) { e.printStackTrace() }
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        OpenAppRepoScreen.appOpenAd = null
        OpenAppRepoScreen.isShowing = false
        app.onValueReceived()
        OpenAppRepoScreen.Companion.fetchOpenAppAd()
    }
}
