// Stand-in for the Yandex Mobile Ads SDK's native template appearance builders (not served): plain holders
// of the colours and sizes the code sets.
package com.yandex.mobile.ads.nativeads.template.appearance

import com.yandex.mobile.ads.nativeads.template.SizeConstraint

/**
 * Builds the template's styles as plain values; an unset field builds as 0 or null, and the
 * NativeBannerView stub stores the finished appearance without reading it, whereas the SDK applies
 * these styles to the banner's views.
 */
class TextAppearance private constructor(val textColor: Int, val textSize: Float, val fontStyle: Int) {
    class Builder {
        private var textColor = 0
        private var textSize = 0f
        private var fontStyle = 0
        fun setTextColor(color: Int) = apply { textColor = color }
        fun setTextSize(size: Float) = apply { textSize = size }
        fun setFontStyle(style: Int) = apply { fontStyle = style }
        fun build() = TextAppearance(textColor, textSize, fontStyle)
    }
}

class BannerAppearance private constructor(val borderColor: Int) {
    class Builder {
        private var borderColor = 0
        fun setBorderColor(color: Int) = apply { borderColor = color }
        fun build() = BannerAppearance(borderColor)
    }
}

class ButtonAppearance private constructor(val textAppearance: TextAppearance?, val normalColor: Int, val pressedColor: Int) {
    class Builder {
        private var textAppearance: TextAppearance? = null
        private var normalColor = 0
        private var pressedColor = 0
        fun setTextAppearance(appearance: TextAppearance) = apply { textAppearance = appearance }
        fun setNormalColor(color: Int) = apply { normalColor = color }
        fun setPressedColor(color: Int) = apply { pressedColor = color }
        fun build() = ButtonAppearance(textAppearance, normalColor, pressedColor)
    }
}

class ImageAppearance private constructor(val widthConstraint: SizeConstraint?) {
    class Builder {
        private var widthConstraint: SizeConstraint? = null
        fun setWidthConstraint(constraint: SizeConstraint) = apply { widthConstraint = constraint }
        fun build() = ImageAppearance(widthConstraint)
    }
}

class NativeTemplateAppearance private constructor(val parts: Map<String, Any>) {
    class Builder {
        private val parts = HashMap<String, Any>()
        fun withBannerAppearance(appearance: BannerAppearance) = apply { parts["banner"] = appearance }
        fun withCallToActionAppearance(appearance: ButtonAppearance) = apply { parts["call_to_action"] = appearance }
        fun withImageAppearance(appearance: ImageAppearance) = apply { parts["image"] = appearance }
        fun withDomainAppearance(appearance: TextAppearance) = apply { parts["domain"] = appearance }
        fun withAgeAppearance(appearance: TextAppearance) = apply { parts["age"] = appearance }
        fun withBodyAppearance(appearance: TextAppearance) = apply { parts["body"] = appearance }
        fun withTitleAppearance(appearance: TextAppearance) = apply { parts["title"] = appearance }
        fun build() = NativeTemplateAppearance(parts)
    }
}
