/*
 * Shows the bitmap handed to onBlurred in imageView, and a null bitmap clears the image.
 */
package com.pritebex.androidphonelauncherpro.view

import android.graphics.Bitmap
import android.widget.ImageView

class ViewOrgBlurCallbackA(private val imageView: ImageView) : ViewOrg.BlurCallback {
    override fun onBlurred(bitmap: Bitmap?) {
        imageView.setImageBitmap(bitmap)
    }
}
