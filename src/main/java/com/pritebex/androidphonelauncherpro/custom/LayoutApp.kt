/*
 * A list row for an app, sized from the screen width: a square icon on the left, a single-line
 * white label beside it, and a thin translucent divider under the label. setApp fills the label
 * and starts loading the icon asynchronously.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

class LayoutApp(context: Context) : RelativeLayout(context) {
    val icon: ImageIcon
    val label: TextM
    val divider: ViewApp

    init {
        val screenWidth = resources.displayMetrics.widthPixels
        icon = ImageIcon(context)
        // The fixed id is what the label and divider rules below anchor to, so it must stay set
        // before those rules are added.
        icon.id = 23
        // The icon is 12.5% of screen width square, e.g. 135 px on a 1080 px screen. It has 7%
        // side margins (75 px) and 3% top and bottom margins (32 px).
        var params: LayoutParams = LayoutParams(
            (screenWidth.toFloat() * 12.5f / 100).toInt(),
            (screenWidth.toFloat() * 12.5f / 100).toInt()
        )
        params.setMargins(
            screenWidth * 7 / 100, screenWidth * 3 / 100, screenWidth * 7 / 100,
            screenWidth * 3 / 100
        )
        addView(icon, params)
        label = TextM(context)
        label.setTextColor(Color.WHITE)
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth.toFloat() * 4 / 100)
        label.setGravity(Gravity.CENTER_VERTICAL)
        label.setSingleLine()
        label.setEllipsize(TextUtils.TruncateAt.END)
        label.setPadding(0, 0, screenWidth * 3 / 50, 0)
        params = LayoutParams(-1, -1)
        // The label spans exactly the icon's height and everything to its right, so
        // CENTER_VERTICAL lines the text up with the icon.
        params.addRule(ALIGN_TOP, icon.id)
        params.addRule(ALIGN_BOTTOM, icon.id)
        params.addRule(END_OF, icon.id)
        addView(label, params)
        divider = ViewApp(context)
        divider.setBackgroundColor(Color.parseColor("#40ffffff"))
        // The divider is 1 px high and sits below the icon, starting at the icon's end edge. Its
        // right margin of 6% (64 px at 1080) matches the label's right padding.
        params = LayoutParams(-1, 1)
        params.setMargins(0, 0, screenWidth * 3 / 50, 0)
        params.addRule(END_OF, icon.id)
        params.addRule(BELOW, icon.id)
        addView(divider, params)
    }

    fun setApp(itemApplication: ItemApplication) {
        // A custom label, when present, takes priority over the app's own label.
        if (itemApplication.labelChange != null) label.text =
            itemApplication.labelChange
        else label.text = itemApplication.label
        // The requested icon size matches the 12.5% icon box used in init.
        val size = (resources.displayMetrics.widthPixels * 12.5f / 100).toInt()
        OtherUtils.loadAppIconAsync(icon, itemApplication, size)
    }
}
