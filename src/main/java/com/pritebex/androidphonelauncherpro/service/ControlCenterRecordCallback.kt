package com.pritebex.androidphonelauncherpro.service

import android.widget.Toast
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone.RecordScreenResult

/**
 * The screen-record tile's link to ServiceControl: a start closes the control center first, so
 * the recording does not show it.
 */
class ControlCenterRecordCallback(private val controlCenterManager: ControlCenterManager) : RecordScreenResult {
    override fun onRecordStart() {
        controlCenterManager.closeControlCenter()
        controlCenterManager.serviceControl?.toggleScreenRecord()
    }

    override fun onRecordStop() {
        controlCenterManager.serviceControl?.toggleScreenRecord()
    }

    override fun onRecordError() {
        controlCenterManager.serviceControl?.let { Toast.makeText(it, R.string.error, Toast.LENGTH_SHORT).show() }
    }
}
