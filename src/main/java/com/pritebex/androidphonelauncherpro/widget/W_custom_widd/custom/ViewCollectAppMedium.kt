/*
 * Medium app-collection view with numberOfApp slots. Each slot has an icon, a label and an
 * AvatarCollectApp, held in three parallel arrays. setData maps the widget's applications onto
 * these slots by index, and clicks on an avatar store the app in application.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.AvatarCollectApp
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewCollectAppMedium(context: Context?) : BaseViewCollectApp(context) {
    var textViews: Array<TextB?>? = null
    var imageViews: Array<ImageView?>? = null
    /**
     * Starts at 0, and the arrays start null, so setData does nothing until both are assigned.
     */
    var numberOfApp: Int = 0
    var avatarViews: Array<AvatarCollectApp?>? = null
    /** Shared by every slot: a touched app becomes [application]. */
    val phoneClickResult = object : AvatarCollectApp.PhoneClickResult {
        override fun onAppClick(itemApplication: ItemApplication?) {
            application = itemApplication
        }
    }

    override fun setData(widget: ItemWidgetCollectApp?) {
        // A slot past the end of the widget's list gets a null app and shows the placeholder. A
        // slot missing any of its three views is skipped.
        for (i in 0..<this.numberOfApp) {
            var app: ItemApplication? = null
            if (widget != null && i < widget.getApplications().size) {
                app = widget.getApplications()[i]
            }
            val view = imageViews?.getOrNull(i)
            val tv = textViews?.getOrNull(i)
            val avatarAppViewGroup = avatarViews?.getOrNull(i)
            if (view == null || tv == null || avatarAppViewGroup == null) continue


            if (app == null) {
                avatarAppViewGroup.itemApplication = null
                tv.setText(R.string.title_add)
            } else {
                // The icon side is 3/20 of the screen width, e.g. 1080 * 3 / 20 = 162 px.
                // Multiplying first avoids losing precision in integer division.
                val iconSize = resources.displayMetrics.widthPixels * 3 / 20
                avatarAppViewGroup.itemApplication = app
                // After the loop, application holds the last non-null app that was bound.
                application = app
                OtherUtils.loadAppIconAsync(view, app, iconSize)
                if (app.label != null && app.label.isNotEmpty()) tv.text =
                    app.label else tv.setText(R.string.title_add)
            }
        }
    }

    /**
     * Returns early if textViews was never set; otherwise every non-null label is made white.
     */
    override fun setTheme(white: Boolean) {
        if (textViews == null) return
        for (textView in textViews!!) {
            textView?.setTextColor(Color.WHITE)
        }
    }
}
