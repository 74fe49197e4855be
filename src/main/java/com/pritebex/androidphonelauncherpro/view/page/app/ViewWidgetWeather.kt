/*
 * Shows a weather widget. setItem places the icon, as an ImageIcon, inside a ViewWeather styled by
 * the item's area, then adds that view to the ads container. Edit-mode changes start or stop the
 * weather animation, and onReset redraws the weather image.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.content.Context
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.custom.ImageIcon
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather

class ViewWidgetWeather(context: Context) :
    ViewWidgetAds(context) {
    val weatherView = ViewWeather(context)

    override fun onEditChanged(screenOn: Boolean) {
        this.screenOn = screenOn
        val animationDrawable = weatherView!!.currentAnimation
        if (animationDrawable != null) {
            // The animation runs only while screenOn is true. The isRunning checks keep start and
            // stop from being called twice.
            if (screenOn) {
                if (!animationDrawable.isRunning) {
                    weatherView.currentAnimation?.start()
                }
            } else if (animationDrawable.isRunning) {
                weatherView.currentAnimation?.stop()
            }
        }
    }

    override fun setItem(item: BaseItem?, animate: Boolean) {
        super.setItem(item, false)
        if (item != null) {
            val widgetWeather =
                item
            val area = widgetWeather.area
            val imageIcon =
                icon as ImageIcon
            weatherView.weatherImage = imageIcon
            weatherView.layoutStyle = area
            weatherView.addView(
                imageIcon,
                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            weatherView.refreshWeatherImage()
        }
        // The weather view is added even when item is null, just without an image.
        adsContainer.addView(
            weatherView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    override fun prepareDrag() {
        // The weather background sits on the icon only while the base drag preparation runs.
        // Afterwards it is cleared to color 0.
        val bg = weatherView!!.bgDrawable
        icon.background = bg
        super.prepareDrag()
        icon.setBackgroundColor(0)
    }

    override fun onReset() {
        weatherView!!.refreshWeatherImage()
    }
}
