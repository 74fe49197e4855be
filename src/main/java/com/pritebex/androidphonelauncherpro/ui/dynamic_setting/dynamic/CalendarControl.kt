/*
 * Owns two text views and a calendar overlay window. Init configures accessibility-overlay window
 * params: width is the short screen side minus side margins, and the window sits at a stored
 * vertical offset. Init also registers a hide callback on the calendar view. show always tells the
 * view it is showing and adds it to the window manager if it is not attached. The hide callback
 * removes it. The shown flag pairs each addView from show with one removeView from the callback.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewCalendar
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewHideResult
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class CalendarControl(val service: ServiceControl, private val windowManager: WindowManager) {
    val titleView: TextW = TextW(service)
    val subtitleView: TextW = TextW(service)
    val view: ViewCalendar
    val params: WindowManager.LayoutParams
    private var shown = false

    fun show() {
        // This runs on every call, even when the window is already attached.
        view.setShow(true)
        if (!shown) {
            shown = true
            // shown is set before addView and rolled back if the add throws, so the next show
            // retries the add.
            try {
                windowManager.addView(view, params)
            } catch (ignored: Exception) {
                shown = false
            }
        }
    }

    init {
        val dymLr = OtherUtils.getScreenShortSide(service)
        titleView.setTextColor(Color.WHITE)
        titleView.setScaledText(3.5f, 400)
        titleView.gravity = Gravity.CENTER_VERTICAL
        subtitleView.setTextColor(Color.WHITE)
        subtitleView.setScaledText(3.5f, 400)
        subtitleView.gravity = Gravity.CENTER_VERTICAL
        params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        // The window takes no focus and passes key input and outside touches to what lies behind
        // it. It still reports outside touches to the view, and it may extend past the screen
        // edges.
        params.flags =
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        params.gravity = Gravity.CENTER or Gravity.TOP
        params.format = PixelFormat.TRANSLUCENT
        val display = windowManager.defaultDisplay
        val realScreenSize = Point()
        display.getRealSize(realScreenSize)
        params.y = MyShare.getYDynamic(service)
        // The side margin is 2.6% of the short side. On 1080 px, padX is 28, so the width is 1080
        // - 56 = 1024.
        val padX = (dymLr * 2.6f / 100f).toInt()
        params.width = dymLr - padX * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view = ViewCalendar(service)
        view.setViewHideResult(object : ViewHideResult {
            override fun onHidden() {
                // Removal happens only while the view is marked shown, and errors are swallowed.
                // Repeated hide callbacks therefore never remove an already detached view twice.
                if (shown) {
                    shown = false
                    try {
                        windowManager.removeView(view)
                    } catch (ignored: Exception) {
                    }
                }
            }
        })
    }
}
