/*
 * A bare View that only holds an optional NightShiftResult callback and a DEFAULT_STATE constant
 * of zero.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.nightshift

import android.content.Context
import android.view.View

class ViewNightShift(context: Context) : View(context) {

    interface NightShiftResult {
        fun onResult()
    }

    var nightShiftResult: NightShiftResult? = null

    companion object {
        const val DEFAULT_STATE = 0
    }

}
