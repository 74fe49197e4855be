/*
 * Base dialog that removes the title bar, makes the window background transparent and turns off
 * cancelling, so the back key and outside touches do not close it.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window

open class BaseDialog(context: Context?) : Dialog(context!!) {

    init {
        // This runs in init, before any subclass onCreate calls setContentView, which is where a
        // window feature must be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        this.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        this.setCancelable(false)
    }
}
