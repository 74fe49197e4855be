/*
 * Builds the settings screen for the battery pin widget. It hides pages 1 and 2 and the dot pager
 * so only page 0 shows, sets up an ItemWidgetBattery with default font and colors as itemWidget,
 * and puts into page 0 an ImageView drawn by UtilsPin.createBatteryBitmap. The preview is drawn in
 * init and again in onDismissed, each time from the current itemWidget fields and the live battery
 * state.
 */
package com.pritebex.androidphonelauncherpro.widget.W_pin

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingBattery(context: Context) : BaseSettingWidget(context) {
    val batteryImage: ImageView

    init {
        setTitle(R.drawable.ic_widget_battery, resources.getString(R.string.pin_battery))
        cardImage.setImageResource(R.drawable.im_demo_wallpaper)
        setTexts(intArrayOf(R.string.est_battery), intArrayOf(R.string.color_gradient))

        getPageCard(1)?.setVisibility(View.GONE)
        getPageCard(2)?.setVisibility(View.GONE)
        dotPager?.setVisibility(View.GONE)

        val name = getContext().getString(R.string.pin_battery)
        val battery = ItemWidgetBattery(name)
        itemWidget = battery
        // UtilsPin looks this name up under the fonts/ asset folder and falls back to the default
        // typeface if it cannot be loaded.
        battery.fontName = "IOS_1.otf"
        battery.firstColor = Color.parseColor("#F2F4F4F4")
        (itemWidget as ItemWidgetBattery).secondColor = Color.WHITE
        (itemWidget as ItemWidgetBattery).thirdColor = Color.WHITE
        (itemWidget as ItemWidgetBattery).textColor = Color.parseColor("#333333")

        batteryImage = ImageView(context)
        // Must run after the itemWidget fields above are set, because the bitmap reads its colors,
        // font, avatar and background from them.
        val bitmap: Bitmap? = UtilsPin.createBatteryBitmap(context, itemWidget as ItemWidgetBattery)
        batteryImage.setImageBitmap(bitmap)
        getPageCard(0)?.addView(batteryImage, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Redraws the preview from whatever itemWidget holds now; itemWidget must still be an
     * ItemWidgetBattery or the cast throws.
     */
    override fun onDismissed() {
        val context = getContext()
        val bitmap: Bitmap? = UtilsPin.createBatteryBitmap(context, itemWidget as ItemWidgetBattery)
        batteryImage.setImageBitmap(bitmap)
    }
}
