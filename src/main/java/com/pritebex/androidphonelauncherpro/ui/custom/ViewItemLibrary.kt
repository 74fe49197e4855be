/*
 * Lays out a library list row: a padded square icon at the start, a bold single-line title pinned
 * to the end, and a subtitle filling the space between them. All sizes come from the screen width.
 * Tapping the title, not the whole row, forwards to clickListener. Because the lambda reads the
 * field at click time, setLayoutClick or a direct assignment can replace the listener at any
 * point.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM

class ViewItemLibrary(context: Context) : RelativeLayout(context) {
    val iconImage: ImageView
    val titleText: TextB
    val subtitleText: TextM
    var clickListener: LayoutClick? = null

    init {
        val widthScreen = resources.displayMetrics.widthPixels
        val padding = widthScreen * 4 / 100
        val sPadding = padding / 2
        // At 1080px this gives 43px padding, 21px half padding and a 162px icon slot, and the text
        // size below is 37.8px.
        val sizeIcon = widthScreen * 15 / 100
        iconImage = ImageView(context)
        iconImage.id = 124
        iconImage.setPadding(sPadding, sPadding, sPadding, sPadding)
        val paramsBt = LayoutParams(sizeIcon, sizeIcon)
        paramsBt.setMargins(sPadding, 0, sPadding, 0)
        addView(iconImage, paramsBt)
        titleText = TextB(getContext())
        titleText.id = 123
        titleText.setPadding(0, 0, padding, 0)
        titleText.gravity = Gravity.CENTER_VERTICAL
        titleText.typeface = ResourcesCompat.getFont(context!!, R.font.roboto_bold)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 3.5f / 100f)
        titleText.setTextColor(resources.getColor(R.color.color_item_choose_size))
        titleText.setSingleLine()
        // The title's height equals the icon size, so both share one line, with the text centred
        // vertically in it.
        val paramsTitle = LayoutParams(LayoutParams.WRAP_CONTENT, sizeIcon)
        paramsTitle.addRule(ALIGN_PARENT_END)
        addView(titleText, paramsTitle)
        titleText.setOnClickListener { clickListener?.onLayoutClick() }
        subtitleText = TextM(context)
        subtitleText.setPadding(0, 0, padding, 0)
        subtitleText.gravity = Gravity.CENTER_VERTICAL
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 3.5f / 100f)
        subtitleText.setTextColor(Color.parseColor("#17222a"))
        subtitleText.setSingleLine()
        subtitleText.ellipsize = TextUtils.TruncateAt.END
        val paramsText = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        paramsText.addRule(ALIGN_TOP, titleText.id)
        paramsText.addRule(ALIGN_BOTTOM, titleText.id)
        // The subtitle is bounded by the icon at the start and the title at the end, and matched
        // to the title's top and bottom. It takes the remaining width and ellipsizes when too
        // long.
        paramsText.addRule(START_OF, titleText.id)
        paramsText.addRule(END_OF, iconImage.id)
        addView(subtitleText, paramsText)
    }

    fun setLayoutClick(listener: LayoutClick?) {
        clickListener = listener
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
