/*
 * Applies one clock type chosen in the change-clock dialog. Actions 0 and 1 store that same type
 * and any other action stores 2. The type is written before activity.applyClockType is called, and
 * then opt1 slides out while the dialog closes.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.view.View
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.utils.MyShare

class AnalogClockTypeClickListener(
    private val activity: AnalogClockEditActivity,
    private val opt1: RelativeLayout?,
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                MyShare.setAnalogClockType(0, activity)
                activity.applyClockType()
                // opt1 must not be null here; a null opt1 throws before the dialog is dismissed.
                AnalogClockEditActivity.slideOutAndDismiss(opt1!!, dialog)
            }
            1 -> {
                MyShare.setAnalogClockType(1, activity)
                activity.applyClockType()
                AnalogClockEditActivity.slideOutAndDismiss(opt1!!, dialog)
            }
            else -> {
                MyShare.setAnalogClockType(2, activity)
                activity.applyClockType()
                AnalogClockEditActivity.slideOutAndDismiss(opt1!!, dialog)
            }
        }
    }
}
