/*
 * Implements NileshTowSideSeekBar's change listener; its one callback, onValueChanged, throws
 * NullPointerException whenever it is called.
 */
package com.pritebex.androidphonelauncherpro.ui.controlcenter

import com.pritebex.androidphonelauncherpro.utils.NileshTowSideSeekBar

class OpenNightShiftCustomDialogListener : NileshTowSideSeekBar.OnSeekBarChangeListener {
    override fun onValueChanged() {
        throw NullPointerException()
    }
}
