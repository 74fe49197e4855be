/*
 * Routes a click on a DialogIcon row to the dialog's onClick after logging a custom event. Mode
 * MODE_GALLERY logs Gallery_Click, and any other mode logs Cancel_Click.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

import android.view.View

import com.pritebex.androidphonelauncherpro.MyLauncherApp

class DialogIconClick(val dialog: DialogIcon, val mode: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        val context = dialog.context
        if (mode == DialogIcon.MODE_GALLERY) {
            MyLauncherApp.logCustomEvent(context, "DialogIcon", "Gallery_Click")
            dialog.onClick(v!!)
        } else {
            MyLauncherApp.logCustomEvent(context, "DialogIcon", "Cancel_Click")
            dialog.onClick(v!!)
        }
    }
}
