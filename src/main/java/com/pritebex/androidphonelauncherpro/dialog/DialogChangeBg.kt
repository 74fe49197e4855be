package com.pritebex.androidphonelauncherpro.dialog

import android.content.Context
import android.view.View

/**
 * The background-change dialog's buttons all reach onClick through ChangeBgClickListener; each
 * closes the dialog.
 */
class DialogChangeBg(context: Context) : BaseDialog(context) {
    fun onClick(view: View) {
        cancel()
    }
}
