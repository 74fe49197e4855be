/*
 * Sets up the settings preview for the countdown widget. Init builds an ItemWidgetCountdown with
 * style 5, two fonts, fixed colors and content, and sets its target time to a fixed day in the
 * next year. It then adds a center-cropped ImageView to each of page cards 0 to 2 and calls
 * onDismissed. onDismissed renders the current itemWidget into bitmaps for those images.
 */
package com.pritebex.androidphonelauncherpro.widget.W_countdown

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.widget.W_countdown.utils.UtilsCountdown
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import java.util.Calendar

class SettingCountdown(context: Context) : BaseSettingWidget(context) {
    val firstImage: ImageView
    val thirdImage: ImageView
    val secondImage: ImageView

    init {
        this.setTitle(
            R.drawable.ic_widget_countdown,
            resources.getString(R.string.countdown)
        )
        cardImage.setImageResource(R.drawable.bg_des_widget_countdown_page)
        this.setTexts(intArrayOf(R.string.countdown_description), intArrayOf(R.string.description_countdown))
        val name = context.getString(R.string.countdown)
        // The current time only seeds the constructor; time is replaced further down by the
        // calendar value.
        val date = System.currentTimeMillis()
        // The lines after this set style, fonts, colors and content through a nullable cast and
        // !!, which throws if itemWidget is not an ItemWidgetCountdown.
        itemWidget = ItemWidgetCountdown(2, 2, date, name)
        (itemWidget as ItemWidgetCountdown?)!!.style = 5
        (itemWidget as ItemWidgetCountdown?)!!.fontName = "IOS_2.ttf"
        (itemWidget as ItemWidgetCountdown?)!!.secondaryFont = "IOS_1.otf"
        (itemWidget as ItemWidgetCountdown?)!!.firstColor = Color.parseColor("#eef3d2")
        (itemWidget as ItemWidgetCountdown?)!!.secondColor = Color.WHITE
        (itemWidget as ItemWidgetCountdown?)!!.thirdColor = Color.parseColor("#fc8884")
        (itemWidget as ItemWidgetCountdown?)!!.textColor = Color.WHITE
        (itemWidget as ItemWidgetCountdown?)!!.content = context.getString(R.string.countdown)
        val calendar = Calendar.getInstance()
        // This indexed assignment calls Calendar.set(year, month, date, hourOfDay, minute). It
        // picks next year, month index 9 (zero-based, so the tenth month), day 30, at 00:00.
        // Seconds and milliseconds keep their values from getInstance.
        calendar[calendar[Calendar.YEAR] + 1, 9, 30, 0] = 0
        (itemWidget as ItemWidgetCountdown?)!!.time = calendar.timeInMillis
        // The image vals have no initializer, so they must be assigned here, before onDismissed
        // reads them.
        firstImage = ImageView(context)
        firstImage.scaleType = ImageView.ScaleType.CENTER_CROP
        getPageCard(0)?.addView(firstImage, -1, -1)
        secondImage = ImageView(context)
        secondImage.scaleType = ImageView.ScaleType.CENTER_CROP
        getPageCard(1)?.addView(secondImage, -1, -1)
        thirdImage = ImageView(context)
        thirdImage.scaleType = ImageView.ScaleType.CENTER_CROP
        getPageCard(2)?.addView(thirdImage, -1, -1)
        onDismissed()
    }

    override fun onDismissed() {
        // b1, rendered with 16, fills pages 0 and 2. b2, rendered with 8, fills page 1.
        val b1 = UtilsCountdown.renderCountdown(
            context,
            16,
            itemWidget as ItemWidgetCountdown
        )
        firstImage.setImageBitmap(b1)
        thirdImage.setImageBitmap(b1)
        val b2 = UtilsCountdown.renderCountdown(
            context,
            8,
            itemWidget as ItemWidgetCountdown
        )
        secondImage.setImageBitmap(b2)
    }
}
