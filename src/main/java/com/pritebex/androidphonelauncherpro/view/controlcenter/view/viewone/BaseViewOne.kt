/*
 * Base control tile that fills itself with a single ImageView, padded on every side by 4.4% of the
 * screen's short side. Subclasses such as ViewOneChange set the image and may shrink the padding.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl

open class BaseViewOne(context: Context) : BaseViewControl(context) {

    val icon: ImageView

    init {
        val widthScreen = OtherUtils.getScreenShortSide(context)
        // Example: a 1080 px short side gives 47.52, truncated to 47 px.
        val padding = ((widthScreen * 4.4f) / 100f).toInt()
        icon = ImageView(context)
        icon.setPadding(padding, padding, padding, padding)
        addView(icon, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
