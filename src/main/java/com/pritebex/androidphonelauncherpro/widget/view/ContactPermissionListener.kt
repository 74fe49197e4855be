/*
 * Handles the outcome of a Dexter single-permission request from a ViewPickWidget. A grant opens a
 * SettingContact screen for the widget's current widgetItem through its viewOrg, and a denial only
 * shows a short toast with the permission_denied_described string. Nothing is cached here, since
 * every value is taken from the ViewPickWidget when the callback runs.
 */
package com.pritebex.androidphonelauncherpro.widget.view

import android.widget.Toast
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.W_custom_widd.SettingContact

class ContactPermissionListener(private val pickWidget: ViewPickWidget) :
    PermissionListener {
    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
    Toast.makeText(
        pickWidget.context,
        pickWidget.context.getString(R.string.permission_denied_described),
        Toast.LENGTH_SHORT
    ).show()
    }

    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
    // A null viewOrg makes the grant a silent no-op, so no contact setting screen appears.
    if (pickWidget.viewOrg != null) pickWidget.viewOrg!!.showSettingWidget(
        SettingContact(
            pickWidget.context
        ), pickWidget.widgetItem, true
    )
    }

    /**
     * No explanation is shown before asking again; the token just continues the request.
     */
    override fun onPermissionRationaleShouldBeShown(
        permissionRequest: PermissionRequest,
        permissionToken: PermissionToken
    ) {permissionToken.continuePermissionRequest() }
}
