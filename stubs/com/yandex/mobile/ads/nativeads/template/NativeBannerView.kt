// Stand-in for the Yandex Mobile Ads SDK's native banner template (not served): a plain frame holding the
// template's text views; as no ad is ever loaded it stays empty.
package com.yandex.mobile.ads.nativeads.template

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import com.yandex.mobile.ads.nativeads.NativeAd
import com.yandex.mobile.ads.nativeads.template.appearance.NativeTemplateAppearance

class SizeConstraint(val type: SizeConstraintType, val value: Float) {
    enum class SizeConstraintType { FIXED }
}

class NativeBannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val bodyView = TextView(context)
    val callToActionView: TextView = Button(context)
    val ratingView = View(context)
    val reviewCountView = TextView(context)
    private var appearance: NativeTemplateAppearance? = null
    private var ad: NativeAd? = null

    fun applyAppearance(appearance: NativeTemplateAppearance) { this.appearance = appearance }
    fun setAd(ad: NativeAd) { this.ad = ad }
}
