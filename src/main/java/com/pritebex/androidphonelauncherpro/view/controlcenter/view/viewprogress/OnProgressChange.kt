/*
 * Callbacks that OnTouchProgress fires for drag, press, release and long press on a ViewProgress.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress

import android.view.View

interface OnProgressChange {
    fun onProgressChanged(progress: Int, view: View?)
    fun onPress()
    fun onRelease()
    fun onLongClick(view: View?)
}
