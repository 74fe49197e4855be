/*
 * Handles the result of a Dexter single-permission request started from a ViewPickWidget. A denial
 * shows a short localized toast, while a grant opens a SettingCalendar screen for that widget's
 * item through its viewOrg. The listener keeps no state of its own: context, viewOrg and
 * widgetItem are read from the ViewPickWidget only when a callback fires.
 */
package com.pritebex.androidphonelauncherpro.widget.view

import android.widget.Toast
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.W_calendar.SettingCalendar

class CalendarPermissionListener(private val pickWidget: ViewPickWidget) :
    PermissionListener {
    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
        Toast.makeText(
            pickWidget.context,
            pickWidget.context.getString(R.string.permission_denied_described),
            Toast.LENGTH_SHORT
        ).show()}

    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
    // If viewOrg is null at grant time, the permission stays granted but no setting screen opens
    // and the user gets no feedback.
    if (pickWidget.viewOrg != null) pickWidget.viewOrg!!.showSettingWidget(
        SettingCalendar(
            pickWidget.context
        ), pickWidget.widgetItem, true
    )}

    /**
     * No rationale is shown; the request resumes at once so the system prompt proceeds.
     */
    override fun onPermissionRationaleShouldBeShown(
        permissionRequest: PermissionRequest,
        permissionToken: PermissionToken
    ) {permissionToken.continuePermissionRequest() }
}
