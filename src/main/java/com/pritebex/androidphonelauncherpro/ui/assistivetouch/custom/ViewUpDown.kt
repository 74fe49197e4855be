/*
 * A LinearLayout holding an optional UpDownResult listener, an interface with no methods.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom

import android.widget.LinearLayout

class ViewUpDown  protected constructor() : LinearLayout(null) {
    var upDownResult: UpDownResult? = null

    interface UpDownResult
}
