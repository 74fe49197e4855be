/*
 * Reacts to the result of a contacts permission request made for a ViewSearchContact, and reloads
 * that view's contacts whether access is granted or denied. Denials are counted in the view's
 * requestCount, which this listener both reads and writes. From the second denial on, each denial
 * also opens a dialog with a custom layout asking the user to allow access. Its ok button gets a
 * TaggedClickListener holding the view and the dialog, and its cancel button gets a
 * DismissDialogClickListener.
 */
package com.pritebex.androidphonelauncherpro.view.search.layout

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import app.click.CommonUtils
import app.click.TaggedClickListener
import app.comparator.DismissDialogClickListener
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ContactPermissionListener(private val searchContact: ViewSearchContact) : PermissionListener {
    override fun onPermissionDenied(response: PermissionDeniedResponse) {
        // Passing false keeps the stored query; without the permission, the reload shows the
        // permission button and hides the contact rows.
        searchContact.loadContacts(false)
        searchContact.requestCount++
        if (searchContact.requestCount >= 2) {
            // Build the dialog
            val listener1 = AlertDialog.Builder(searchContact.context)
            val inflater = LayoutInflater.from(searchContact.context)
            val view = inflater.inflate(R.layout.dialog_permission, null)
            listener1.setView(view)
            listener1.setCancelable(true)

            val body = view.findViewById<TextView>(R.id.body)
            val ok = view.findViewById<TextView>(R.id.ok)
            val cancel = view.findViewById<TextView>(R.id.cancel)
            val background = view.findViewById<RelativeLayout>(R.id.background)

            background.background = OtherUtils.createScreenRadiusDrawable(
                Color.parseColor("#FFFFFF"), searchContact.context
            )

            body.text = "Please allow permission to access your contacts"

            val dialog = listener1.create()
            if (dialog.window != null) {
                CommonUtils.setWindowColor(Color.TRANSPARENT, dialog.window!!)
            }
            ok.setOnClickListener(TaggedClickListener(3, searchContact, dialog))
            cancel.setOnClickListener(DismissDialogClickListener(dialog, 0))
            dialog.show()

            // Pulls the count back to 2 so it never grows past 3. Successive denials give 1 (no
            // dialog), then 2 (dialog), then 3 reset to 2, so every later denial shows the dialog
            // again.
            searchContact.requestCount = 2
        }
    }

    override fun onPermissionGranted(response: PermissionGrantedResponse) {
        searchContact.loadContacts(false)
    }

    override fun onPermissionRationaleShouldBeShown(
        permission: PermissionRequest, token: PermissionToken
    ) {
        // Continues the request without showing an explanation of its own first.
        token.continuePermissionRequest()
    }
}
