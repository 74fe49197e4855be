package com.pritebex.androidphonelauncherpro.view.controlcenter.custom

import com.pritebex.androidphonelauncherpro.service.ControlCenterManager

/**
 * The type of ViewVolumeFast.controlCenterCallback: the manager whose window holds the view.
 */
interface HideViewVolumeResult {
    val controlCenterManager: ControlCenterManager
}
