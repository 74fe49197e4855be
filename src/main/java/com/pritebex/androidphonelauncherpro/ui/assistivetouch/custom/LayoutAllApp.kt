/*
 * Builds a vertical app cell with an icon above a one-line black label, sizing both from the
 * screen width. setApp then fills the cell from an ItemApplication, loading its icon
 * asynchronously at the same size.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class LayoutAllApp(context: Context) :
    LinearLayout(context) {
    val icon: ImageView
    val title: TextM
    val iconSize: Int

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        // Tính toán kích thước layout
        val screenWidth = resources.displayMetrics.widthPixels
        // The icon side is 15% of the screen width, and the padding is 2% using integer division;
        // a 1080 px screen gives 162 px and 21 px.
        iconSize = screenWidth * 3 / 20
        val iconPadding = screenWidth / 50

        // Icon setup
        icon = ImageView(context)
        val iconParams = LayoutParams(iconSize, iconSize).apply {
            setMargins(0, iconPadding, 0, iconPadding)
        }
        addView(icon, iconParams)

        // Title setup
        title = TextM(getContext()).apply {
            // The text size is 2.9% of the screen width in raw pixels, so 1080 px gives 31.32 px,
            // which does not scale with the user's font setting.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 2.9f / 100f)
            setSingleLine()
            setPadding(iconPadding / 2, 0, iconPadding / 2, iconPadding * 3 / 2)
        }
        addView(title, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        title.setTextColor(Color.parseColor("#000000"))

    }

    fun setApp(itemApplication: ItemApplication) {
        // It passes iconSize so that the loaded icon matches the fixed square set in init.
        OtherUtils.loadAppIconAsync(icon, itemApplication, iconSize)
        title.text = itemApplication.label
    }
}
