/*
 * Blur callback that puts a ViewOrgBlurRunnable result into imageView, where a null result clears
 * the image.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.Bitmap
import android.widget.ImageView

class ViewOrgBlurCallbackB(private val imageView: ImageView) : ViewOrg.BlurCallback {
    override fun onBlurred(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }
}
