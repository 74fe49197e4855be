/*
 * Shows one wallpaper thumbnail in a 1080:1920 portrait frame, with a radio marker pinned to its
 * end edge. The constructor builds both ImageViews and sizes them from the screen width.
 * setPathImage then loads either an add-wallpaper placeholder or the item's image through Glide.
 * The image is resized and cropped to the frame's inner size, so it fills the area inside the
 * padding.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper

class LayoutWallpaper(context: Context?) : RelativeLayout(context) {
    val wallpaperImage: ImageView
    val overlayImage: ImageView

    init {
        val widthScreen = resources.displayMetrics.widthPixels

        val widthImage = widthScreen * 22.66f / 100f
        val paddingW = widthScreen / 25

        wallpaperImage = ImageView(context)
        // This fixed id is what the marker's ALIGN_END rule points at.
        wallpaperImage.id = 123
        wallpaperImage.setPadding(paddingW, paddingW, paddingW, paddingW)
        // The inner width is 22.66% of the screen. At 1080px that is 244 + 2*43 padding = 330
        // wide, and 244.7*1920/1080 = 435 + 86 = 521 tall.
        addView(wallpaperImage, LayoutParams(widthImage.toInt() + paddingW * 2, (widthImage * 1920f / 1080f).toInt() + paddingW * 2))

        val paddingOB = widthScreen / 50
        overlayImage = ImageView(context)
        overlayImage.setImageResource(R.drawable.ic_radio_on)
        overlayImage.setPadding(paddingOB, paddingOB, paddingOB, paddingOB)
        // The marker is a square six times its padding: 21*6 = 126px at 1080px.
        val paramsOB = LayoutParams(paddingOB * 6, paddingOB * 6)
        paramsOB.addRule(ALIGN_END, wallpaperImage.id)
        addView(overlayImage, paramsOB)
    }

    fun setPathImage(item: ItemWallpaper?) {
        // Kích thước ảnh mong muốn
        val widthScreen = resources.displayMetrics.widthPixels
        val widthImage = widthScreen * 22.66f / 100f
        // This repeats the constructor's inner size so the Glide override matches the frame. The
        // corner radius below is widthScreen*42/1800 in integer math, which gives 25px at 1080px.
        val heightImage = (widthImage * 1920f / 1080f).toInt()

        // Setup RequestOptions với bo tròn
        val options = RequestOptions()
            .override(widthImage.toInt(), heightImage) // Buộc Glide resize ảnh
            .transform(
                CenterCrop(), // Crop ảnh để vừa khung
                RoundedCorners(widthScreen * 42 / 1800)       // Bo tròn góc
            )

        if (item == null) {
            Glide.with(wallpaperImage)
                .load(R.drawable.ic_add_wallpaper)
                .apply(options)
                .into(wallpaperImage)
        } else {
            if (item.getThumbUrl() != null) {
                // Rewrites a Dropbox web-host thumbnail URL to the dl.dropboxusercontent host,
                // which serves the file itself. URLs without that text pass through unchanged.
                val thumb = item.getThumbUrl()?.replace("www.dropbox", "dl.dropboxusercontent")
                Glide.with(wallpaperImage)
                    .load(thumb)
                    .apply(options)
                    .into(wallpaperImage)
            } else {
                // Without a thumbnail, the full wallpaper link is loaded and scaled down by the
                // override.
                Glide.with(wallpaperImage)
                    .load(item.link)
                    .apply(options)
                    .into(wallpaperImage)
            }
        }
    }
}
