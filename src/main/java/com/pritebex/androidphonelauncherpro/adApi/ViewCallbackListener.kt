/*
 * Adapts three callback interfaces (native ad loaded, color picker change, accessibility click)
 * onto four untyped constructor slots. Each callback casts the slots to the types it needs, so the
 * caller must build the instance with types matching the one callback it will actually fire. In
 * onColorChanged, mode picks between the control center and notification color screens. Both
 * branches show the color as hex plus an alpha percentage, save it through MyShare and start a
 * service intent.
 */
package com.pritebex.androidphonelauncherpro.adApi

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.facebook.shimmer.ShimmerFrameLayout
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.notification.ViewNotificationSettingNew
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.yandex.div.core.view2.BindingContext
import com.yandex.div.core.view2.Div2View
import com.yandex.div.core.view2.spannable.ImageSpan
import com.yandex.div.core.view2.spannable.SpannedTextBuilder

/**
 * A mismatch between the slot types and the callback that fires throws ClassCastException at the
 * cast. mode is read only by onColorChanged.
 */
class ViewCallbackListener(
    private val first: View,
    private val second: Any,
    private val third: View,
    private val fourth: Any,
    private val mode: Int
) : NativeAd.OnNativeAdLoadedListener, ColorPickerView.OnColorChangedListener, ImageSpan.OnAccessibilityClickAction {
    
    // For NativeAdLoadedListener interface
    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        // Here first is the ad container, second a shimmer placeholder, third a plain placeholder
        // view and fourth the NativeAdView to populate.
        val container = first as RelativeLayout
        val shimmer = second as ShimmerFrameLayout
        val adView = fourth as NativeAdView
        val placeholder = third
        container.visibility = View.VISIBLE
        // The shimmer is stopped before hiding so its animation doesn't keep running while gone.
        shimmer.stopShimmer()
        shimmer.visibility = View.GONE
        placeholder.visibility = View.GONE
        UnifiedHelper.populateAdView(nativeAd, adView)
    }
    
    // For OnColorChangedListener interface
    override fun onColorChanged(color: Int) {
        // The value 1 selects the notification screen, and any other value selects the control
        // center. Masking with 16777215 drops the alpha byte before the "%06X" formatting.
        when {
            mode != 1 -> {
                // Control Center
                (first as MyLanguageTextView).setText(
                    String.format("%06X", Integer.valueOf(16777215 and color))
                )
                (second as MyLanguageTextView).setText(
                    "" + ((((color shr 24) and 255) / 255.0) * 100.0).toInt() + "%"
                )
                val viewControlCenterUiNew = third as ViewControlCenterUiNew
                // The stored value is read back from the picker rather than the callback argument.
                // It is saved as both the current and original color before the service is
                // started.
                viewControlCenterUiNew.count = (fourth as ColorPickerView).getColor()
                MyShare.setControlCenterColor(viewControlCenterUiNew.count, viewControlCenterUiNew.context)
                MyShare.setOrgControlCenterColor(viewControlCenterUiNew.count, viewControlCenterUiNew.context)
                viewControlCenterUiNew.host?.startControlService(viewControlCenterUiNew.createServiceIntent(10))
            }
            else -> {
                // Notification
                val color1: Int = 16777215 and color
                (first as MyLanguageTextView).setText(String.format("%06X", color1))
                // Alpha byte to a truncated percentage. For example, 0x80FF0000 gives 128 / 255 *
                // 100 = 50.19, shown as "50%", with "FF0000" as the hex text.
                val alpha = ((color shr 24) and 255) / 255.0 * 100.0
                val alphaText = "" + alpha.toInt() + "%"
                (second as MyLanguageTextView).setText(alphaText)
                val viewNotificationSettingNew = third as ViewNotificationSettingNew
                viewNotificationSettingNew.pendingValue = (fourth as ColorPickerView).getColor()
                MyShare.setNotificationColor(viewNotificationSettingNew.pendingValue, viewNotificationSettingNew.context)
                MyShare.setOrgColorNotification(viewNotificationSettingNew.pendingValue, viewNotificationSettingNew.context)
                viewNotificationSettingNew.activity?.startService(
                    viewNotificationSettingNew.createServiceIntent(10)
                )
            }
        }
    }
    
    // For OnAccessibilityClickAction interface
    override fun perform() {
        // Casts the slots to Div2View, BindingContext, TextView and a list, in that order. The
        // list cast is unchecked, so a wrong element type surfaces only inside the callee.
        SpannedTextBuilder.a(
            first as Div2View,
            second as BindingContext,
            third as TextView,
            fourth as List<*>
        )
    }
}
