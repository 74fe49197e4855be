/*
 * Loads AdMob native ads and renders them into containers supplied by the caller, handing off to
 * the Yandex helpers when no AdMob unit id is configured or a request fails. A single shared slot,
 * nativeAd, holds a ready ad. Each show method uses that ad if present, renders it and then clears
 * the slot. If the slot is empty, the show method inflates a layout, shows a shimmer placeholder
 * and requests a fresh ad itself. The isNativeLoading and isHomeNativeLoading flags stop a new
 * request from starting while one is already in flight. The two populate methods bind ad fields to
 * child views by id, and every show method calls one of them after inflating its layout.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeAd
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.myyandexai.BannerYandex
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeBigYandex
import com.pritebex.androidphonelauncherpro.utils.myyandexai.NativeSmallYandex
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView

/**
 * Process-wide singleton, so every screen that shows or preloads a native ad reads and writes the
 * same cached ad, flags and counter.
 */
object UnifiedHelper {
     /**
      * The one cached ad. It is written by both loadNativeAd overloads and by the small and home
      * load callbacks, and the show methods read it and reset it to null once rendered.
      */
     @JvmField var nativeAd: NativeAd? = null
     /**
      * Reset to 0 whenever a cached ad is shown. In showSmallNativeAd it counts calls made with no
      * cached ad, and at 3 it resets and triggers a preload.
      */
     @JvmField var retryCount = 0
     /**
      * True only while the first loadNativeAd overload has a request in flight. It is cleared on
      * success, on failure, on a missing unit id and on any exception.
      */
     @JvmField var isNativeLoading = false
    /**
     * Flipped to false by the first showSmallNativeAd retry, and not set back to true anywhere in
     * this object.
     */
    var isFirstAttempt: Boolean = true
    /**
     * True while showNativeAdToHome has its own request in flight. A second home call made during
     * that time collapses the containers instead of requesting again.
     */
    var isHomeNativeLoading = false

    /**
     * Preload path: it requests one ad into nativeAd without touching any view. It returns early
     * when there is no network, when isYandexCountryAllowed is true, when ads are off, or when a
     * load is running or an ad is already cached.
     */
    fun loadNativeAd(activity: Context) {
        try {
            if (!FullscreenRepo.isNetworkAvailable(activity)) return
            if (MyLauncherApp.isYandexCountryAllowed(activity)) return
            if (MyLauncherApp.isAdsOff()) return
            // This guard keeps at most one preloaded ad: a cached but unshown ad blocks further
            // requests until a show method clears it.
            if (isNativeLoading || nativeAd != null) return

            val modelCommonAppdeta =
                if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null

            // Both a null and an empty unit id end the call here, before any request is made.
            if (modelCommonAppdeta?.admobnative == null || TextUtils.isEmpty(modelCommonAppdeta.admobnative)) {
                isNativeLoading = false
                return
            }

            // The flag is set before loadAd so that a repeat call made while this request is in
            // flight returns at the guard above.
            isNativeLoading = true

            // The unit id is non-null here because the check above returned on null or empty.
            val adLoader = AdLoader.Builder(activity, modelCommonAppdeta.admobnative!!)
                .forNativeAd { ad ->
                    isNativeLoading = false
                    // The ad is only cached here; it reaches the screen when a show method next
                    // finds nativeAd set.
                    nativeAd = ad as NativeAd
                }
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        isNativeLoading = false
                        // On failure nativeAd stays null, and the Yandex big native loader is
                        // started in its place.
                        NativeBigYandex.loadYandexBigNative(activity)
                    }
                })
                .build()
            adLoader.loadAd(AdRequest.Builder().build())
        } catch (e: Exception) {
            isNativeLoading = false
        }
    }

    /**
     * Loads one native ad for a caller that waits on it: success runs once it is cached in
     * nativeAd, fail when none comes. isExit and isFirst are taken as the callers pass them.
     */
    fun loadNativeAd(activity: Context, success: () -> Unit, fail: () -> Unit, isExit: Boolean, isFirst: Boolean) {
        // Unlike the overload above, this one checks neither the network, the loading flag nor an
        // existing cached ad, and it leaves isNativeLoading untouched. A success here replaces
        // whatever ad was already cached.
        val unitId = if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails()?.admobnative else null
        // fail runs synchronously here, before any request exists, so the caller may get it on the
        // same call stack.
        if (unitId.isNullOrEmpty() || MyLauncherApp.isAdsOff()) {
            fail()
            return
        }
        AdLoader.Builder(activity, unitId)
            .forNativeAd { ad ->
                nativeAd = ad
                success()
            }
            .withAdListener(object : AdListener() {
                // On this path fail runs later, from the SDK listener.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) = fail()
            })
            .build().loadAd(AdRequest.Builder().build())
    }

    // Utility function to populate the ad view with content
    fun populateAdView(ad: NativeAd?, adView: NativeAdView) {
        // Find and assign the views within your custom NativeAdView layout
        adView.iconView = adView.findViewById(R.id.appicon)
        // Each view is registered with the NativeAdView so the SDK can attribute clicks on it. An
        // id missing from the inflated layout yields null, and the null checks below then skip
        // that asset.
        adView.headlineView = adView.findViewById(R.id.headline)

        adView.bodyView = adView.findViewById(R.id.body)
        adView.callToActionView = adView.findViewById(R.id.cta)


        // Set the ad headline
        if (adView.headlineView != null) {
            (adView.headlineView as TextView).text = ad?.headline
        }

        // Set the ad body text
        if (ad?.body == null) {
            // INVISIBLE keeps the body's space in the layout. Only the icon below uses GONE and
            // collapses its space.
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            if (adView.bodyView != null) {
                adView.bodyView?.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = ad?.body
            }
        }

        // Set the ad call to action text
        if (ad?.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            if (adView.callToActionView != null) {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = ad?.callToAction
            }
        }

        // Set the ad app icon
        if (ad?.icon == null) {
            // A missing icon collapses its view entirely, unlike the body and the call-to-action.
            adView.iconView?.visibility = View.GONE
        } else {
            if (adView.iconView != null) {
                (adView.iconView as ImageView).setImageDrawable(ad?.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }
        }

        // setNativeAd runs last, after the assets are bound. With a null ad the views keep the
        // empty or hidden state set above and nothing is registered.
        if (ad != null) {
            adView.setNativeAd(ad)
        }
    }



    /**
     * Same binding as populateAdView, plus the MediaView for image or video content. Here the
     * headline is also only written when the ad has one.
     */
    fun populateAdViewWithMedia(ad: NativeAd?, adView: NativeAdView) {
        // Find and assign the views within your custom NativeAdView layout
        adView.mediaView = adView.findViewById<MediaView>(R.id.media_view)
        adView.headlineView = adView.findViewById<TextView>(R.id.headline)

        adView.bodyView = adView.findViewById<TextView>(R.id.body)
        adView.callToActionView = adView.findViewById<Button>(R.id.cta)
        adView.iconView = adView.findViewById<ImageView>(R.id.appicon)

        // Set the ad headline
        if ((adView.headlineView as TextView?) != null && ad?.headline != null) {
            (adView.headlineView as TextView).text = ad?.headline
        }

        // Set the ad media view (image or video)
        if (adView.mediaView != null && ad?.mediaContent != null) {
            // The MediaView renders the ad's main image or video from this content.
            ad?.mediaContent?.let { adView.mediaView?.setMediaContent(it) }
        }

        // Set the ad body text
        if (ad?.body == null) {
            adView.bodyView?.visibility = View.INVISIBLE
        } else {
            if (adView.bodyView != null) {
                adView.bodyView?.visibility = View.VISIBLE
                (adView.bodyView as TextView).text = ad?.body
            }
        }

        // Set the ad call to action text
        if (ad?.callToAction == null) {
            adView.callToActionView?.visibility = View.INVISIBLE
        } else {
            if (adView.callToActionView != null) {
                adView.callToActionView?.visibility = View.VISIBLE
                (adView.callToActionView as Button).text = ad?.callToAction
            }
        }

        // Set the ad app icon
        if (ad?.icon == null) {
            adView.iconView?.visibility = View.GONE
        } else {
            if ((adView.iconView as ImageView?) != null) {
                (adView.iconView as ImageView).setImageDrawable(ad?.icon?.drawable)
                adView.iconView?.visibility = View.VISIBLE
            }
        }

        if (ad != null) {
            adView.setNativeAd(ad)
        }
    }


    /**
     * Medium slot. It renders the cached ad and then preloads the next one. With nothing cached it
     * either requests a fresh ad behind a shimmer or hands off to NativeBigYandex. Exceptions are
     * swallowed, leaving the views in whatever state they had reached.
     */
    fun showMediumNativeAd(
        activity: Activity,
        frameMedium: FrameLayout,
        parentNativeLay: RelativeLayout,
        parentBigYandNative: RelativeLayout,
        frameBigYandNative: FrameLayout,
        altLayout: Boolean,
    ) {
        try {
            // The container stays hidden but keeps its space until there is something to show.
            parentNativeLay.visibility = View.INVISIBLE
            frameMedium.visibility = View.VISIBLE
            if (nativeAd != null) {
                retryCount = 0
                // ad_layout_2 is inflated first and replaced by ad_layout when altLayout is true,
                // so altLayout only affects this cached-ad path.
                var nativeAdView =
                    activity.layoutInflater.inflate(R.layout.ad_layout_2, null) as NativeAdView
                if (altLayout) {
                    nativeAdView =
                        activity.layoutInflater.inflate(R.layout.ad_layout, null) as NativeAdView
                }
                frameMedium.removeAllViews()
                frameMedium.addView(nativeAdView)
                parentNativeLay.visibility = View.VISIBLE
                populateAdViewWithMedia(nativeAd, nativeAdView)
                // The slot is cleared before preloading, because loadNativeAd returns early while
                // nativeAd is non-null.
                nativeAd = null
                loadNativeAd(activity)
            } else {
                if (MyLauncherApp.isAdsOff()) {
                    parentNativeLay.visibility = View.GONE
                    return
                }


                if (!FullscreenRepo.isNetworkAvailable(activity)) {
                    parentNativeLay.visibility = View.GONE
                    return
                }

                // This path checks isYandexNativeAllowed, while loadNativeAd checks
                // isYandexCountryAllowed.
                if (MyLauncherApp.isYandexNativeAllowed(activity)) {
                    parentNativeLay.visibility = View.GONE
                    return
                }
                parentNativeLay.visibility = View.VISIBLE
                frameMedium.visibility = View.VISIBLE

                // The fresh-request path always uses ad_layout_2, whatever altLayout says.
                val nativeAdView =
                    activity.layoutInflater.inflate(R.layout.ad_layout_2, null) as NativeAdView
                frameMedium.removeAllViews()
                frameMedium.addView(nativeAdView)

                val modelCommonAppdeta =
                    if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
                // With no unit id the AdMob container is collapsed and the Yandex big native is
                // shown in the second pair of views.
                if (modelCommonAppdeta == null || modelCommonAppdeta.admobnative.isNullOrEmpty()
                ) {

                    parentNativeLay.visibility = View.GONE
                    NativeBigYandex.showNativeBigYandex(
                        activity,
                        parentBigYandNative,
                        frameBigYandNative,
                        false
                    )
                } else {
                    // The shimmer is added on top of nativeAdView in the same FrameLayout, and
                    // both load callbacks hide it.
                    val adView =
                        LayoutInflater.from(activity).inflate(R.layout.ad_shim, frameMedium, false)
                    val shimmerLayout: ShimmerFrameLayout =
                        adView.findViewById(R.id.shimmerViewContainer)
                    shimmerLayout.startShimmer()
                    frameMedium.addView(adView)
                    val adLoader = AdLoader.Builder(activity, modelCommonAppdeta.admobnative!!)
                        .forNativeAd { ad ->
                            parentNativeLay.visibility = View.VISIBLE
                            shimmerLayout.stopShimmer()
                            shimmerLayout.visibility = View.GONE
                            adView.visibility = View.GONE
                            // The freshly loaded ad is rendered directly and not stored in
                            // nativeAd, so it cannot be shown a second time from the cache.
                            populateAdViewWithMedia(ad as NativeAd, nativeAdView)

                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                shimmerLayout.stopShimmer()
                                shimmerLayout.visibility = View.GONE
                                adView.visibility = View.GONE
                                // On failure the AdMob container collapses and the Yandex big
                                // native takes its place.
                                parentNativeLay.visibility = View.GONE
                                NativeBigYandex.showNativeBigYandex(
                                    activity,
                                    parentBigYandNative,
                                    frameBigYandNative,
                                    false
                                )

                            }

                            override fun onAdClicked() {
                            }
                        })
                        .build()
                    adLoader.loadAd(AdRequest.Builder().build())

                }
            }
        } catch (e: Exception) {

        }
    }




    /**
     * Small slot, using ad_layout_3 without media. The retry argument controls preloading: a value
     * of 1 or more lets it start loadNativeAd, both after using a cached ad and through the
     * counter logic at the end.
     */
    fun showSmallNativeAd(
        activity: Activity,
        layoutAdd: FrameLayout,
        parentNativeLay: RelativeLayout,
        retry: Int
    ) {
        try {
            parentNativeLay.visibility = View.INVISIBLE
            if (nativeAd != null) {
                retryCount = 0
                layoutAdd.visibility = View.VISIBLE
                val nativeAdView =
                    activity.layoutInflater.inflate(R.layout.ad_layout_3, null) as NativeAdView
                layoutAdd.removeAllViews()
                layoutAdd.addView(nativeAdView)
                parentNativeLay.visibility = View.VISIBLE
                populateAdView(nativeAd, nativeAdView)
                nativeAd = null
                // With retry below 1 the cached ad is consumed without any preload of the next
                // one.
                if (retry >= 1) {
                    loadNativeAd(activity)
                }
            } else {
                if (MyLauncherApp.isAdsOff()) {
                    parentNativeLay.visibility = View.GONE
                    return
                }

                if (!FullscreenRepo.isNetworkAvailable(activity)) {
                    parentNativeLay.visibility = View.GONE
                    return
                }
                // This path checks isYandexCountryAllowed, as loadNativeAd does.
                if (MyLauncherApp.isYandexCountryAllowed(activity)) {
                    parentNativeLay.visibility = View.GONE
                    return
                }

                layoutAdd.visibility = View.VISIBLE
                parentNativeLay.visibility = View.VISIBLE
                val nativeAdView =
                    activity.layoutInflater.inflate(R.layout.ad_layout_3, null) as NativeAdView
                layoutAdd.removeAllViews()
                layoutAdd.addView(nativeAdView)

                val modelCommonAppdeta =
                    if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
                if (modelCommonAppdeta?.admobnative == null || modelCommonAppdeta.admobnative.isNullOrEmpty()
                ) {
                    parentNativeLay.visibility = View.GONE
                    // The Yandex fallback views are looked up from the activity by id, so the
                    // activity's layout must contain both ids.
                    val yandexContainer: RelativeLayout =
                        activity.findViewById(R.id.parent_yandex_medium_native)
                    val frameYandexNative: FrameLayout =
                        activity.findViewById(R.id.frame_medium_native)
                    NativeSmallYandex.showNativeBannerYandex(
                        activity,
                        yandexContainer,
                        frameYandexNative
                    )
                } else {
                    val adView =
                        LayoutInflater.from(activity).inflate(R.layout.ad_shim2, layoutAdd, false)
                    val shimmerLayout: ShimmerFrameLayout =
                        adView.findViewById(R.id.shimmerViewContainer)
                    shimmerLayout.startShimmer()
                    layoutAdd.addView(adView)
                    val adLoader = AdLoader.Builder(activity, modelCommonAppdeta.admobnative!!)
                        .forNativeAd { ad ->
                            parentNativeLay.visibility = View.VISIBLE
                            shimmerLayout.stopShimmer()
                            shimmerLayout.visibility = View.GONE
                            adView.visibility = View.GONE
                            // Unlike the medium path, the fresh ad is also kept in nativeAd, so
                            // the next show call finds it cached.
                            nativeAd = null
                            nativeAd = ad as NativeAd

                            populateAdView(nativeAd, nativeAdView)
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                // On failure the small container is hidden and NativeSmallYandex
                                // is shown in the activity's Yandex views.
                                parentNativeLay.visibility = View.GONE
                                shimmerLayout.stopShimmer()
                                shimmerLayout.visibility = View.GONE
                                adView.visibility = View.GONE
                                val yandexContainer: RelativeLayout =
                                    activity.findViewById(R.id.parent_yandex_medium_native)
                                val frameYandexNative: FrameLayout =
                                    activity.findViewById(R.id.frame_medium_native)
                                NativeSmallYandex.showNativeBannerYandex(
                                    activity,
                                    yandexContainer,
                                    frameYandexNative
                                )


                            }
                        }).build()
                    adLoader.loadAd(AdRequest.Builder().build())


                }
                // This block runs right after the request is started, not in its callback. Example
                // with retry 1 and nothing cached: the first call preloads and sets isFirstAttempt
                // to false. Later calls raise retryCount to 1, then 2, and on the third call it
                // reaches 3, resets to 0 and preloads. The preload itself still returns early if a
                // load is in flight.
                if (retry >= 1) {
                    if (nativeAd == null) {
                        if (isFirstAttempt) {

                            FullscreenRepo.getInstance()
                            isFirstAttempt = false

                            loadNativeAd(activity)
                        } else {
                            retryCount++
                            if (retryCount >= 3) {
                                retryCount = 0
                                if (nativeAd == null) {
                                    loadNativeAd(activity)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {

        }
    }


    /**
     * Home slot, where every view is nullable. When no ad will be shown, the collapse is delegated
     * to callback if one is given. Otherwise this method hides parentNativeLay and reveals
     * parentlayau in its place. Both start out INVISIBLE.
     */
    fun showNativeAdToHome(
        activity: Context,
        parentlayau: View?,
        layoutAdd: FrameLayout?,
        parentNativeLay: RelativeLayout?,
        callback: PageLibraryView.BannerAdCallback?
    ) {
        try {
            parentNativeLay?.visibility = View.INVISIBLE
            parentlayau?.visibility = View.INVISIBLE
            if (nativeAd != null) {
                retryCount = 0
                layoutAdd?.visibility = View.VISIBLE
                val nativeAdView =
                    LayoutInflater.from(activity).inflate(R.layout.ad_home, null) as NativeAdView

                layoutAdd?.removeAllViews()
                layoutAdd?.addView(nativeAdView)
                parentNativeLay?.visibility = View.VISIBLE
                populateAdView(nativeAd, nativeAdView)
                // The cached ad is consumed here without any follow-up preload, unlike the medium
                // and small paths.
                nativeAd = null
            } else {
                if (MyLauncherApp.isAdsOff()) {
                    // A non-null callback takes over the collapse entirely, and this method then
                    // changes none of the views.
                    if (callback != null) {

                        callback.onBannerClosed()
                    } else {
                        try {
                            parentNativeLay?.minimumHeight = 0
                        } catch (ignored: Exception) {
                        }

                        parentNativeLay?.visibility = View.GONE
                        parentlayau?.visibility = View.VISIBLE
                    }
                    return
                }

                // A home request already in flight counts as a reason to collapse, so overlapping
                // home calls do not stack requests.
                if (!FullscreenRepo.isNetworkAvailable(activity) || isHomeNativeLoading || MyLauncherApp.isYandexNativeAllowed(
                        activity
                    )
                ) {
                    if (callback != null) {

                        callback.onBannerClosed()
                    } else {
                        try {
                            parentNativeLay?.minimumHeight = 0
                        } catch (ignored: Exception) {
                        }

                        parentNativeLay?.visibility = View.GONE
                        parentlayau?.visibility = View.VISIBLE
                    }
                    return
                }

                layoutAdd?.visibility = View.VISIBLE
                parentNativeLay?.visibility = View.VISIBLE
                val nativeAdView =
                    LayoutInflater.from(activity).inflate(R.layout.ad_home, null) as NativeAdView

                val modelCommonAppdeta =
                    if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null

                if (modelCommonAppdeta?.admobnative == null || modelCommonAppdeta.admobnative.isNullOrEmpty()
                ) {
                    // Show fallback (Yandex banner)
                    isHomeNativeLoading = false

                    BannerYandex.showBannerToHomeYandex(
                        activity,
                        parentlayau,
                        layoutAdd,
                        parentNativeLay,
                        callback
                    )
                } else {
                    // The shimmer is inflated against layoutAdd for layout params and appended to
                    // it; both load callbacks hide it.
                    val adView =
                        LayoutInflater.from(activity).inflate(R.layout.ad_home_shim, layoutAdd, false)

                    layoutAdd?.addView(adView)
                    // The flag is set before the request and cleared in both callbacks.
                    isHomeNativeLoading = true
                    val adLoader = AdLoader.Builder(activity, modelCommonAppdeta.admobnative!!)
                        .forNativeAd { ad ->
                            isHomeNativeLoading = false
                            adView.visibility = View.GONE
                            nativeAd = null
                            // The fresh ad is cached in nativeAd as well as rendered.
                            nativeAd = ad as NativeAd

                            populateAdView(nativeAd, nativeAdView)
                        }
                        .withAdListener(object : AdListener() {
                            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                // On failure the flag is cleared and the Yandex home banner is
                                // shown with the same views and callback.
                                isHomeNativeLoading = false
                                adView?.visibility = View.GONE
                                BannerYandex.showBannerToHomeYandex(
                                    activity,
                                    parentlayau,
                                    layoutAdd,
                                    parentNativeLay,
                                    callback
                                )

                            }
                        })
                        .build()
                    adLoader.loadAd(AdRequest.Builder().build())
                }
            }
        } catch (e: Exception) {

        }

    }



    /**
     * Thin wrapper that passes null for parentlayau. In the no-callback collapse branch this means
     * only parentNativeLay is hidden and nothing is revealed in its place.
     */
    fun showNativeAdToHomeWithDefaults(
        activity: Context,
        layoutAdd: FrameLayout,
        parentNativeLay: RelativeLayout,
        callback: PageLibraryView.BannerAdCallback?,
        flags: Int
    ) {
        // Bit 0x10 means the callback was not supplied
        val isCallbackDefaulted = (flags and 0x10) != 0
        // Example: flags 0x10 forwards a null callback, while flags 0 forwards the given one.
        // Other bits are ignored.
        showNativeAdToHome(activity, null, layoutAdd, parentNativeLay, if (isCallbackDefaulted) null else callback)
    }


}
