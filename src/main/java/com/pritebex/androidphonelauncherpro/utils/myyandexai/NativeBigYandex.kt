/*
 * Keeps at most one preloaded native ad from the Yandex Mobile Ads SDK and renders it into a
 * caller's container using an XML NativeAdView layout. loadYandexBigNative fills the nativeAd
 * cache in the background, and isLoading keeps it to one request in flight at a time.
 * showNativeBigYandex uses the cached ad when there is one, then clears the cache and starts the
 * next preload. With an empty cache it shows a shimmer placeholder, loads an ad straight into a
 * new view and also starts a preload. Loading, and the show path without a cached ad, first check
 * that ads are on, the network is up and an ad unit id is configured.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.MediaView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.NativeAdView
import com.yandex.mobile.ads.nativeads.NativeAdViewBinder

object NativeBigYandex {

    /**
     * Single cached ad, filled by loadYandexBigNative's listener and used once by
     * showNativeBigYandex; while it is non-null, loadYandexBigNative does nothing.
     */
    var nativeAd: NativeAd? = null
    /**
     * True from the moment a request is issued until its listener reports success or failure, or
     * setting up the request throws.
     */
    var isLoading = false

    /**
     * Returns silently at each precondition, so a call may start no request at all; callers learn
     * of success only by later finding nativeAd non-null.
     */
    fun loadYandexBigNative(activity: Context) {
        try {
            if (!FullscreenRepo.isNetworkAvailable(activity)) {
                return
            }

            if (MyLauncherApp.isAdsOff()) return
            // Either an in-flight request or a filled cache ends the call here, so repeated calls
            // to this method never stack requests or replace an unshown ad.
            if (isLoading || nativeAd != null) return

            // App details are read only when the application instance exists; otherwise appData
            // stays null and the check below ends the call.
            val appData =
                if (MyLauncherApp.instance != null) {
                    MyLauncherApp.loadAppDetails()
                } else {
                    null
                }

            val adUnitId = appData?.yandexnative

            // A null or empty ad unit id leaves isLoading false and issues no request.
            if (adUnitId == null || appData == null || TextUtils.isEmpty(adUnitId)) {
                isLoading = false
                return
            }

            // Set only after every check has passed, so an early return cannot leave the flag
            // stuck at true.
            isLoading = true

            // The loader is local; only its listener writes back to the shared fields.
            val loader = NativeAdLoader(activity)
            loader.setNativeAdLoadListener(object : NativeAdLoadListener {
                override fun onAdFailedToLoad(error: AdRequestError) {
                    isLoading = false
                }

                // Stores the ad without showing it; showNativeBigYandex picks it up on its next
                // call.
                override fun onAdLoaded(native: NativeAd) {
                    isLoading = false
                    nativeAd = native
                }
            })

            // Asks the SDK to fetch the ad's images automatically as part of the load.
            val config = NativeAdRequestConfiguration.Builder(adUnitId)
                .setShouldLoadImagesAutomatically(true)
                .build()

            loader.loadAd(config)

        } catch (e: Exception) {
            // Any exception while setting up the request resets the flag so a later call can try
            // again.
            isLoading = false
        }
    }

    /**
     * With a cached ad it renders into subFrame right away; without one it shows a placeholder and
     * renders when its own request completes. The outer catch swallows every exception, which can
     * leave parentBanner INVISIBLE.
     */
    fun showNativeBigYandex(
        activity: Activity,
        parentBanner: ViewGroup,
        subFrame: ViewGroup,
        useSecondLayout: Boolean
    ) {
        try {
            // Hidden but still taking layout space until one of the branches below decides to show
            // or collapse the banner.
            parentBanner.visibility = View.INVISIBLE

            val loadedAd = nativeAd
            if (loadedAd != null) {
                val nativeAdView = activity.layoutInflater.inflate(
                    R.layout.custom_native_big_layout, null
                ) as NativeAdView

                // useSecondLayout selects custom_native_big_layout_2; the binder below looks up
                // the same ids in whichever layout is chosen.
                val finalNativeAdView = if (useSecondLayout) {
                    activity.layoutInflater.inflate(
                        R.layout.custom_native_big_layout_2, null
                    ) as NativeAdView
                } else {
                    nativeAdView
                }

                subFrame.visibility = View.VISIBLE
                parentBanner.visibility = View.VISIBLE

                // addView rejects a view that already has a parent, so the view is detached from
                // any parent first.
                try {
                    val parentView = finalNativeAdView.parent
                    if (parentView is ViewGroup) {
                        parentView.removeView(finalNativeAdView)
                    }
                } catch (e: Exception) {
                }

                // Clears any previous ad or placeholder so the container holds only this view.
                subFrame.removeAllViews()
                subFrame.addView(finalNativeAdView)

                // Maps each asset slot of the ad to the view with the matching id in the chosen
                // layout.
                val binder = NativeAdViewBinder.Builder(finalNativeAdView)
                    .setAgeView(finalNativeAdView.findViewById<TextView>(R.id.age))
                    .setCallToActionView(finalNativeAdView.findViewById<TextView>(R.id.call_to_action))
                    .setDomainView(finalNativeAdView.findViewById<TextView>(R.id.domain))
                    .setFeedbackView(finalNativeAdView.findViewById<ImageView>(R.id.feedback))
                    .setIconView(finalNativeAdView.findViewById<ImageView>(R.id.icon))
                    .setMediaView(finalNativeAdView.findViewById<MediaView>(R.id.media_view))
                    .setPriceView(finalNativeAdView.findViewById<TextView>(R.id.price))
                    .setSponsoredView(finalNativeAdView.findViewById<TextView>(R.id.sponsored))
                    .setTitleView(finalNativeAdView.findViewById<TextView>(R.id.title))
                    .setWarningView(finalNativeAdView.findViewById<TextView>(R.id.warning))
                    .build()

                try {
                    loadedAd.bindNativeAd(binder)

                    loadedAd.setNativeAdEventListener(object : NativeAdEventListener {
                        override fun onAdClicked() {}
                        override fun onImpression(impressionData: ImpressionData?) {}
                        override fun onLeftApplication() {}
                        override fun onReturnedToApplication() {}
                    })

                    // Reached only if binding succeeded; on failure the view stays in subFrame
                    // with whatever visibility the layout gives it.
                    finalNativeAdView.visibility = View.VISIBLE
                } catch (e: Exception) {
                }

                // The cached ad is used once; start loading the next one
                nativeAd = null
                loadYandexBigNative(activity)

            } else {
                // Without a cached ad the same preconditions as loadYandexBigNative are checked,
                // and a failed check collapses the banner with GONE.
                if (MyLauncherApp.isAdsOff()) {
                    parentBanner.visibility = View.GONE
                    return
                }

                if (!FullscreenRepo.isNetworkAvailable(activity)) {
                    parentBanner.visibility = View.GONE
                    return
                }

                val appData =
                    if (MyLauncherApp.instance != null) {
                        MyLauncherApp.loadAppDetails()
                    } else {
                        null
                    }

                val adUnitId = appData?.yandexnative

                if (adUnitId == null || appData == null || TextUtils.isEmpty(adUnitId)) {
                    parentBanner.visibility = View.GONE
                    return
                }

                // Inflated against subFrame for its layout params but attached by the explicit
                // addView below.
                val placeholderLayout = LayoutInflater.from(activity).inflate(
                    R.layout.custom_shimmer_native_medium, subFrame, false
                )

                val shimmerMedium =
                    placeholderLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_ads_loading_medium)

                shimmerMedium.startShimmer()

                subFrame.addView(placeholderLayout)
                parentBanner.visibility = View.VISIBLE
                subFrame.visibility = View.VISIBLE

                // Inflated now so onAdLoaded can fill it; this path always uses
                // custom_native_big_layout, whatever useSecondLayout says.
                val nativeAdView = activity.layoutInflater.inflate(
                    R.layout.custom_native_big_layout, null
                ) as NativeAdView

                val loader = NativeAdLoader(activity)
                loader.setNativeAdLoadListener(object : NativeAdLoadListener {
                    // On failure the whole banner collapses; the placeholder is hidden, not
                    // removed.
                    override fun onAdFailedToLoad(error: AdRequestError) {
                        shimmerMedium.stopShimmer()
                        shimmerMedium.visibility = View.GONE
                        placeholderLayout.visibility = View.GONE
                        parentBanner.visibility = View.GONE
                    }

                    // Renders the same way as the cached path: detach, clear subFrame (which also
                    // drops the placeholder), add, bind. The ad received here is bound directly
                    // and never stored in nativeAd.
                    override fun onAdLoaded(native: NativeAd) {
                        parentBanner.visibility = View.VISIBLE
                        subFrame.visibility = View.VISIBLE

                        shimmerMedium.stopShimmer()
                        shimmerMedium.visibility = View.GONE
                        placeholderLayout.visibility = View.GONE

                        try {
                            val parentView = nativeAdView.parent
                            if (parentView is ViewGroup) {
                                parentView.removeView(nativeAdView)
                            }
                        } catch (e: Exception) {
                        }

                        subFrame.removeAllViews()
                        subFrame.addView(nativeAdView)

                        val binder = NativeAdViewBinder.Builder(nativeAdView)
                            .setAgeView(nativeAdView.findViewById<TextView>(R.id.age))
                            .setCallToActionView(nativeAdView.findViewById<TextView>(R.id.call_to_action))
                            .setDomainView(nativeAdView.findViewById<TextView>(R.id.domain))
                            .setFeedbackView(nativeAdView.findViewById<ImageView>(R.id.feedback))
                            .setIconView(nativeAdView.findViewById<ImageView>(R.id.icon))
                            .setMediaView(nativeAdView.findViewById<MediaView>(R.id.media_view))
                            .setPriceView(nativeAdView.findViewById<TextView>(R.id.price))
                            .setSponsoredView(nativeAdView.findViewById<TextView>(R.id.sponsored))
                            .setTitleView(nativeAdView.findViewById<TextView>(R.id.title))
                            .setWarningView(nativeAdView.findViewById<TextView>(R.id.warning))
                            .build()

                        try {
                            native.bindNativeAd(binder)

                            native.setNativeAdEventListener(object : NativeAdEventListener {
                                override fun onAdClicked() {}
                                override fun onImpression(impressionData: ImpressionData?) {}
                                override fun onLeftApplication() {}
                                override fun onReturnedToApplication() {}
                            })

                            nativeAdView.visibility = View.VISIBLE
                        } catch (e: Exception) {
                        }
                    }
                })

                // Kept GONE until a successful bind in onAdLoaded makes it visible.
                nativeAdView.visibility = View.GONE

                loader.loadAd(
                    NativeAdRequestConfiguration.Builder(adUnitId)
                        .setShouldLoadImagesAutomatically(true)
                        .build()
                )

                // Starts a preload for the cache, separate from the request above, so a later call
                // can take the cached path; its own guards make it return at once if a preload is
                // already running or an ad is cached.
                loadYandexBigNative(activity)
            }
        } catch (e: Exception) {
        }
    }
}
