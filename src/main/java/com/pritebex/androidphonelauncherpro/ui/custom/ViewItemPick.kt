/*
 * Wraps a single ImageView in a LinearLayout. Its setIm overloads load either a bitmap or a
 * drawable resource id into that view through Glide.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.Glide

class ViewItemPick : LinearLayout {
    private val image: ImageView?

    constructor(context: Context) : super(context) {
        image = ImageView(context)
        addView(image)
    }

    fun setIm(bm: Bitmap?) {
        Glide.with(image!!).load(bm).into(image!!)
    }

    fun setIm(id: Int) {
        val widthS = resources.displayMetrics.widthPixels
        Glide.with(image!!).load(id).into(image!!)
    }
}
