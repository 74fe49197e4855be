/*
 * Holds an icon, an image, a label and a map overlay window. Init gives the icon a fixed drawable
 * and sets the window params for an accessibility overlay centered at the top at the stored
 * vertical offset. It also hooks a hide callback that detaches the map view. show and that
 * callback toggle added around addView and removeView, so each attach is followed by at most one
 * detach. added is readable from outside but only changed in this class; visible is a plain public
 * flag this class never reads.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewHideResult
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewMap
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class MapControl(context: ServiceControl, private val windowManager: WindowManager) {
    val iconView: ImageView
    val imageView: ImageView
    val labelView: TextW
    val view: ViewMap
    val params: WindowManager.LayoutParams
    var added = false
        private set
    var visible = false

    init {
        val dymLr = OtherUtils.getScreenShortSide(context)
        iconView = ImageView(context)
        iconView.setImageResource(R.drawable.ic_amount)
        iconView.adjustViewBounds = true
        imageView = ImageView(context)
        imageView.adjustViewBounds = true
        labelView = TextW(context)
        labelView.setTextColor(Color.WHITE)
        labelView.setScaledText(3.5f, 400)
        labelView.gravity = Gravity.CENTER_VERTICAL
        params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        // The window is input-transparent outside its bounds and not focusable. It still gets
        // outside-touch notices and may be laid out past the screen edges.
        params.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        params.gravity = Gravity.CENTER or Gravity.TOP
        params.format = PixelFormat.TRANSLUCENT
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getRealSize(size)
        params.y = MyShare.getYDynamic(context)
        // On a 720 px short side, padX is (720 * 2.6 / 100).toInt() = 18, giving a width of 684.
        val padX = (dymLr * 2.6f / 100f).toInt()
        params.width = dymLr - padX * 2
        // The height follows the map view's content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view = ViewMap(context)
        view.setViewHideResult(object : ViewHideResult {
            override fun onHidden() {
                // The added check and the swallowed exception keep a second hide callback from
                // removing a detached view.
                if (added) {
                    added = false
                    try {
                        windowManager.removeView(view)
                    } catch (ignored: Exception) {
                    }
                }
            }
        })
    }

    fun show() {
        // The view is told it is showing on every call, whether or not the window is already
        // attached.
        view.setShow(true)
        if (!added) {
            // added flips before addView and is reset if the add fails, so a later show can try
            // again.
            added = true
            try {
                windowManager.addView(view, params)
            } catch (ignored: Exception) {
                added = false
            }
        }
    }
}
