/*
 * Page of the assistive panel that lays out action items by ID and animates itself toward and away
 * from an anchor point. It reuses ViewHome's item creation and its two-, three- and five-item
 * layouts, but clears only its own item views before laying out again. setPoint stores the anchor,
 * offsets the page from it and shows the items. refreshItems dismisses them and animates the page
 * back to that offset while fading it and shrinking it to a third, so the animation runs only
 * after setPoint has stored a point.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.page

import android.content.ContextWrapper
import android.graphics.Point
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.yandex.div.core.view2.ActionRunnable

class ViewDevice(context: ContextWrapper) : ViewHome(context) {
    /**
     * Last anchor passed to setPoint; it stays null until then, and while it is null refreshItems
     * skips its animation.
     */
    private var point: Point? = null
    var backResult: BackResult? = null
        private set

    /**
     * Rebuilds arrItem from the IDs and places items by count inside a square of 72% of the screen
     * short side, each item 24% of that side; for a short side of 1000 that is 720 and 240. Counts
     * of 0 or above 8 get no placement.
     */
    override fun layoutItems(arrID: List<Number>) {
        val lenghSmall: Int =
            (OtherUtils.getScreenShortSide(context) * 24 / 100)
        val size: Int = (OtherUtils.getScreenShortSide(context) * 72 / 100)
        // Only views that are in arrItem and still children are removed, so other children of this
        // layout stay, unlike the base version, which calls removeAllViews.
        if (arrItem.size > 0) {
            for (item in arrItem) {
                if (indexOfChild(item) != -1) {
                    removeView(item)
                }
            }
        }
        arrItem.clear()
        for (i in arrID.indices) {
            arrItem.add(createItem(arrID[i].toInt()))
        }
        when (arrItem.size) {
            1 -> {
                // One item is centred: (720-240)/2 = 240 on both axes for a short side of 1000.
                arrItem[0].moveTo(
                    (((size - lenghSmall).toFloat() / 2f)),
                    (((size - lenghSmall).toFloat() / 2f)),
                    false
                )
            }

            2 -> {
                layoutTwoItems()
            }

            3 -> {
                layoutThreeItems()
            }

            // Four items add a bottom item to the three-item layout; for a short side of 1000 it
            // lands at (240, 456).
            4 -> {
                layoutThreeItems()
                // bottom item, a tenth of an item size above the lower edge
                arrItem[3].moveTo(
                    (((size - lenghSmall).toFloat() / 2f)),
                    (size.toFloat()) - (lenghSmall.toFloat()) * 11.0f / 10.0f,
                    false
                )
            }

            5 -> {
                layoutFiveItems()
            }

            6 -> {
                layoutFiveItems()
                // The sixth item is centred horizontally and flush with the lower edge, at (240,
                // 480) for a short side of 1000.
                arrItem[5].moveTo(
                    (size - lenghSmall).toFloat() / 2f,
                    (size - lenghSmall).toFloat(),
                    false
                )
            }

            7, 8 -> {
                // 3x3 grid with the centre cell left empty
                for (i in 0..<arrItem.size) {
                    // Indexes from 4 on shift by one to skip the centre cell: i = 4 gives j = 5,
                    // which is column 2, row 1, so the item goes to (480, 240).
                    val j: Int = if (i >= 4) {
                        (i + 1)
                    } else {
                        i
                    }
                    arrItem[i].moveTo(
                        (((j % 3) * lenghSmall).toFloat()),
                        (((j / 3) * lenghSmall).toFloat()),
                        false
                    )
                }
            }
        }
    }

    /**
     * Dismisses every item, then, if an anchor is stored, fades the page and shrinks it to a third
     * over 350 ms while moving it to the same offset setPoint uses, and runs ActionRunnable(19,
     * this) at the end.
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
                .withEndAction(ActionRunnable(19, this))
                .setInterpolator(
                    PathInterpolatorCompat.createPathInterpolator(
                        0.185, 0.64, 0.42, 0.95
                    )
                )
                .start()
        }
    }

    /**
     * A repeat of the same coordinates returns early, so items are not shown again for an
     * unchanged anchor.
     */
    fun setPoint(point: Point) {
        if ((this.point != null) && (this.point!!.x == point.x) && (this.point!!.y == point.y)) {
            return
        }
        this.point = point
        // width is the current laid-out width; before layout it is 0, and the offset then equals
        // the raw point.
        this.translationX =
            (point.x - (width - (width * 24 / 72)) / 2).toFloat()
        this.translationY =
            (point.y - (width - (width * 24 / 72)) / 2).toFloat()
        for (item in arrItem) {
            item.show()
        }
    }

    /**
     * Replaces the back listener exposed through backResult; null clears it.
     */
    fun setBackResult(backResult: BackResult?) {
        this.backResult = backResult
    }

    companion object {
        const val DEFAULT_MODE: Int = 0
    }
}
