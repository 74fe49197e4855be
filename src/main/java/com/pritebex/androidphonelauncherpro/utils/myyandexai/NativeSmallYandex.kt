/*
 * Shows a Yandex native ad in the SDK's template NativeBannerView inside a caller's FrameLayout,
 * styled by buildAppearance. showNativeBannerYandex checks that ads are on, the network is up and
 * an ad unit id exists, and collapses containerLyt if any check fails. Otherwise it shows a
 * shimmer placeholder and loads through the shared bannerLoader. The listener installed for that
 * call hides the placeholder, then either collapses the container on failure or adds, styles and
 * fills a new banner view on success. Nothing is cached: each call issues its own request.
 */
package com.pritebex.androidphonelauncherpro.utils.myyandexai

import android.app.Activity
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.facebook.shimmer.ShimmerFrameLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.adApi.FullscreenRepo
import com.yandex.mobile.ads.common.AdRequestError
import com.yandex.mobile.ads.common.ImpressionData
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.NativeAdEventListener
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener
import com.yandex.mobile.ads.nativeads.NativeAdLoader
import com.yandex.mobile.ads.nativeads.NativeAdRequestConfiguration
import com.yandex.mobile.ads.nativeads.template.NativeBannerView
import com.yandex.mobile.ads.nativeads.template.SizeConstraint
import com.yandex.mobile.ads.nativeads.template.appearance.BannerAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.ButtonAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.ImageAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance
import com.yandex.mobile.ads.nativeads.template.appearance.TextAppearance

object NativeSmallYandex {

    /**
     * Created on the first call and reused afterwards. It keeps the application context of the
     * first activity passed in as its Context. Each call installs its own load listener on it
     * before loading.
     */
    var bannerLoader: NativeAdLoader? = null

    /**
     * Builds a new appearance on every call: yellow border, white call-to-action text at size 16
     * on a transparent button that turns gray when pressed, a fixed image width of 52, gray
     * domain, age and body text at 11, and a bold black title at 15.
     */
    fun buildAppearance(): NativeTemplateAppearance {
        return NativeTemplateAppearance.Builder()
            .withBannerAppearance(
                BannerAppearance.Builder()
                    .setBorderColor(Color.YELLOW)
                    .build()
            )
            .withCallToActionAppearance(
                ButtonAppearance.Builder()
                    .setTextAppearance(
                        TextAppearance.Builder()
                            .setTextColor(Color.WHITE)
                            .setTextSize(16f)
                            .build()
                    )
                    .setNormalColor(Color.TRANSPARENT)
                    .setPressedColor(Color.GRAY)
                    .build()
            )
            .withImageAppearance(
                ImageAppearance.Builder()
                    .setWidthConstraint(
                        SizeConstraint(
                            SizeConstraint.SizeConstraintType.FIXED,
                            52f
                        )
                    )
                    .build()
            )
            .withDomainAppearance(
                TextAppearance.Builder()
                    .setTextColor(Color.GRAY)
                    .setTextSize(11f)
                    .build()
            )
            .withAgeAppearance(
                TextAppearance.Builder()
                    .setTextColor(Color.GRAY)
                    .setTextSize(11f)
                    .build()
            )
            .withBodyAppearance(
                TextAppearance.Builder()
                    .setTextColor(Color.GRAY)
                    .setTextSize(11f)
                    .build()
            )
            .withTitleAppearance(
                TextAppearance.Builder()
                    .setTextColor(Color.BLACK)
                    .setFontStyle(Typeface.BOLD)
                    .setTextSize(15f)
                    .build()
            )
            .build()
    }

    /**
     * Every failure, including exceptions from the SDK or the views, ends silently; only the
     * visibility of containerLyt shows the caller whether an ad is showing or pending.
     */
    fun showNativeBannerYandex(
        activity: Activity,
        containerLyt: RelativeLayout,
        containBoxFL: FrameLayout
    ) {
        try {
            // Each early exit hides containerLyt with GONE so the empty slot takes no space.
            if (MyLauncherApp.isAdsOff()) {
                containerLyt.visibility = View.GONE
                return
            }

            if (!FullscreenRepo.isNetworkAvailable(activity)) {
                containerLyt.visibility = View.GONE
                return
            }

            val appData =
                if (MyLauncherApp.instance != null) {
                    MyLauncherApp.loadAppDetails()
                } else {
                    null
                }

            val adUnitId = appData?.yandexnative

            // A null or empty ad unit id collapses the container without issuing a request.
            if (adUnitId == null || appData == null || TextUtils.isEmpty(adUnitId)) {
                containerLyt.visibility = View.GONE
                return
            }

            // Inflated with containBoxFL for layout params but attached by the explicit addView
            // below, after whatever containBoxFL already holds.
            val placeholderLayout = LayoutInflater.from(activity).inflate(
                R.layout.custom_shimmer_native_small, containBoxFL, false
            )

            val shimmerSmall =
                placeholderLayout.findViewById<ShimmerFrameLayout>(R.id.shimmer_ads_loading_medium)

            shimmerSmall.startShimmer()

            containBoxFL.addView(placeholderLayout)
            containerLyt.visibility = View.VISIBLE
            containBoxFL.visibility = View.VISIBLE

            // A new banner view for each call; a view from an earlier call is not reused.
            val bannerView = NativeBannerView(activity)

            if (bannerLoader == null) {
                bannerLoader = NativeAdLoader(activity.applicationContext)
            }

            // Replaces any listener from an earlier call, so the callbacks below act on this
            // call's placeholder, containers and banner view.
            bannerLoader?.setNativeAdLoadListener(object : NativeAdLoadListener {
                // Failure collapses the whole container; the placeholder is hidden but left in
                // containBoxFL.
                override fun onAdFailedToLoad(error: AdRequestError) {
                    shimmerSmall.stopShimmer()
                    shimmerSmall.visibility = View.GONE
                    placeholderLayout.visibility = View.GONE
                    containerLyt.visibility = View.GONE
                }

                override fun onAdLoaded(native: NativeAd) {
                    containerLyt.visibility = View.VISIBLE
                    containBoxFL.visibility = View.VISIBLE

                    shimmerSmall.stopShimmer()
                    shimmerSmall.visibility = View.GONE
                    // The placeholder stays in containBoxFL as a GONE child, and the banner is
                    // added after it.
                    placeholderLayout.visibility = View.GONE

                    // Detaches bannerView if it has a parent, since addView rejects a view that
                    // already has one.
                    try {
                        val parent = bannerView.parent
                        if (parent is ViewGroup) {
                            parent.removeView(bannerView)
                        }
                    } catch (e: Exception) {
                    }

                    // An exception while adding or filling the banner is swallowed, leaving the
                    // placeholder hidden and the container visible.
                    try {
                        native.setNativeAdEventListener(object : NativeAdEventListener {
                            override fun onAdClicked() {}
                            override fun onImpression(impressionData: ImpressionData?) {}
                            override fun onLeftApplication() {}
                            override fun onReturnedToApplication() {}
                        })

                        // The view is attached before it is styled and filled; the appearance is
                        // applied before setAd, and the per-view changes that follow come last, so
                        // they are the final values written to those views.
                        containBoxFL.addView(bannerView)
                        bannerView.visibility = View.VISIBLE
                        bannerView.applyAppearance(buildAppearance())
                        bannerView.setAd(native)

                        // Rating and review count are hidden whether or not the ad carries them.
                        bannerView.reviewCountView.visibility = View.GONE
                        bannerView.ratingView.visibility = View.GONE

                        // Sets the call-to-action background to the app's drawable and its text to
                        // white after the appearance has been applied.
                        bannerView.callToActionView.setBackgroundResource(R.drawable.circle_shape_1)
                        bannerView.callToActionView.setTextColor(Color.WHITE)

                        // Body text is cut to one line ending in an ellipsis.
                        val bodyView = bannerView.bodyView
                        bodyView.maxLines = 1
                        bodyView.ellipsize = TextUtils.TruncateAt.END
                    } catch (e: Exception) {
                    }
                }
            })

            bannerLoader?.loadAd(
                NativeAdRequestConfiguration.Builder(adUnitId)
                    .setShouldLoadImagesAutomatically(true)
                    .build()
            )
        } catch (e: Exception) {
        }
    }
}
