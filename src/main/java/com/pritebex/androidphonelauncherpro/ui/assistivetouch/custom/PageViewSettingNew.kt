/*
 * Places up to eight ViewItemAssisAssss cells inside a square panel whose side is 72% of the
 * screen's short side, with each cell 24% of that side. setModes and setFavs rebuild the cells
 * from item types or favourites and then call arrangeItems, which picks a layout by cell count.
 * arrMode and getArrFav read the current types and apps back. Each new item copies itemClickResult
 * when it is created, so that listener must be set before rebuilding.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.custom

import android.content.Context
import android.graphics.Color
import android.widget.RelativeLayout
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.item.ItemClickResultAsss
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss

class PageViewSettingNew(
    context: Context
) : RelativeLayout(context) {

    @JvmField
    var items: ArrayList<ViewItemAssisAssss>? = null
    /**
     * While this is true, setModes and setFavs return without touching the current items.
     */
    @JvmField
    var locked = false
    var itemClickResult: ItemClickResultAsss? = null
    @JvmField
    var minItem = 0
    /**
     * This holds the length of the last list passed to setModes or setFavs.
     */
    @JvmField
    var size = 0

    fun createItem(type: Int): ViewItemAssisAssss {
        // On a 1080 px short side, each item is a 259 px square.
        val w = OtherUtils.getScreenShortSide(context) * 24 / 100
        val item = ViewItemAssisAssss(context).apply {
            selected = true
            icon.setColorFilter(Color.parseColor("#ffffff"))
            label.setTextColor(Color.parseColor("#cccccc"))
            keepEmptyLabel = true
            itemClickListener = this@PageViewSettingNew.itemClickResult
            setType(type)
        }
        addView(item, w, w)
        return item
    }

    fun setModes(modes: ArrayList<Int>) {
        if (locked) return
        // The first call creates the list. Later calls drop the old items and their views, so only
        // the new ones remain.
        if (items == null) {
            items = ArrayList()
        } else {
            items!!.clear()
            removeAllViews()
        }
        for (i in modes.indices) {
            items?.add(createItem(modes[i]))
        }
        arrangeItems(false)
        size = modes.size
    }

    fun setFavs(list: ArrayList<ItemFav>) {
        if (locked) return
        if (items == null) {
            items = ArrayList()
        } else {
            items!!.clear()
            removeAllViews()
        }
        for (i in list.indices) {
            val fav = list[i]
            val item = createItem(fav.getItemId())
            // Only favourites with both a package and a class name get an app attached; the rest
            // keep just their type.
            if (fav.getPackageName() != null && fav.getClassName() != null) item.setApp(fav)
            items?.add(item)
        }
        arrangeItems(false)
        size = list.size
    }

    fun layoutTwo(animation: Boolean) {
        // Puts the first two items at mid-height against the left and right edges. With a 1080 px
        // short side, x1 is 777, y is 388.5 and the left x is 25.9. This needs at least two items.
        val x1 = OtherUtils.getScreenShortSide(context) * 72 / 100
        val icon = (OtherUtils.getScreenShortSide(context) * 24 / 100).toFloat()
        val y = x1 / 2f
        if(items == null) return
        items?.get(0)?.moveTo(icon / 10, y, animation)
        items?.get(1)?.moveTo(CommonUtils.subtractScaledFloat(icon, 11f, 10f, x1.toFloat()), y, animation)
    }

    fun layoutThree(animation: Boolean) {
        layoutTwo(animation)

        val w = OtherUtils.getScreenShortSide(context) * 24 / 100
        if(items == null) return
        // Centres the third item near the top: (777 - 259) / 2 = 259 across, and 25.9 down.
        items?.get(2)?.moveTo((OtherUtils.getScreenShortSide(context) * 72 / 100 - w) / 2f, w / 10f, animation)
    }

    fun layoutFive(animation: Boolean) {
        val x1 = OtherUtils.getScreenShortSide(context) * 72 / 100
        val w = OtherUtils.getScreenShortSide(context) * 24 / 100
        val y = x1 / 2f
        val icon = w.toFloat()
        if(items == null) return
        // Places two items down the left side, one at the top centre and two down the right side,
        // with the pairs straddling mid-height.
        items?.get(0)?.moveTo(0f, y + icon / 10f, animation)
        items?.get(1)?.moveTo(0f, y - icon, animation)
        items?.get(2)?.moveTo((x1 - w).toFloat() / 2f, 0f, animation)
        items?.get(3)?.moveTo((x1 - w).toFloat(), y, animation)
        items?.get(4)?.moveTo((x1 - w).toFloat(), y - icon, animation)
    }

    fun arrangeItems(animation: Boolean) {
        val x1 = OtherUtils.getScreenShortSide(context) * 72 / 100
        val w = OtherUtils.getScreenShortSide(context) * 24 / 100
        if(items == null) return
        // Any count outside 1 to 8, including an empty list, leaves the views unmoved.
        when (items?.size ?: return) {
            1 -> items!![0].moveTo(
                (x1 - w) / 2f,
                (x1 - w) / 2f,
                animation
            )

            2 -> {
                layoutTwo(animation)
            }

            3 -> {
                layoutThree(animation)
            }

            4 -> {
                layoutThree(animation)
                // Puts the fourth item at the bottom centre, mirroring the top item.
                items!![3].moveTo(
                    (x1 - w) / 2f,
                    CommonUtils.subtractScaledFloat(w.toFloat(), 11f, 10f, x1.toFloat()),
                    animation
                )
            }

            5 -> layoutFive(animation)
            6 -> {
                layoutFive(animation)
                items?.get(5)?.moveTo(
                    (x1 - w).toFloat() / 2f,
                    (x1 - w).toFloat(),
                    animation
                )
            }

            7, 8 -> {
                // Grid of 3 columns, the center cell (index 4) is left empty
                for (i in items!!.indices) {
                    // Index 4 maps to cell 5 (column 2, row 1) and index 7 maps to cell 8 (column
                    // 2, row 2), so with seven items cell 8 also stays empty.
                    var count = i
                    if (i >= 4) {
                        count = i + 1
                    }
                    items!![i].moveTo(w * (count % 3).toFloat(), w * (count / 3).toFloat(), animation)
                }
            }
        }
    }

    fun getArrFav(): ArrayList<ItemFav> {
        val arr = ArrayList<ItemFav>()
        for (item in items ?: return arr) {
            // Each favourite pairs the item's type with its app, which may be the one attached in
            // setFavs.
            arr.add(ItemFav(item.type, item.app))
        }
        return arr
    }

    val arrMode: ArrayList<Int>
        get() {
            val modes = ArrayList<Int>()
            // This returns an empty list when no items have been built.
            for (item in items ?: return modes) {
                modes.add(item.type)
            }
            return modes
        }
}
