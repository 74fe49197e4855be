/*
 * Progress callback for a seek bar view, taking the view and a Long progress, with a separate onUp
 * call.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.view.View

interface OnSeekBarChangeListener {
    fun onChangeProgress(seekBar: View?, progress: Long)

    fun onUp(seekBar: View?, progress: Long)
}
