package com.pritebex.androidphonelauncherpro.view.bottom

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Draws the dock background from the picture an image view shows (the wallpaper), blurred like
 * BgBitmapLoader does for a resource. A view without a bitmap gives the plain tint.
 */
class ContactLoaderRunnable(val view: ViewBgBot, val imageView: ImageView) : Runnable {
    override fun run() {
        val bitmap = (imageView.drawable as? BitmapDrawable)?.bitmap
        if (bitmap == null) {
            view.drawBackground(null)
            return
        }
        CoroutineScope(Dispatchers.Default).launch { view.getBlurredBitmap(bitmap) }
    }
}
