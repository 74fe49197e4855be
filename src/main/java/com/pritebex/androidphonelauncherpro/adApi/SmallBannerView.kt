/*
 * Loads a small adaptive AdMob banner into a frame when the network is up and remote app details
 * enable ads, falling back to a Yandex banner. createAdSize derives the banner size from the
 * display width and height in dp. showBannerCard fetches app details into appInfo and shows a
 * loading placeholder. It then either attaches an AdView whose listener switches visibility on
 * load or failure, or hands the Yandex frames to BannerYandex. Each path ends in an early return.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.model.ModelCommonAppdeta
import com.pritebex.androidphonelauncherpro.utils.myyandexai.BannerYandex

class SmallBannerView {
    /**
     * Filled on each showBannerCard call while the network is available. It stays null when
     * MyLauncherApp.instance is null.
     */
    var appInfo: ModelCommonAppdeta? = null

    companion object {
        var instance: SmallBannerView? = null

        /**
         * Works like an anchored adaptive size. The width is the full screen in dp, and the height
         * follows a standard banner ratio, capped at 15% of the screen height (at most 90) and
         * floored at 50.
         */
        fun createAdSize(activity: BaseActivity): AdSize {
            val display = activity.windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            // Pixels divided by density gives dp. For example, 1080 px at density 3 gives 360.
            val adWidth = (widthPixels / density).toInt()
            val context = activity.applicationContext ?: activity
            val resources = context.resources
            val displayMetrics = resources?.displayMetrics
            // A missing resource, metrics or configuration yields -1, which maps to AdSize.INVALID
            // below.
            val usableScreenHeight = if (resources == null || displayMetrics == null || resources.configuration == null) {
                -1
            } else {
                Math.round(displayMetrics.heightPixels.toFloat() / displayMetrics.density)
            }
            val adaptiveAdSize = if (usableScreenHeight == -1) {
                AdSize.INVALID
            } else {
                // For example, 2340 px / 3 = 780 dp, and 780 * 0.15 = 117, so the cap is min(90,
                // 117) = 90.
                val calculatedMaxAdHeight = Math.min(90, Math.round(usableScreenHeight * 0.15f))
                val standardHeight = when {
                    // Steps through leaderboard (728x90), 81, full banner (468x60), 68 and banner
                    // (320x50) proportions. A 360 dp width falls to the last case: 360 / 320 * 50
                    // = 56.25, rounded to 56.
                    adWidth > 655 -> Math.round(adWidth.toFloat() / 728.0f * 90.0f)
                    adWidth > 632 -> 81
                    adWidth > 526 -> Math.round(adWidth.toFloat() / 468.0f * 60.0f)
                    adWidth > 432 -> 68
                    else -> Math.round(adWidth.toFloat() / 320.0f * 50.0f)
                }
                val adaptiveHeight = standardHeight.coerceAtMost(calculatedMaxAdHeight)
                // Continuing the example, min(56, 90) = 56, then max(56, 50) = 56, giving
                // AdSize(360, 56). The floor of 50 can exceed the 15% cap on very short screens.
                AdSize(adWidth, Math.max(adaptiveHeight, 50))
            }
            return adaptiveAdSize
        }
    }

    /**
     * Does nothing when the network is unavailable. Exceptions are printed, not rethrown, so the
     * frames may be left partly set up.
     */
    fun showBannerCard(
        banner_frame_small: FrameLayout,
        banner_frame_small_yandex: FrameLayout,
        rl_Native_small_card: RelativeLayout,
        rl_yandex_small_card: RelativeLayout,
        activity: BaseActivity
    ) {
        try {
            val isNetworkAvailable = FullscreenRepo.isNetworkAvailable(activity)
            if (isNetworkAvailable) {
                appInfo = if (MyLauncherApp.instance != null) {
                    MyLauncherApp.loadAppDetails()
                } else {
                    null
                }
                // Ads run only when adstatus equals "1", ignoring case. Any other value, including
                // null or empty, hides the AdMob frame without trying Yandex.
                if (appInfo != null && appInfo!!.adstatus != null && !TextUtils.isEmpty(appInfo!!.adstatus) &&
                    appInfo!!.adstatus.equals("1", true)
                ) {
                    // The loading placeholder is added first, so it sits under the AdView added
                    // later. The listener callbacks hide it on either outcome.
                    val findViewId = LayoutInflater.from(activity).inflate(R.layout.native_loading_banner, banner_frame_small, false) as LinearLayout
                    banner_frame_small.addView(findViewId)
                    rl_Native_small_card.visibility = View.VISIBLE
                    banner_frame_small.visibility = View.VISIBLE
                    banner_frame_small.setBackgroundResource(R.drawable.drawable_bac)
                    try {
                        val adstatusAdmob = appInfo!!.admobbanner
                        // An empty or null banner unit id skips AdMob entirely and goes straight
                        // to the Yandex fallback below.
                        if (adstatusAdmob != null && !TextUtils.isEmpty(appInfo!!.admobbanner)) {
                            val adView = AdView(activity)
                            adView.setAdSize(createAdSize(activity))
                            adView.setAdUnitId(appInfo!!.admobbanner.toString())
                            val builder = AdRequest.Builder()
                            val build = builder.build()
                            adView.loadAd(build)
                            adView.setAdListener(object : AdListener() {
                                // A failed load hides the AdMob card and placeholder, then
                                // delegates to BannerYandex with the Yandex card and frame.
                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                    banner_frame_small.visibility = View.INVISIBLE
                                    rl_Native_small_card.visibility = View.GONE
                                    findViewId.visibility = View.GONE
                                    BannerYandex.showBannerYandex(activity, rl_yandex_small_card, banner_frame_small_yandex)
                                }

                                override fun onAdLoaded() {
                                    banner_frame_small.visibility = View.VISIBLE
                                    rl_Native_small_card.visibility = View.VISIBLE
                                    // Only the placeholder is hidden, which leaves the loaded
                                    // AdView visible in the frame.
                                    findViewId?.visibility = View.GONE
                                }
                            })
                            banner_frame_small.addView(adView)
                            return
                        }
                        // Reached only when ads are enabled but no AdMob unit id is set.
                        banner_frame_small.visibility = View.INVISIBLE
                        rl_Native_small_card.visibility = View.GONE
                        findViewId.visibility = View.GONE
                        BannerYandex.showBannerYandex(activity, rl_yandex_small_card, banner_frame_small_yandex)
                        return
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return
                    }
                }
                banner_frame_small.visibility = View.INVISIBLE
                rl_Native_small_card.visibility = View.GONE
                return
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
