package com.pritebex.androidphonelauncherpro.view.controlcenter.custom

/**
 * Declares no members; it serves only as the type of ViewVolumeFast.controlCenterCallback.
 */
interface HideViewVolumeResult {
}
