/*
 * Sets up the day counter settings panel: it builds a default ItemWidgetDayCounter with a preset
 * font, three colours, white text, label text and a date in the previous year, then shows a
 * rendered preview on each of three page cards. onDismissed rebuilds the previews from the current
 * itemWidget. Init calls it once, so the cards are filled from the start. The top and bottom cards
 * share one bitmap rendered with 16, and the middle card gets its own bitmap rendered with 8.
 */
package com.pritebex.androidphonelauncherpro.widget.W_daycounter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.widget.W_daycounter.utils.UtilsDaysCounter
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import java.util.Calendar

class SettingDayCounter(context: Context): BaseSettingWidget(context) {
    val imageTop: ImageView
    val imageBottom: ImageView
    val imageMiddle: ImageView

    init {
        val days = resources.getString(2131951911)
        setTitle(2131231595, days)
        cardImage.setImageResource(2131231247)
        setTexts(intArrayOf(2131951911), intArrayOf(2131951912))
        val firstTitle = context.getString(2131951911)
        // Must be assigned before onDismissed runs, because onDismissed casts itemWidget to
        // ItemWidgetDayCounter and would throw if it held another type.
        itemWidget = ItemWidgetDayCounter(firstTitle).apply {
            fontName = "IOS_2.ttf"
            firstColor = Color.parseColor("#067d68")
            secondColor = Color.WHITE
            thirdColor = Color.parseColor("#50d5b7")
            textColor = Color.WHITE
            content = context.getString(2131951911)
            // Default date: October 30 of the previous year.
            time = Calendar.getInstance().apply {
                set(get(Calendar.YEAR) - 1, Calendar.OCTOBER, 30, 0, 0)
            }.timeInMillis
        }

        imageTop = ImageView(context)
        imageTop.scaleType = ImageView.ScaleType.CENTER_CROP

        // -1 by -1 is MATCH_PARENT in both directions, so the preview fills the card; if
        // getPageCard returns null, the image is simply not attached.
        getPageCard(0)?.addView(imageTop, -1, -1)

        imageMiddle = ImageView(context)
        imageMiddle.scaleType = ImageView.ScaleType.CENTER_CROP
        getPageCard(1)?.addView(imageMiddle, -1, -1)

        imageBottom = ImageView(context)
        imageBottom.scaleType = ImageView.ScaleType.CENTER_CROP
        getPageCard(2)?.addView(imageBottom, -1, -1)
        // Called last because it writes into all three image views, which must already be
        // assigned.
        onDismissed()
    }

    override fun onDismissed() {
        val context = context
        // One bitmap object is shown by both the top and bottom views, so changing it would change
        // both cards.
        val bitmap = UtilsDaysCounter.createWidgetBitmapDefault(
            context,
            16,
            itemWidget as ItemWidgetDayCounter
        )
        imageTop.setImageBitmap(bitmap)
        imageBottom.setImageBitmap(bitmap)
        imageMiddle.setImageBitmap(
            UtilsDaysCounter.createWidgetBitmapDefault(
                context,
                8,
                itemWidget as ItemWidgetDayCounter
            )
        )
    }
}
