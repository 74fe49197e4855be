/*
 * Posted by ViewOrgBitmapRunnable, it sets the blurred bitmap as the image of the owner's
 * wallpaperView.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.Bitmap

class ViewOrgBitmapPost(private val outer:ViewOrgBitmapRunnable, private val bitmap: Bitmap): Runnable {
    override fun run() {
        outer.owner.wallpaperView.setImageBitmap(bitmap)
    }
}
