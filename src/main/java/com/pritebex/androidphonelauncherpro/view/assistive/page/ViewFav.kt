/*
 * Page of the assistive panel that shows one item per favourite entry, using the same count-based
 * placement and anchor animation as ViewDevice. setFavs builds items of type 0 and hands each
 * non-null app to its item; null entries still take a slot. setPoint stores the anchor, offsets
 * the page from it and shows the items. refreshItems later dismisses them and animates the page
 * back to that offset while fading it and shrinking it to a third. backResult1 holds the back
 * listener set through setBackResult.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.page

import android.content.ContextWrapper
import android.graphics.Point
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.yandex.div.core.view2.ActionRunnable

class ViewFav(context: ContextWrapper) : ViewHome(context) {
    /**
     * Last anchor from setPoint; while it is null, refreshItems only dismisses items and does not
     * animate.
     */
    private var point: Point? = null
    var backResult1: BackResult? = null
        private set

    /**
     * Dismisses each item, then animates the page over 350 ms toward the stored anchor while
     * fading it and scaling it to a third, and runs ActionRunnable(20, this) when the animation
     * ends.
     */
    override fun refreshItems() {
        for (item in arrItem) {
            item.dismiss()
        }
        if (point != null) {
            this.animate().alpha(0.0f).scaleX(0.3333333333333333f).scaleY(0.3333333333333333f)
                .translationX((point!!.x - (width - (width * 24 / 72)) / 2).toFloat())
                .translationY((point!!.y - (width - (width * 24 / 72)) / 2).toFloat())
                .setDuration(350)
                .withEndAction(ActionRunnable(20, this))
                .setInterpolator(
                    PathInterpolatorCompat.createPathInterpolator(
                        0.185, 0.64, 0.42, 0.95
                    )
                )

                .start()
        }
    }

    /**
     * Coordinates equal to the stored anchor return early; otherwise the anchor is stored, the
     * page is offset from it and every current item is shown.
     */
    fun setPoint(point: Point) {
        if ((this.point != null) && (this.point!!.x == point.x) && (this.point!!.y == point.y)) {
            return
        }
        this.point = point
        // Before layout, width is 0 and the offset is the raw point.
        this.translationX =
            (point.x - (width - (width * 24 / 72)) / 2).toFloat()
        this.translationY =
            (point.y - (width - (width * 24 / 72)) / 2).toFloat()
        for (item in arrItem) {
            item.show()
        }
    }

    /**
     * Stores the back listener read through backResult1; null clears it.
     */
    fun setBackResult(backResult: BackResult?) {
        this.backResult1 = backResult
    }

    /**
     * Replaces all items with one per entry of listFav, in list order, and places them by count;
     * for a short side of 1000 the page is 720 and each item 240. An empty list leaves no items,
     * and more than 8 entries are added but not placed.
     */
    fun setFavs(listFav: List<ItemFav?>) {
        val length: Int =
            OtherUtils.getScreenShortSide(
                context
            ) * 24 / 100
        val size: Int = OtherUtils.getScreenShortSide(
            context
        ) * 72 / 100
        // Only item views that are still children are removed, so any other child views stay.
        if (arrItem.size > 0) {
            for (item in arrItem) {
                if (indexOfChild(item) != -1) {
                    removeView(item)
                }
            }
        }
        arrItem.clear()
        for (i in listFav.indices) {
            // createItem adds the view and gives it the current itemClickResult before any app is
            // set.
            val item = createItem(0)
            // keepEmptyLabel is set on every item, whether or not an app follows.
            item.keepEmptyLabel = true
            val app = listFav[i]
            // A null entry still keeps its item, so the entries after it hold their positions.
            if (app != null) {
                item.setApp(app)
            }
            arrItem.add(item)
        }
        when (arrItem.size) {
            1 -> {
                arrItem[0].moveTo(
                    (((size - length).toFloat() / 2f)),
                    (((size - length).toFloat() / 2f)),
                    false
                )
            }

            2 -> {
                layoutTwoItems()
            }

            3 -> {
                layoutThreeItems()
            }

            // For a short side of 1000, the fourth item lands at (240, 456) below the three-item
            // layout.
            4 -> {
                layoutThreeItems()
                // bottom item, a tenth of an item size above the lower edge
                arrItem[3].moveTo(
                    (((size - length).toFloat() / 2f)),
                    (size.toFloat()) - (length.toFloat()) * 11.0f / 10.0f,
                    false
                )
            }

            5 -> {
                layoutFiveItems()
            }

            6 -> {
                layoutFiveItems()
                // The sixth item sits centred and flush with the lower edge, at (240, 480) for a
                // short side of 1000.
                arrItem[5].moveTo(
                    (size - length).toFloat() / 2f,
                    (size - length).toFloat(),
                    false
                )
            }

            7, 8 -> {
                // 3x3 grid with the centre cell left empty
                for (i in 0..<arrItem.size) {
                    // The shift from index 4 skips the centre cell: i = 7 gives j = 8, so the item
                    // goes to (480, 480).
                    val j: Int = if (i >= 4) {
                        (i + 1)
                    } else {
                        i
                    }
                    arrItem[i].moveTo(
                        (((j % 3) * length).toFloat()),
                        (((j / 3) * length).toFloat()),
                        false
                    )
                }
            }
        }
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
