/*
 * Turns the owner's wallpaper drawable into a bitmap that is blurred and scaled by 0.3, then posts
 * it through view for ViewOrgBitmapPost to display.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewOrgBitmapRunnable(val owner: ViewOrg, private val view: ViewOrg) : Runnable{
    override fun run() {
        val bitmap = OtherUtils.drawableToBitmap(view.context, owner.wallpaperDrawable)
        val src = OtherUtils.createBlurredScaledBitmap(bitmap, 0.3f)
        // A null or recycled result is dropped, so wallpaperView keeps its current image.
        if (src != null && !src.isRecycled) {
            view.post(ViewOrgBitmapPost(this, src))
        }
    }
}
