package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.media.CamcorderProfile

/**
 * The screen recorder's quality is a CamcorderProfile quality; this names it for the settings.
 */
object VideoConfig {
    fun getQualityName(context: Context, quality: Int): String {
        return when (quality) {
            CamcorderProfile.QUALITY_QVGA -> "240p"
            CamcorderProfile.QUALITY_480P -> "480p"
            CamcorderProfile.QUALITY_720P -> "720p"
            CamcorderProfile.QUALITY_1080P -> "1080p"
            CamcorderProfile.QUALITY_2160P -> "2160p"
            // QUALITY_HIGH, the best the device records, and any value not listed.
            else -> "High"
        }
    }
}
