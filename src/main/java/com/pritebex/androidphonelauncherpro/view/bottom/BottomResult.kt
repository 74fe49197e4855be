/*
 * Callbacks the bottom bar uses to report app taps, long presses and drag positions.
 */
package com.pritebex.androidphonelauncherpro.view.bottom

import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

interface BottomResult {
    fun onAppClicked(viewApp: ViewApp?)
    fun onAppLongClicked(viewApp: ViewApp?)
    fun onDragLocation(x: Float, y: Float)
}
