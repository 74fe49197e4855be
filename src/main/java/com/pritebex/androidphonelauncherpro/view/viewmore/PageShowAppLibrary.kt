/*
 * Lays out a new ViewApp for each given app on a four-column grid, replacing whatever was shown
 * before. Each slot is 23% of the screen width wide and 24.4% high, and the grid is offset by a 4%
 * start margin.
 */
package com.pritebex.androidphonelauncherpro.view.viewmore

import android.content.Context
import android.widget.RelativeLayout
import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import java.util.ArrayList

class PageShowAppLibrary : RelativeLayout {
    /**
     * Only stored here; it is set through setItemAppClick.
     */
    var itemClickListener: ItemAppClick? = null

    constructor(context: Context) : super(context)

    fun setArrApp(arrApp: ArrayList<ItemApplication>) {
        removeAllViews()
        val marginStart = resources.displayMetrics.widthPixels * 4f / 100
        val itemWidth = resources.displayMetrics.widthPixels * 23f / 100
        val itemHeight = resources.displayMetrics.widthPixels * 24.4f / 100
        val count = arrApp.size
        // Apps are laid out in a grid of four columns
        for (i in 0 until count) {
            val appView = ViewApp(context)
            appView.setItem(arrApp.get(i), false)
            appView.setOnClickListener(TaggedClickListener(21, this, appView))
            addView(appView, itemWidth.toInt(), itemHeight.toInt())
            // Integer division picks the row: on a 1080 px screen, item 5 lands in column 1, row
            // 1, at x 291.6 and y 263.52.
            appView.moveTo(marginStart + itemWidth * (i % 4), itemHeight * (i / 4), false)
        }
    }

    fun setItemAppClick(itemClickListener: ItemAppClick?) {
        this.itemClickListener = itemClickListener
    }

    interface ItemAppClick {
        fun onAppClick(app: ItemApplication)
        fun onDismiss()
    }
}
