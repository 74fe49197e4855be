/*
 * Full-screen background layer that shows a center-cropped wallpaper under a semi-transparent
 * black overlay. setBgBlur replaces the wallpaper with a supplied bitmap.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.custom

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl

class ViewBgControl(serviceControl: ServiceControl) : RelativeLayout(serviceControl) {

    private val bgImage = ImageView(serviceControl).apply {
        setImageResource(R.drawable.wallpaper)
        scaleType = ImageView.ScaleType.CENTER_CROP
        // This calls the enclosing layout's addView, because ImageView has none. The -1 values
        // mean MATCH_PARENT. Property initializers run before init, so the image sits below the
        // overlay.
        addView(this, -1, -1)
    }

    init {
        addView(View(serviceControl).apply {
            setBackgroundColor(Color.parseColor("#50000000"))
        }, -1, -1)
    }

    /**
     * A null bitmap leaves the image empty, with only the overlay showing.
     */
    fun setBgBlur(bitmap: Bitmap?) {
        bgImage.setImageBitmap(bitmap)
    }
}
