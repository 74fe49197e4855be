/*
 * Sets up the settings preview for the color clock widget. Init sets the title, card image and
 * texts, then builds an ItemWidgetColorClock from the first default palette, two fonts and white
 * text. It then adds one center-cropped ImageView to each of page cards 0, 1 and 2. onDismissed
 * renders those images from whatever itemWidget currently holds, so init must set itemWidget
 * before it calls onDismissed.
 */
package com.pritebex.androidphonelauncherpro.widget.W_color_clock

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.widget.W_color_clock.utils.UtilsColorClock
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingColorClock(context: Context) : BaseSettingWidget(context) {
    val firstImage = ImageView(context)
    val secondImage = ImageView(context)
    val thirdImage = ImageView(context)

    init {
        setTitle(R.drawable.widget_clock_ana, resources.getString(R.string.color_clock))
        cardImage.setImageResource(R.drawable.widget_clock_ana)
        setTexts(intArrayOf(R.string.color_clock), intArrayOf(R.string.color_clock_description))
        // Only the first default palette is used; its start, center and end colors become the
        // widget's first, second and third colors.
        val colors = UtilsColorClock.getDefaultColors()[0]
        itemWidget = ItemWidgetColorClock(context.getString(R.string.color_clock)).apply {
            fontName = "IOS_2.ttf"
            secondaryFont = "IOS_1.otf"
            firstColor = colors.colorStart
            secondColor = colors.colorCenter
            thirdColor = colors.colorEnd
            textColor = Color.WHITE
        }
        // withIndex pairs the images with pages 0, 1 and 2. Each -1 is MATCH_PARENT for width and
        // height. If getPageCard returns null, that image is never shown.
        for ((page, image) in arrayOf(firstImage, secondImage, thirdImage).withIndex()) {
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            getPageCard(page)?.addView(image, -1, -1)
        }
        // Runs last so both itemWidget and the three images exist before the bitmaps are rendered.
        onDismissed()
    }

    override fun onDismissed() {
        // This one bitmap, rendered with 16, is shared by the first and third images; the middle
        // image gets its own bitmap rendered with 8.
        val square = UtilsColorClock.createDefaultClockBitmap(
            this.context, 16,
            this.itemWidget as ItemWidgetColorClock
        )
        firstImage.setImageBitmap(square)
        thirdImage.setImageBitmap(square)
        secondImage.setImageBitmap(
            UtilsColorClock.createDefaultClockBitmap(context, 8, itemWidget as ItemWidgetColorClock)
        )
    }
}
