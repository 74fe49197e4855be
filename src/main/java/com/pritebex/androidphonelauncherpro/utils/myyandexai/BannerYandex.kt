/*
 * Builds and loads Yandex banner ads into containers supplied by the caller, for two places: a
 * home-screen slot and in-app activity screens. Both paths check the network, the global ads-off
 * switch and a non-empty yandexbanner unit id from app details. They show an inflated loader view
 * while a new BannerAdView loads, and they hide or collapse the slot when anything is missing or
 * the load fails. The home path also toggles a skip view and coordinates with
 * UnifiedHelper.isHomeNativeLoading. There, it hands failures to an optional
 * PageLibraryView.BannerAdCallback instead of collapsing the slot itself. The activity path ties
 * the banner's destruction to the host activity's lifecycle.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.pritebex.androidphonelauncherpro.adApi.UnifiedHelper
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView
import com.yandex.mobile.ads.banner.BannerAdEventListener
import com.yandex.mobile.ads.banner.BannerAdSize
import com.yandex.mobile.ads.banner.BannerAdView
import com.yandex.mobile.ads.common.AdRequest
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import kotlin.math.roundToInt

object BannerYandex {

    /**
     * Sizes an inline banner to the full screen width in dp with a height argument of 60. For
     * example, 1080 px at density 2.625 gives 411 dp after rounding. If any exception is thrown,
     * it falls back to a width of 320.
     */
    @JvmStatic
    fun getBannerAdSize(activity: Context): BannerAdSize {
        try {
            val density = activity.getResources().getDisplayMetrics().density
            val adWidth =
                (activity.getResources().getDisplayMetrics().widthPixels / density).roundToInt()
            return BannerAdSize.inlineSize(activity, adWidth, 60)
        } catch (th: Exception) {
            return BannerAdSize.inlineSize(activity, 320, 60)
        }
    }

    // Home Screen Yandex Banner Ad
    @JvmStatic
    fun showBannerToHomeYandex(
        activity: Context,
        skipbanner: View?,
        bannerAdView: FrameLayout?,
        bannerAdLayout: RelativeLayout?,
        callback: PageLibraryView.BannerAdCallback?
    ) {
        // Both the slot and the skip view start invisible, so they keep their space until a branch
        // below decides which one to show.
        try {
            if (bannerAdLayout != null) {
                bannerAdLayout.visibility = View.INVISIBLE
            }
            if (skipbanner != null) {
                skipbanner.visibility = View.INVISIBLE
            }

            // No network, or a home banner load already in progress, abandons this request. A
            // callback supplied by the caller takes over if present; otherwise the slot's minimum
            // height drops to zero, the slot is set to gone and the skip view is shown.
            if (!FullscreenRepo.isNetworkAvailable(activity) || UnifiedHelper.isHomeNativeLoading) {
                if (callback != null) {
                    callback.onBannerClosed()
                } else {
                    if (bannerAdLayout != null) {
                        try {
                            bannerAdLayout.setMinimumHeight(0)
                        } catch (e: Exception) {
                        }
                    }
                    if (bannerAdLayout != null) {
                        bannerAdLayout.visibility = View.GONE
                    }
                    if (skipbanner != null) {
                        skipbanner.visibility = View.VISIBLE
                    }
                }
            } else if (MyLauncherApp.isAdsOff()) {
                // With ads switched off, the same hand-off or collapse as in the no-network case
                // applies.
                if (callback != null) {
                    callback.onBannerClosed()
                } else {
                    if (bannerAdLayout != null) {
                        try {
                            bannerAdLayout.setMinimumHeight(0)
                        } catch (e: Exception) {
                        }
                    }
                    if (bannerAdLayout != null) {
                        bannerAdLayout.visibility = View.GONE
                    }
                    if (skipbanner != null) {
                        skipbanner.visibility = View.VISIBLE
                    }
                }
            } else {

                val appDetails = if (MyLauncherApp.instance != null) {
                    MyLauncherApp.loadAppDetails()
                } else {
                    null
                }
                // A null or empty yandexbanner id clears the loading flag, since no load will
                // start, and falls back to the same hand-off or collapse.
                if (appDetails == null || appDetails.yandexbanner == null || appDetails.yandexbanner
                        .isNullOrEmpty()
                ) {
                    // banner id not found
                    UnifiedHelper.isHomeNativeLoading = false
                    if (callback != null) {
                        callback.onBannerClosed()
                    } else {
                        if (bannerAdLayout != null) {
                            try {
                                bannerAdLayout.setMinimumHeight(0)
                            } catch (e: Exception) {
                            }
                        }
                        if (bannerAdLayout != null) {
                            bannerAdLayout.visibility = View.GONE
                        }
                        if (skipbanner != null) {
                            skipbanner.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // if successfully found banner id
                    UnifiedHelper.isHomeNativeLoading = true

                    // The flag set just above sends any overlapping home request into the early
                    // branch until onAdLoaded or onAdFailedToLoad lowers it. The loader view is
                    // inflated with attachToRoot false, so it is added explicitly, and only when a
                    // container exists.
                    val layView = LayoutInflater.from(activity)
                        .inflate(R.layout.banner_loader_main, bannerAdView, false)
                    if (bannerAdView != null) {
                        bannerAdView.addView(layView)
                    }
                    if (bannerAdLayout != null) {
                        bannerAdLayout.visibility = View.VISIBLE
                    }
                    if (bannerAdView != null) {
                        bannerAdView.visibility = View.VISIBLE
                    }

                    // Each call adds a new loader view and a new BannerAdView to bannerAdView,
                    // without removing earlier children.
                    val yandexBannerView = BannerAdView(activity)
                    yandexBannerView.setAdSize(getBannerAdSize(activity))
                    yandexBannerView.setAdUnitId(appDetails.yandexbanner ?: "")

                    yandexBannerView.setBannerAdEventListener(object :
                        BannerAdEventListener {
                        // On success, the container gets the bordered background, the slot and
                        // container are shown, the skip view is hidden and the loader is set to
                        // gone.
                        override fun onAdLoaded() {
                            if (bannerAdView != null) {
                                bannerAdView.setBackgroundResource(R.drawable.ic_rect_green_border)
                            }

                            if (bannerAdView != null) {
                                bannerAdView.visibility = View.VISIBLE
                            }
                            if (bannerAdLayout != null) {
                                bannerAdLayout.visibility = View.VISIBLE
                            }
                            if (skipbanner != null) {
                                skipbanner.visibility = View.INVISIBLE
                            }
                            if (layView != null) {
                                layView.visibility = View.GONE
                            }

                            UnifiedHelper.isHomeNativeLoading = false

                        }

                        // On failure, the slot is collapsed and the skip view shown first. Then
                        // the callback is notified if present; otherwise the same collapse steps
                        // are applied again.
                        override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                            UnifiedHelper.isHomeNativeLoading = false
                            if (bannerAdLayout != null) {
                                try {
                                    bannerAdLayout.setMinimumHeight(0)
                                } catch (e: Exception) {
                                }
                            }
                            if (bannerAdLayout != null) {
                                bannerAdLayout.visibility = View.GONE
                            }
                            if (skipbanner != null) {
                                skipbanner.visibility = View.VISIBLE
                            }
                            if (layView != null) {
                                layView.visibility = View.GONE
                            }

                            if (callback != null) {
                                callback.onBannerClosed()
                            } else {
                                if (bannerAdLayout != null) {
                                    try {
                                        bannerAdLayout.setMinimumHeight(0)
                                    } catch (e: Exception) {
                                    }
                                }
                                if (bannerAdLayout != null) {
                                    bannerAdLayout.visibility = View.GONE
                                }
                                if (skipbanner != null) {
                                    skipbanner.visibility = View.VISIBLE
                                }
                            }
                        }

                        override fun onAdClicked() {
                        }
                        override fun onLeftApplication() {
                        }
                        override fun onReturnedToApplication() {
                        }
                        override fun onImpression(impressionData: ImpressionData?) {
                        }
                    })

                    // Load an ad with the given settings.
                    yandexBannerView.loadAd(AdRequest.Builder().build())
                    // The view is attached after loadAd is called; the load result arrives through
                    // the listener set above.
                    if (bannerAdView != null) {
                        bannerAdView.addView(yandexBannerView)
                    }
                }
            }
        } catch (exp: Exception) {

        }
    }

    // for in app screens banner ad
    @JvmStatic
    fun showBannerYandex(
        activity: BaseActivity,
        bannerLayout: RelativeLayout,
        frameLayout: FrameLayout
    ) {
        // For activity screens there is no skip view or callback: any unmet precondition just
        // hides bannerLayout and returns.
        try {
            if (!FullscreenRepo.isNetworkAvailable(activity)) {
                bannerLayout.visibility = View.GONE
                return
            }

            if (MyLauncherApp.isAdsOff()) {
                bannerLayout.visibility = View.GONE
                return
            }

            val appDetails = if (MyLauncherApp.instance != null) {
                MyLauncherApp.loadAppDetails()
            } else {
                null
            }
            if (appDetails == null || appDetails.yandexbanner == null || appDetails.yandexbanner
                    .isNullOrEmpty()
            ) {
                bannerLayout.visibility = View.GONE
                return
            }

            // The loader is inflated against frameLayout for its layout params and added as a
            // child. The border is applied before loading here, whereas the home path applies it
            // only on success.
            var layoutView: LinearLayout? =
                LayoutInflater.from(activity).inflate(R.layout.banner_loader_act, frameLayout, false) as LinearLayout
            frameLayout.addView(layoutView)
            bannerLayout.visibility = View.VISIBLE
            frameLayout.visibility = View.VISIBLE
            frameLayout.setBackgroundResource(R.drawable.ic_rect_green_border)

            val yandexBannerView = BannerAdView(activity)
            yandexBannerView.setAdSize(getBannerAdSize(activity))
            yandexBannerView.setAdUnitId(appDetails.yandexbanner ?: "")

            yandexBannerView.setBannerAdEventListener(object : BannerAdEventListener {
                // Hides the loader on success. If the activity was already destroyed by the time
                // the ad arrived, it destroys the banner view at once.
                override fun onAdLoaded() {
                    frameLayout.visibility = View.VISIBLE
                    bannerLayout.visibility = View.VISIBLE
                    layoutView?.visibility = View.GONE
                    if (activity.isDestroyed) {
                        yandexBannerView.destroy()
                    }

                }
                // On failure, only the loader and the outer bannerLayout are hidden; frameLayout
                // keeps its state inside the now-gone layout.
                override fun onAdFailedToLoad(adRequestError: AdRequestError) {
                    layoutView?.visibility = View.GONE
                    bannerLayout.visibility = View.GONE
                }

                override fun onAdClicked() {
                }

                override fun onLeftApplication() {
                }

                override fun onReturnedToApplication() {
                }
                override fun onImpression(impressionData: ImpressionData?) {
                }
            })

            // Load an ad with the given settings.
            yandexBannerView.loadAd(AdRequest.Builder().build())
            frameLayout.addView(yandexBannerView)
            // Registered after the view is attached, so the banner is destroyed together with this
            // activity.
            destroyOnActivityDestroyed(activity, yandexBannerView)
        } catch (exp: Exception) {

        }
    }

    /**
     * Registers an application-wide lifecycle callback that matches the given activity by
     * identity. When that activity is destroyed, the callback unregisters itself and destroys the
     * banner. Events from other activities and all other lifecycle stages are ignored.
     */
    private fun destroyOnActivityDestroyed(activity: Activity, bannerView: BannerAdView) {
        val app = activity.application
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityDestroyed(a: Activity) {
                if (a === activity) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    bannerView.destroy()
                }
            }
            override fun onActivityCreated(a: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityResumed(a: Activity) {}
            override fun onActivityPaused(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, outState: Bundle) {}
        })
    }

}
