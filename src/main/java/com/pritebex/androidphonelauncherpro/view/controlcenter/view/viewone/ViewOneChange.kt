/*
 * The tile rebuilds its icon each time itemControl is assigned. An item with a package name is
 * treated as an app: the padding shrinks to 2.4% of the short side, and the icon is resolved
 * through LoadApps and loaded by Glide at 200x200 with a center crop and 46 px rounded corners. An
 * item without a package gets a built-in drawable chosen by its type code. Any exception along the
 * way falls back to the default icon.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.item.ItemControl

open class ViewOneChange(context: Context) : BaseViewOne(context) {

    var itemControl: ItemControl? = null
        set(value) {
            field = value

            // Fetched up front so both the catch block and the branch for an app with no icon can
            // fall back to it.
            val defIcon = context.getDrawable(R.drawable.ic_def)

            try {
                val pkg = value?.pkg
                if (pkg != null) {
                    val widthScreen = OtherUtils.getScreenShortSide(context)
                    val padding =
                        ((widthScreen * 2.4f) / 100f).toInt()

                    icon.setPadding(padding, padding, padding, padding)

                    val className: String? = value?.className
                    // With no class name no lookup is made, itemApplication stays null, and the
                    // icon is left as it was.
                    val itemApplication: ItemApplication? = if (className == null) {
                        null
                    } else {
                        LoadApps.loadAppByActivity(context.applicationContext, pkg, className)
                    }

                    val options: RequestOptions = RequestOptions()
                        .override(200, 200)
                        .transform(
                            CenterCrop(),
                            RoundedCorners(46)
                        )

                    itemApplication?.let {
                        // A nonzero resource id is used before the bitmap; when neither is
                        // present, the default icon is shown.
                        if (it.imageResource != 0) {
                            Glide.with(icon)
                                .load(it.imageResource)
                                .apply(options)
                                .into(icon)
                        } else if (it.iconBitmap != null) {
                            Glide.with(icon)
                                .load(it.iconBitmap)
                                .apply(options)
                                .into(icon)
                        } else {
                            icon.setImageDrawable(defIcon)
                        }
                    }

                } else {

                    // Codes 1 to 9 map to built-in drawables. Any other code, or a null item,
                    // gives null and leaves the icon unchanged; the padding is not reset in this
                    // branch.
                    val iconRes: Int? = when (value?.type) {
                        1 -> R.drawable.ic_flashlight
                        2 -> R.drawable.ic_rotation
                        3 -> R.drawable.ic_silent
                        4 -> R.drawable.ic_bluetooth
                        5 -> R.drawable.ic_wifi
                        6 -> R.drawable.ic_brightness
                        7 -> R.drawable.ic_anylight
                        8 -> R.drawable.ic_sound
                        9 -> R.drawable.ic_night
                        else -> null
                    }

                    if (iconRes != null) {
                        val drawable = context.getDrawable(iconRes)
                        icon.setImageDrawable(drawable ?: defIcon)
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                icon.setImageDrawable(defIcon)
            }

        }

}
