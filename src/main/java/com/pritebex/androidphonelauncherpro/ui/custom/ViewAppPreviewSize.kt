/*
 * Previews a home-screen app cell, an icon with a one-line label below it, so icon and label size
 * settings can be adjusted live. The constructor reads the stored icon and label sizes from
 * MyShare, both as percentages of screen width. It centres the icon with a top margin that shrinks
 * as the icon grows. setIconSize and setTextSize repeat the same formulas when a new value is
 * picked, and setTextColor recolours the label.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLayoutActivity
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewAppPreviewSize(activity: AppLayoutActivity) : RelativeLayout(activity) {
    val iconImage: ImageView
    val labelText: TextM

    init {
        val widthS = resources.displayMetrics.widthPixels.toFloat()
        iconImage = ImageView(activity)
        iconImage.id = 12
        // The sample artwork is decoded at 15% of screen width, 162px at 1080px, with corner
        // radius 162*42/180 = 37 in integer math. The displayed size comes separately from the
        // stored icon size.
        val widthIcon = widthS.toInt() * 15 / 100
        Glide.with(iconImage)
            .load(R.drawable.themeos_big_icon)
            .apply(
                RequestOptions()
                    .override(widthIcon, widthIcon)
                    .transform(
                        CenterCrop(),
                        RoundedCorners(widthIcon * 42 / 180)
                    )
            )
            .into(iconImage)

        val sizeIcon = MyShare.getIconSize(activity)

        val iconSize = (sizeIcon * widthS / 100f).toInt()
        val paramsIV = RelativeLayout.LayoutParams(iconSize, iconSize).apply {
            addRule(CENTER_HORIZONTAL)
            // The top margin is (2.7 - (size-15)/2)% of the width. At 1080px, size 15 gives 29px
            // and size 17 gives 18px; above 20.4 the margin turns negative.
            setMargins(0,(widthS * (2.7f - (sizeIcon -15) / 2f) / 100).toInt(),0,0 )
        }
        addView(iconImage, paramsIV)
        labelText = TextM(activity)
        labelText.setText(R.string.title_app_default)
        labelText.isSingleLine = true
        labelText.gravity = Gravity.CENTER
        labelText.background = OtherUtils.createScreenRadiusDrawable(Color.parseColor("#33040303"), context)
        val padding = (widthS * 0.4f / 100).toInt()
        labelText.setPadding(padding, 0, padding, 0)

        val textSize = MyShare.getLabelSize(activity)
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthS * textSize / 100)
        labelText.ellipsize = TextUtils.TruncateAt.END

        val paramsLabel = RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        paramsLabel.addRule(BELOW, iconImage.id)
        // The label fills the rest of the cell under the icon, starting 10 raw pixels below it.
        paramsLabel.setMargins(0, 10, 0, 0)
        addView(labelText, paramsLabel)
    }

    fun setIconSize(number: Float) {
        val widthScreen = resources.displayMetrics.widthPixels.toFloat()
        val id = (widthScreen * number / 100).toInt()
        val paramsIn = iconImage.layoutParams as RelativeLayout.LayoutParams
        paramsIn.width = id
        paramsIn.height = id
        // This uses the constructor's margin formula, so for equal sizes the icon lands where the
        // first layout put it.
        paramsIn.setMargins(0,(widthScreen * (2.7f - (number -15) / 2f) / 100).toInt(), 0, 0  )
        iconImage.layoutParams = paramsIn
    }

    fun setTextColor(color: Int) {
        labelText.setTextColor(color)
    }

    fun setTextSize(number: Float) {
        val widthScreen = resources.displayMetrics.widthPixels.toFloat()
        labelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * number / 100)
    }
}
