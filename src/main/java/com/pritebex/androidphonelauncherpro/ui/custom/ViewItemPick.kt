package com.pritebex.androidphonelauncherpro.ui.custom

import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

class ViewItemPick : LinearLayout {
    private val image: ImageView? = null

    protected constructor() : super(null)

    fun setIm(bm: Bitmap?) {
        Glide.with(image!!).load(bm).into(image!!)
    }

    fun setIm(id: Int) {
        val widthS = resources.displayMetrics.widthPixels
        Glide.with(image!!).load(id).into(image!!)
    }
}
