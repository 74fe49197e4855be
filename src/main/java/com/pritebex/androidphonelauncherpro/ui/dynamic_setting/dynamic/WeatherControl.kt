/*
 * Builds the weather overlay: a ViewWeatherBig window placed with the same top-centered,
 * touch-through layout as the notification overlay. It also holds styled temperature and condition
 * texts and an icon view as fields. show() starts the view's show animation and adds it to the
 * window once. The view's hide callback removes it and clears added, so the next show() adds it
 * again.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewHideResult
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewWeatherBig
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

class WeatherControl(val service: ServiceControl, private val windowManager: WindowManager) {
    var added = false
    var weatherItem: ItemWeather? = null
    val temperatureText: TextW
    val conditionText: TextW
    val iconView: ImageView
    val layoutParams: WindowManager.LayoutParams
    val weatherView: ViewWeatherBig
    var scale: Float = 0f

    init {
        val screenWith = OtherUtils.getScreenShortSide(service)
        // Both texts are white and vertically centered. The temperature starts with a sample
        // string, and the condition text starts empty.
        temperatureText = TextW(service)
        temperatureText.setTextColor(Color.WHITE)
        temperatureText.setScaledText(3.2f, 400)
        temperatureText.setText(R.string.sample_temperature)
        temperatureText.setGravity(Gravity.CENTER_VERTICAL)
        conditionText = TextW(service)
        conditionText.setTextColor(Color.WHITE)
        conditionText.setScaledText(3.5f, 400)
        conditionText.setGravity(Gravity.CENTER_VERTICAL)
        iconView = ImageView(service)
        iconView.setAdjustViewBounds(true)
        layoutParams = WindowManager.LayoutParams()
        // Same window type, flags, gravity and geometry as NotificationControl, so both cards
        // occupy the same top-centered slot and take touches the same way.
        layoutParams.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        layoutParams.flags = (WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL or Gravity.TOP
        layoutParams.format = PixelFormat.TRANSLUCENT
        val point = Point()
        @Suppress("DEPRECATION")
        windowManager.defaultDisplay.getRealSize(point)
        layoutParams.y = MyShare.getYDynamic(service)
        // For a 1080 px short side: 1080 - 2 * 28 = 1024 px.
        layoutParams.width = screenWith - ((screenWith * 2.6f / 100).toInt() * 2)
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT
        weatherView = ViewWeatherBig(service)
        // Once the hide animation finishes, takes the view out of the window and clears added so
        // the next show() adds it again. Errors from removeView are ignored.
        weatherView.setViewHideResult(object : ViewHideResult {
            override fun onHidden() {
                if (added) {
                    added = false
                    try {
                        windowManager.removeView(weatherView)
                    } catch (e: Exception) {
                    }
                }
            }
        })
    }

    fun show() {
        // The animation starts before the window add; if the view is already in the window, only
        // the animation runs. A failing addView clears added so a later call retries.
        weatherView.setShow(true)
        if (!added) {
            added = true
            try {
                windowManager.addView(weatherView, layoutParams)
            } catch (e: Exception) {
                added = false
            }
        }
    }
}
