/*
 * Callbacks for drag start, each move, and drag end with the final position.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

interface OnSeekBarChangeListener {
    fun onStartTracking()
    fun onProgressChanged()
    fun onStopTracking(position: Long)
}
