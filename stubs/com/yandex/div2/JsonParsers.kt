// Stand-in for Yandex DivKit's data parsers (com.yandex.div:div-data, not served): only the value validators
// the code calls. Insets, durations, delays, radii and counts may not be negative; ratios must be positive.
package com.yandex.div2

object DivAbsoluteEdgeInsetsJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Long) = value >= 0
    @JvmStatic fun c(value: Long) = value >= 0
    @JvmStatic fun d(value: Long) = value >= 0
}

object DivActionAnimatorStartJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Long) = value >= 0
}

object DivAnimationJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Long) = value >= 0
}

object DivAspectJsonParser {
    @JvmStatic fun a(value: Double) = value > 0
}

object DivBlurJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
}

object DivBorderJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
}

object DivChangeBoundsTransitionJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Long) = value >= 0
}

object DivCloudBackgroundJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
}

object DivColorAnimatorJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Long) = value >= 0
}

object DivContainerJsonParser {
    @JvmStatic fun a(value: Long) = value >= 0
    @JvmStatic fun b(value: Double) = value > 0
}
