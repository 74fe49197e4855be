/*
 * Sends banner and interstitial requests either to the Yandex code or to the app's own ad classes,
 * based on MyLauncherApp settings. showInterstitial also throttles calls and holds back ads until
 * a call count reaches the configured opener value; showCount and lastShowTime are shared by all
 * callers.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import android.app.Activity
import android.os.SystemClock
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.SmallBannerView
import com.pritebex.androidphonelauncherpro.rm.InterfaceFullRepo

object ScreenIntentHandler {

    /**
     * Counts skipped interstitial calls, starting at 1; it stops growing once it reaches the
     * opener value.
     */
    var showCount = 1

    var lastShowTime = 0L
    /**
     * Uses the Yandex banner when allowed for this context, otherwise the SmallBannerView
     * singleton, created on first use; only the latter receives bannerContainerCL and bannerLyt.
     */
    fun showSmallBanner(
        bannerContainerCL: FrameLayout,
        bannerCL: FrameLayout,
        bannerLyt: RelativeLayout,
        containerLyt: RelativeLayout,
        context: BaseActivity
    ) {
        try {
            if (MyLauncherApp.isYandexBannerAllowed(context)) {
                BannerYandex.showBannerYandex(context, containerLyt, bannerCL)
            } else {
                if (SmallBannerView.instance == null) SmallBannerView.instance = SmallBannerView()
                SmallBannerView.instance
                    ?.showBannerCard(bannerContainerCL, bannerCL, bannerLyt, containerLyt, context)
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Each call that passes the throttle ends in onLoaded, the Yandex interstitial or
     * FullscreenRepo; a throttled call returns without calling interfaceFullRepo.
     */
    @JvmStatic
    fun showInterstitial(activity: Activity, interfaceFullRepo: InterfaceFullRepo) {
        // Ignore calls that come within 750 ms of the previous one
        if (SystemClock.elapsedRealtime() - lastShowTime < 750) {
            return
        }
        // Stamped before the count check, so skipped calls also restart the 750 ms window.
        lastShowTime = SystemClock.elapsedRealtime()

        // No ad is shown until the call count reaches the configured opener value
        var skipAd = false
        try {
            // With an opener value of 3, showCount 1 skips and becomes 2, then 2 skips and becomes
            // 3, then 3 is not below 3, so the third call and every later one go on to show an ad.
            // If reading the value throws, the call is not skipped.
            if (showCount < MyLauncherApp.getInterOpenerValue()) {
                showCount++
                skipAd = true
            }
        } catch (e: Exception) {
        }
        if (skipAd) {
            // The skip is reported as onLoaded so the caller carries on as if the ad flow had
            // finished.
            interfaceFullRepo.onLoaded()
            return
        }

        try {
            if (MyLauncherApp.isYandexInterstitialAllowed(activity)) {
                InterstitialYandex.requestShow(
                    activity,
                    interfaceFullRepo
                )
            } else {
                FullscreenRepo.getInstance().showFullscreenAd(activity, interfaceFullRepo)
            }
        } catch (e: Exception) {
            // Any exception on the Yandex path falls back to FullscreenRepo.
            FullscreenRepo.getInstance().showFullscreenAd(activity, interfaceFullRepo)
        }
    }
}
