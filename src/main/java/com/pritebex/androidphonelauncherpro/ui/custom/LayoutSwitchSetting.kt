/*
 * A LinearLayout for a settings switch row, with one method taking a ViewSwitch status-result
 * callback and another taking a boolean status.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch

class LayoutSwitchSetting : LinearLayout {
    protected constructor() : super(null)

    fun setStatusResult(statusResult: ViewSwitch.StatusResult?) {
        throw NullPointerException()
    }

    fun setStatus(status: Boolean) {
        throw NullPointerException()
    }
}
