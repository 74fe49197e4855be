/*
 * Converts the drawable to a bitmap, blurs and scales it by 0.3, and stores it in
 * owner.wallpaperBitmap for ViewOrgHandler to read.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.drawable.Drawable
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewOrgWallpaperTask(private val owner: ViewOrg, private val drawable: Drawable?):Runnable{
    override fun run() {
        owner.wallpaperBitmap = OtherUtils.createBlurredScaledBitmap(
            OtherUtils.drawableToBitmap(owner.context,drawable),
            0.3f
        )
    }
}
