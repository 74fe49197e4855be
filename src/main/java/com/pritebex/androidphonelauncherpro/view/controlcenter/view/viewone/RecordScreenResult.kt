/*
 * Callback interface with three no-argument notifications: start, stop and error.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

interface RecordScreenResult {
    fun onRecordStart()
    fun onRecordStop()
    fun onRecordError()
}
