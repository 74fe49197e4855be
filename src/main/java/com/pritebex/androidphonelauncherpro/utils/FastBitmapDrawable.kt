/*
 * Wraps a Bitmap as a Drawable that draws it at its natural size at the canvas origin, ignoring
 * bounds, alpha and color filter. Its intrinsic and minimum sizes are the bitmap's.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.drawable.Drawable

class FastBitmapDrawable(val bitmap: Bitmap) : Drawable() {
    override fun draw(canvas: Canvas) { canvas.drawBitmap(bitmap, 0f, 0f, null) }
    override fun setAlpha(alpha: Int) {}
    override fun setColorFilter(cf: ColorFilter?) {}
    override fun getOpacity(): Int = 0

    override fun getIntrinsicWidth(): Int {
        return  bitmap.getWidth();
    }

    override fun getIntrinsicHeight(): Int {
        return  bitmap.getHeight();
    }

    override fun getMinimumWidth(): Int {
        return bitmap.getWidth();
    }

    override fun getMinimumHeight(): Int {
        return bitmap.getHeight();
    }
}
