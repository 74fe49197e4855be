/*
 * Keeps a four-column grid of launcher cells in step with the app, folder and widget views on one
 * page, and moves each view to a pixel position computed from the screen width. gridMatrix is
 * indexed [column][row], and each cell holds the area of the item covering it (1, 4, 8 or 16) or 0
 * when free. markCells and clearCells write whole blocks, and placeViewAt, addViewAtFreeSlot and
 * the reflow passes read the grid to choose anchors. A drag sets draggingView through
 * onBaseViewAttached; dropAtIndex then places that view, frees the cells of smaller items and puts
 * them back in launcherViews order, which sortViews keeps largest first. The removal paths run the
 * same free-then-reflow steps, and setRow or setMatrixApp must build the grid before any placement
 * or lookup.
 */
package com.pritebex.androidphonelauncherpro.view.page

import android.content.Context
import android.graphics.Bitmap
import android.view.HapticFeedbackConstants
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppCalendar
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetAnalogClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetBitmap
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetCollectApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetContact
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetWeather
import java.util.Arrays
import java.util.Collections
import kotlin.math.abs

class PageAppsView(context: Context) : PageView(context) {
    /**
     * Column-major occupancy grid: the first index is one of 4 columns and the second is a row. A
     * 2x2 widget anchored at (2,0) writes 4 into [2][0], [3][0], [2][1] and [3][1]. It is
     * lateinit, so every grid method throws until setRow or setMatrixApp has run.
     */
    lateinit var gridMatrix: Array<IntArray>
    /**
     * Set by setupLayout when width divided by height is under 0.465; it raises the top edge from
     * 6.4% to 7.4% of screen width in every position calculation.
     */
    var narrowScreen: Boolean = false
    /**
     * Row count as passed to setRow, not capped, so it can exceed the grid's six-row limit;
     * latestMatrix sizes its result from this value.
     */
    var rowCount = 0
    /**
     * Handed to each view in addViewAtFreeSlot and used for the page-selected and system-widget
     * callbacks; the removal handlers dereference it with !! when a system widget matches.
     */
    var touchResult: ItemTouchResult? = null
    /**
     * Views on this page in placement order; the reflow passes walk it front to back, so earlier
     * entries claim free cells first.
     */
    val launcherViews = ArrayList<BaseView>()
    /**
     * View currently being dragged or dropped; dropAtIndex, swapWidgetWith and placeSmallerItems
     * read it, and placeSmallerItems throws if it is null.
     */
    var draggingView: BaseView? = null

    /**
     * Returns the live list itself, so callers see and cause later changes.
     */
    val arrLauncher: ArrayList<BaseView>
        get() = launcherViews

    /**
     * Same array object as gridMatrix, so writes through it change this page's occupancy.
     */
    val matrixApp: Array<IntArray>
        get() = gridMatrix

    val row: Int
        get() = rowCount

    /**
     * Finishes a removal: the view is detached, then its cells are freed and the remaining items
     * are re-flowed. It expects launcherViews to no longer hold the view, as animateRemove
     * arranges, so the empty check sees the true count.
     */
    fun removeViewAndRefresh(baseView: BaseView) {
        removeView(baseView)
        // When the page has no views left, every cell is freed.
        if (launcherViews.size == 0) {
            // 16 is the largest area, so every occupied value passes the <= test.
            clearCellsUpTo(16)
            return
        }

        // An app view frees every cell whose value is at most its area. Removing a single-cell app
        // therefore clears all single-cell slots, and placeUnplacedItems below packs the remaining
        // single cells again from the top-left.
        if (baseView is ViewApp) {
            clearCellsUpTo(baseView.apps!!.area)
        } else {
            if (baseView.apps is ItemWidget) {
                val itemWidget = baseView.apps as ItemWidget
                // The widget's own block is freed first, then the cells of every smaller item, so
                // placeSmallerItems can repack those items into space that includes the widget's
                // old area.
                clearCells(itemWidget.locationX, itemWidget.locationY, itemWidget.area)
                clearCellsBelow(baseView.apps!!.area)
                // Smaller items are re-flowed; the removed view stands in as the skipped one.
                val dragged = draggingView
                // placeSmallerItems skips draggingView's item, so the old value is restored
                // afterwards and any drag in progress keeps its target.
                draggingView = baseView
                placeSmallerItems(baseView.apps!!.area)
                draggingView = dragged
            }
        }

        // This acts only when the removed item is a single cell; after a widget removal it leaves
        // the grid unchanged.
        placeUnplacedItems(baseView.apps)
    }

    /**
     * The view leaves launcherViews at once, so layout passes that run during the 300 ms shrink
     * already ignore it. Detaching and re-flow wait for the end of the animation.
     */
    fun animateRemove(baseView: BaseView) {
        launcherViews.remove(baseView)
        baseView.reset()

        // A pivot at the centre makes the view shrink towards its middle rather than its top-left
        // corner.
        baseView.pivotX = (baseView.width / 2).toFloat()
        baseView.pivotY = (baseView.height / 2).toFloat()

        baseView.animate()
            .scaleX(0f)
            .scaleY(0f)
            .alpha(0f)
            .setDuration(300)
            .setInterpolator(LinearInterpolator())
            .withEndAction {
                removeViewAndRefresh(
                    baseView
                )
            }
            .start()
    }

    /**
     * Handles a view leaving this page, for example when onBaseViewAttached on another page takes
     * it over. draggingView is cleared first, so even a call for a view that is not a child here
     * ends any drag on this page.
     */
    override fun onBaseViewRemoved(view: BaseView) {
        draggingView = null
        if (indexOfChild(view) == -1) {
            return
        }

        this.removeView(view)
        launcherViews.remove(view)
        if (view is ViewApp) {
            // Same freeing and re-flow as removeViewAndRefresh, except that draggingView ends as
            // null rather than restored.
            clearCellsUpTo(view.apps!!.area)
        } else {
            val itemWidget: ItemWidget? = view.apps as? ItemWidget
            itemWidget?.let {
                clearCells(
                    it.locationX,
                    it.locationY,
                    it.area
                )
                clearCellsBelow(view.apps!!.area)
                draggingView = view
                placeSmallerItems(view.apps!!.area)
                draggingView = null
            }
        }

        placeUnplacedItems(view.apps)
    }


    override fun onBaseViewAttached(view: BaseView) {
        // The attached view becomes the drag target, and it is only given a slot if it is not
        // already a child here; a view dragged in from another page leaves that page first.
        draggingView = view

        if (indexOfChild(view) == -1) {
            (view.parent as? PageAppsView)?.onBaseViewRemoved(view)
            // addViewAtFreeSlot also appends the view to launcherViews and gives it this page's
            // touch callback.
            addViewAtFreeSlot(view)
        }
    }


    /**
     * Places the dragged view at the cell under the finger. index counts cells row by row across
     * four columns, so index 9 means column 1, row 2. With no drag, or a dragged view that is not
     * attached here, nothing happens.
     */
    fun dropAtIndex(index: Int) {
        // For a larger item, an index whose row lies beyond the grid throws from the array access.
        // The drop then ends silently, keeping whatever steps already ran.
        try {
            val viewToMove = draggingView ?: return
            if (indexOfChild(viewToMove) == -1) {
                return
            }
            // Single cell: every single-cell slot is freed, the view is marked at the target, and
            // the other single-cell items are packed around it in list order. Example: index 22 on
            // a six-row grid gives x 2, y 5.
            if (viewToMove.apps!!.area == 1) {
                val newX = index % 4
                val newY = index / 4
                // A row beyond the grid ignores the drop and changes nothing.
                if (newY >= gridMatrix[0].size) {
                    return
                }
                clearCellsUpTo(viewToMove.apps!!.area)
                placeViewAt(newX, newY, viewToMove, false)
                placeUnplacedItems(viewToMove.apps)
                sortViews()
                return
            }

            // 2x2 block: each index set lists the four cells of one quadrant, so the drop snaps to
            // that quadrant's anchor. The anchor is taken only if its cell holds at most 4 (free,
            // a single cell or another 2x2); a larger widget there refuses the drop.
            if (viewToMove.apps!!.area == 4) {
                if (contains(intArrayOf(0, 1, 4, 5), index) && gridMatrix[0][0] <= 4) {
                    // Another 2x2 at the anchor is moved into the dragged view's old spot, and the
                    // old block's cells keep the value 4, now standing for that widget, so they
                    // are not cleared. Otherwise the dragged view's old block is freed.
                    if (gridMatrix[0][0] == 4) {
                        swapWidgetWith(0, 0)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(0, 0, viewToMove, false)
                    // After marking, cells below 4 (all single-cell slots) are freed and their
                    // items are re-flowed around the blocks.
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                if (contains(intArrayOf(2, 3, 6, 7), index) && gridMatrix[2][0] <= 4) {
                    if (gridMatrix[2][0] == 4) {
                        swapWidgetWith(2, 0)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(2, 0, viewToMove, false)
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                if (contains(intArrayOf(8, 9, 12, 13), index) && gridMatrix[0][2] <= 4) {
                    if (gridMatrix[0][2] == 4) {
                        swapWidgetWith(0, 2)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(0, 2, viewToMove, false)
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                if (contains(intArrayOf(10, 11, 14, 15), index) && gridMatrix[2][2] <= 4) {
                    if (gridMatrix[2][2] == 4) {
                        swapWidgetWith(2, 2)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(2, 2, viewToMove, false)
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                // Indices 16 to 23 are rows 4 and 5, so these anchors sit in the fifth and sixth
                // rows.
                if (contains(intArrayOf(16, 17, 20, 21), index) && gridMatrix[0][4] <= 4) {
                    if (gridMatrix[0][4] == 4) {
                        swapWidgetWith(0, 4)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(0, 4, viewToMove, false)
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                if (contains(intArrayOf(18, 19, 22, 23), index) && gridMatrix[2][4] <= 4) {
                    if (gridMatrix[2][4] == 4) {
                        swapWidgetWith(2, 4)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    placeViewAt(2, 4, viewToMove, false)
                    clearCellsBelow(4)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                return
            }

            // 4x2 band: indices 0 to 7 select rows 0 and 1, 8 to 15 rows 2 and 3, and 16 and up
            // rows 4 and 5, always at column 0. A band holding a 16 block refuses the drop, and
            // another 4x2 band is swapped into the old position.
            if (viewToMove.apps!!.area == 8) {
                if (index < 8 && gridMatrix[0][0] <= 8) {
                    if (gridMatrix[0][0] == 8) {
                        swapWidgetWith(0, 0)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    // Freeing cells below 8 removes single cells and 2x2 blocks, which
                    // placeSmallerItems then puts back around the band. Its order relative to
                    // placeViewAt does not matter, because cells of value 8 are untouched.
                    clearCellsBelow(8)
                    placeViewAt(0, 0, viewToMove, false)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }
                if (index >= 8 && index < 16 && gridMatrix[0][2] <= 8) {
                    if (gridMatrix[0][2] == 8) {
                        swapWidgetWith(0, 2)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    clearCellsBelow(8)
                    placeViewAt(0, 2, viewToMove, false)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }

                if (index >= 16 && gridMatrix[0][4] <= 8) {
                    if (gridMatrix[0][4] == 8) {
                        swapWidgetWith(0, 4)
                    } else {
                        clearCells(
                            (viewToMove.apps as ItemWidget).locationX,
                            (viewToMove.apps as ItemWidget).locationY,
                            viewToMove.apps!!.area
                        )
                    }
                    clearCellsBelow(8)
                    placeViewAt(0, 4, viewToMove, false)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }

                return
            }

            // 4x4 block: there is no swap and no occupancy check. The old block is freed, and the
            // new anchor is row 0 for indices below 8 and row 2 for all others, so index 12
            // anchors at row 2 and fills rows 2 to 5.
            if (viewToMove.apps!!.area == 16) {
                clearCells(
                    (viewToMove.apps as ItemWidget).locationX,
                    (viewToMove.apps as ItemWidget).locationY,
                    viewToMove.apps!!.area
                )
                if (index < 8) {
                    // Every item smaller than 16 loses its cells and is placed again by
                    // placeSmallerItems.
                    clearCellsBelow(16)
                    placeViewAt(0, 0, viewToMove, false)
                    placeSmallerItems(viewToMove.apps!!.area)
                    sortViews()
                    return
                }

                clearCellsBelow(16)
                placeViewAt(0, 2, viewToMove, false)
                placeSmallerItems(viewToMove.apps!!.area)
                sortViews()

                return
            }
        } catch (ignored: ArrayIndexOutOfBoundsException) {
        }
    }

    // larger items first, equal sizes ordered by location
    fun sortViews() {
        // The order matters because the reflow passes iterate this list. Areas 1, 8, 4 sort to 8,
        // 4, 1, so bands claim rows before 2x2 blocks and single cells.
        Collections.sort(launcherViews, Comparator { a, b ->
            return@Comparator if (a.apps!!.area == b.apps!!.area) {
                a.loc - b.loc


            } else b.apps!!.area - a.apps!!.area
        })
    }

    /**
     * Removes the app from the first folder whose removeApp returns true and redraws only that
     * folder's view; later folders are not checked. The cast expects folder items to be shown by
     * ViewApp.
     */
    fun refreshFolderContaining(itemApplication: ItemApplication) {
        for (baseView in launcherViews) {
            if (baseView.apps is ItemFolder) {
                val folder = baseView.apps as ItemFolder
                if (folder.removeApp(itemApplication.packageName!!, itemApplication.className)) {
                    (baseView as ViewApp).refreshContent()
                    break
                }
            }
        }
    }

    /**
     * Iterates a copy in reverse because animateRemove removes entries from launcherViews during
     * the loop; every widget with the matching id is animated away.
     */
    fun removeWidgetsById(widgetId: Long) {
        val snapshot = ArrayList(launcherViews)
        for (i in snapshot.indices.reversed()) {
            val app = snapshot[i].apps
            if (app is ItemWidget) {
                if (widgetId == app.widgetId) {
                    animateRemove(snapshot[i])
                }
            }
        }
    }

    /**
     * Packs single-cell items into the first free cells in row order. It acts only when itemIgnore
     * is a single-cell item, and then only on other items of area at most 1; with null or a larger
     * itemIgnore it returns without changes.
     */
    fun placeUnplacedItems(itemIgnore: BaseItem?) {
        // Geometry in pixels from the screen width: column width 23%, row height 24.4%, left
        // margin 4%, and a top margin of 6.4% or 7.4% plus marTop. At width 1080 on a wide screen,
        // cell (1,2) lands at x 291.6 and y 596.16 plus marTop.
        val w: Int = resources.displayMetrics.widthPixels
        val h = if (narrowScreen) 7.4F else 6.4F
        val topEdge = w * h / 100f
        val leftEdge = w * 4 / 100f
        val cellWidth = w * 23 / 100f
        val cellHeight = w * 24.4f / 100f
        for (v in launcherViews) {
            val itemA = v.apps!!
            if (itemIgnore == null) {

            } else {
                if (itemIgnore === itemA) {

                } else {
                    if (itemIgnore.area == 1) {
                        if (itemA.area > itemIgnore.area) {

                        } else {
                            var done = false
                            var y = 0
                            // The scan is row-major, with row y outer and column x inner, so cells
                            // fill left to right before moving down. done is set at the first free
                            // cell, so each item is tried at one cell only, and a block whose
                            // anchor rule rejects that cell is not moved or marked in this pass.
                            while (y < gridMatrix[0].size) {
                                for (x in 0..3) {
                                    if (gridMatrix[x][y] != 0) {

                                    } else {
                                        val xt = x * cellWidth + leftEdge
                                        val yt = y * cellHeight + (marTop + topEdge)
                                        if (itemA.area == 1) {
                                            markCells(x, y, itemA.area)
                                            // Single cells store no location; latestMatrix
                                            // recovers their cell from the view's translation.
                                            v.moveTo(xt, yt, shown)
                                        } else if (itemA.area == 4) {
                                            if (x % 2 == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                                                markCells(x, y, itemA.area)
                                                v.moveTo(xt, yt, shown)
                                                (itemA as ItemWidget).setLocation(x, y)
                                            }

                                        } else if (itemA.area == 8) {
                                            if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                                                markCells(x, y, itemA.area)
                                                v.moveTo(xt, yt, shown)
                                                (itemA as ItemWidget).setLocation(x, y)
                                            }

                                        } else if (itemA.area == 16) {
                                            if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 3) {
                                                markCells(x, y, itemA.area)
                                                v.moveTo(xt, yt, shown)
                                                (itemA as ItemWidget).setLocation(x, y)
                                            }

                                        }

                                        done = true
                                        break
                                    }
                                }
                                if (done) {
                                    break
                                }
                                y++
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Re-places every item whose area is below the given one, skipping draggingView's item, with
     * the same first-free-cell scan as placeUnplacedItems. Callers must free those items' cells
     * beforehand, usually with clearCellsBelow(area), and must set draggingView, which is read
     * with !!.
     */
    fun placeSmallerItems(area: Int) {
        val w: Int = resources.displayMetrics.widthPixels
        val h = if (narrowScreen) 7.4F else 6.4F
        val topEdge = w * h / 100f
        val leftEdge = w * 4 / 100f
        val cellWidth = w * 23 / 100f
        val cellHeight = w * 24.4f / 100f
        for (v in launcherViews) {
            val itemA = v.apps!!
            if (itemA.area >= area) {

            } else {
                if (itemA === draggingView!!.apps) {

                } else {
                    var done = false
                    var y = 0
                    while (y < gridMatrix[0].size) {
                        for (x in 0..3) {
                            if (gridMatrix[x][y] != 0) {

                            } else {
                                val xt = x * cellWidth + leftEdge
                                val yt = y * cellHeight + (marTop + topEdge)
                                if (itemA.area == 1) {
                                    markCells(x, y, itemA.area)
                                    v.moveTo(xt, yt, shown)
                                } else if (itemA.area == 4) {
                                    // A 2x2 needs an even column and row and a row below it; on a
                                    // six-row grid its anchors are rows 0, 2 and 4.
                                    if (x % 2 == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                                        markCells(x, y, itemA.area)
                                        v.moveTo(xt, yt, shown)
                                        (itemA as ItemWidget).setLocation(x, y)
                                    }

                                } else if (itemA.area == 8) {
                                    // A 4x2 band starts at column 0 on an even row with one row
                                    // below it.
                                    if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                                        markCells(x, y, itemA.area)
                                        v.moveTo(xt, yt, shown)
                                        (itemA as ItemWidget).setLocation(x, y)
                                    }

                                } else if (itemA.area == 16) {
                                    // A 4x4 needs three rows below the anchor, so on six rows only
                                    // rows 0 and 2 qualify.
                                    if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 3) {
                                        markCells(x, y, itemA.area)
                                        v.moveTo(xt, yt, shown)
                                        (itemA as ItemWidget).setLocation(x, y)
                                    }

                                }

                                done = true
                                break
                            }
                        }
                        if (done) {
                            break
                        }
                        y++
                    }
                }
            }
        }
    }


    /**
     * Frees the block that an item of the given area covers from anchor (x, y): area 1 frees one
     * cell, 4 a 2x2, 8 a 4x2 band and 16 a 4x4 square. Bands and squares reach x+3, so they need x
     * = 0. A -1 coordinate means the item has no stored location, and the call then does nothing.
     */
    fun clearCells(x: Int, y: Int, area: Int) {
        if (x == -1 || y == -1) {
            return
        }

        gridMatrix[x][y] = 0
        if (area >= 4) {
            gridMatrix[x + 1][y] = 0
            gridMatrix[x][y + 1] = 0
            gridMatrix[x + 1][y + 1] = 0
        }

        if (area >= 8) {
            gridMatrix[x + 2][y + 0] = 0
            gridMatrix[x + 3][y + 0] = 0
            gridMatrix[x + 2][y + 1] = 0
            gridMatrix[x + 3][y + 1] = 0
        }

        if (area >= 16) {
            gridMatrix[x + 0][y + 2] = 0
            gridMatrix[x + 1][y + 2] = 0
            gridMatrix[x + 2][y + 2] = 0
            gridMatrix[x + 3][y + 2] = 0

            gridMatrix[x + 0][y + 3] = 0
            gridMatrix[x + 1][y + 3] = 0
            gridMatrix[x + 2][y + 3] = 0
            gridMatrix[x + 3][y + 3] = 0
        }
    }

    /**
     * Frees every cell whose value is at most area, including cells of that area.
     * clearCellsUpTo(4) frees single cells and 2x2 blocks but keeps bands of 8.
     */
    fun clearCellsUpTo(area: Int) {
        for (x in 0..3) {
            for (y in gridMatrix[x].indices) {
                if (gridMatrix[x][y] <= area) {
                    gridMatrix[x][y] = 0
                }
            }
        }
    }

    /**
     * Strict form: only values below area are freed, so the item's own size class stays marked.
     * clearCellsBelow(4) frees single cells only.
     */
    fun clearCellsBelow(area: Int) {
        for (x in 0..3) {
            for (y in gridMatrix[x].indices) {
                if (gridMatrix[x][y] < area) {
                    gridMatrix[x][y] = 0
                }
            }
        }
    }

    /**
     * Stores the top margin and callback that later placement uses, then sets narrowScreen from
     * the saved screen size, using the display height when the stored height is 0. Example: 1080
     * by 2400 gives 0.45, so narrow; 1080 by 2160 gives 0.5, so not. While the bottom dialog
     * shows, the call changes nothing.
     */
    fun setupLayout(marTop: Int, touchResult: ItemTouchResult?) {
        if (MyShare.isBottomDialogShowing(context)) {
            return
        }

        this.marTop = marTop
        this.touchResult = touchResult
        val wh = MyShare.getSizes(context)
        if (wh[1] == 0) {
            wh[1] = resources.displayMetrics.heightPixels
        }

        narrowScreen = wh[0].toFloat() / wh[1] < 0.465f
    }

    /**
     * Writes area into each cell of the block anchored at (x, y), with the same shapes as
     * clearCells. Callers check anchors first, since a band or square off column 0 indexes past
     * the four columns.
     */
    fun markCells(x: Int, y: Int, area: Int) {
        gridMatrix[x][y] = area
        if (area >= 4) {
            gridMatrix[x + 1][y] = area
            gridMatrix[x][y + 1] = area
            gridMatrix[x + 1][y + 1] = area
        }

        if (area >= 8) {
            gridMatrix[x + 2][y + 0] = area
            gridMatrix[x + 3][y + 0] = area
            gridMatrix[x + 2][y + 1] = area
            gridMatrix[x + 3][y + 1] = area
        }

        if (area >= 16) {
            gridMatrix[x + 0][y + 2] = area
            gridMatrix[x + 1][y + 2] = area
            gridMatrix[x + 2][y + 2] = area
            gridMatrix[x + 3][y + 2] = area

            gridMatrix[x + 0][y + 3] = area
            gridMatrix[x + 1][y + 3] = area
            gridMatrix[x + 2][y + 3] = area
            gridMatrix[x + 3][y + 3] = area
        }
    }

    /**
     * Marks the block and moves the view to the pixel position of (x, y). When addView is true it
     * first attaches the view, sized as the block's cell count times the cell size. It returns
     * false and changes nothing when a block's anchor rule fails; single cells are always
     * accepted. Widgets also get their location stored for later swaps and for latestMatrix.
     */
    fun placeViewAt(x: Int, y: Int, baseView: BaseView, addView: Boolean): Boolean {
        val w: Int = resources.displayMetrics.widthPixels
        val h = if (narrowScreen) 7.4F else 6.4F
        val cellWidth = w * 23 / 100F
        val cellHeight = w * 24.4F / 100F
        val ixt = x * cellWidth + w * 4 / 100f
        val iyt = y * cellHeight + CommonUtils.scaleThenOffsetFloat(
            w.toFloat(), h, 100f, marTop.toFloat()
        )
        val app = baseView.apps!!
        if (app.area == 1) {
            markCells(x, y, app.area)
            if (addView) {
                // cellWidth and cellHeight are truncated before multiplying, so at width 1080 a
                // 2x2 view is 248*2 = 496 by 263*2 = 526 pixels.
                attachView(this, baseView, cellWidth.toInt(), cellHeight.toInt())
            }
            baseView.moveTo(ixt, iyt, false)
            return true
        } else if (app.area == 4) {
            if (x % 2 == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                markCells(x, y, app.area)
                if (addView) {
                    attachView(
                        this,
                        baseView,
                        cellWidth.toInt() * 2,
                        cellHeight.toInt() * 2
                    )
                }
                baseView.moveTo(ixt, iyt, false)
                (baseView.apps as ItemWidget).setLocation(x, y)

                return true
            }
        } else if (app.area == 8) {
            if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 1) {
                markCells(x, y, app.area)
                if (addView) {
                    attachView(
                        this,
                        baseView,
                        cellWidth.toInt() * 4,
                        cellHeight.toInt() * 2
                    )
                }
                baseView.moveTo(ixt, iyt, false)
                (baseView.apps as ItemWidget).setLocation(x, y)

                return true
            }
        } else if (app.area == 16) {
            if (x == 0 && y % 2 == 0 && y < gridMatrix[0].size - 3) {
                markCells(x, y, app.area)
                if (addView) {
                    attachView(
                        this,
                        baseView,
                        cellWidth.toInt() * 4,
                        cellHeight.toInt() * 4
                    )
                }
                baseView.moveTo(ixt, iyt, false)
                (baseView.apps as ItemWidget).setLocation(x, y)

                return true
            }
        }

        return false
    }

    override fun scrollToPageWithEffect(target: Int, ef: Int, duration: Int) {
        // With three pages or fewer the scroll is skipped entirely, and the super call always gets
        // duration 1 rather than the passed value. In ring status, views start ringing when the
        // target is within one page of the current one and reset otherwise.
        if (pageCount <= 3) {
            return
        }
        super.scrollToPageWithEffect(target, ef, 1)
        if (statusView != StatusView.RING) {
            return
        }

        // snapshot is the same list as launcherViews, not a copy.
        val snapshot = launcherViews
        if (abs((target - currentPage).toDouble()) < 2.0) {
            for (v in snapshot) {
                v.startRing()
            }
        } else {
            for (v in snapshot) {
                v.reset()
            }
        }
    }

    /**
     * Refreshes each view's badge, with the theme-launcher flag read once for the whole pass.
     */
    override fun onPageVisible() {
        val snapshot = launcherViews
        val ic = MyShare.isThemeLauncher(context)
        for (v in snapshot) {
            v.updateBadge(ic)
        }
    }

    /**
     * Reacts to an app identified by package and class. Matching app views are animated away, a
     * matching entry is removed from each folder, and system widgets of that package are reported
     * through touchResult and removed. The copy and the reverse loop keep indices valid while
     * animateRemove edits launcherViews.
     */
    override fun onPairReceived(packageName: String, className: String) {
        val snapshot = ArrayList(launcherViews)
        for (i in snapshot.indices.reversed()) {
            val app = snapshot[i].apps
            if (app is ItemApplication) {
                if (packageName == app.packageName && className == app.className) {
                    animateRemove(
                        snapshot[i]
                    )
                }
            } else if (app is ItemFolder) {
                val viewApp = snapshot[i] as ViewApp
                val folder = viewApp.apps as ItemFolder
                val items = folder.items
                for (j in items.indices) {
                    if ((packageName == (items[j] as ItemApplication).packageName) && (className == (items[j] as ItemApplication).className)) {
                        // The removal inside the index loop is followed by break, so at most one
                        // entry leaves each folder per call.
                        items.removeAt(j)
                        if (items.size > 1) {
                            viewApp.updateFolderIcon(viewApp.apps as ItemFolder)
                        } else if (items.size == 1) {
                            val isSystem = (items[0] as ItemApplication).isSystem
                            viewApp.setItem(items[0], false)
                            viewApp.playEntryAnimation()
                            if (isSystem && viewApp.status == StatusView.RING) {
                                viewApp.hideBadge()
                            }
                        }
                        break
                    }
                }
            } else if (app is ItemWidgetSystem) {
                if (app.packageName == packageName) {
                    // widgetId is narrowed from Long to Int for this callback, keeping only its
                    // low 32 bits.
                    touchResult!!.onPageSelected(app.widgetId.toInt())
                    animateRemove(
                        snapshot[i]
                    )
                }
            }
        }
    }

    /**
     * Scroll events are ignored while the bottom dialog shows or when there are three pages or
     * fewer; otherwise the base class handles them.
     */
    override fun onPageScrolled(v: Float, n: Int) {
        if (MyShare.isBottomDialogShowing(context)) {
            return
        }
        if (pageCount <= 3) {
            return
        }
        super.onPageScrolled(v, n)
    }

    /**
     * Forces the shown state on and tells every view so, without the filter animation of setShown.
     */
    override fun onDestroyView() {
        shown = true
        val snapshot = launcherViews
        for (v in snapshot) {
            v.onEditChanged(true)
        }
    }

    /**
     * Stores the shown flag and passes it to every view. App views whose package name contains a
     * non-empty filter, compared case-sensitively, also zoom in from nine times their size and
     * zero alpha to normal over 450 ms.
     */
    override fun setShown(filter: String?, b: Boolean) {
        this.shown = b
        val snapshot = launcherViews
        for (v in snapshot) {
            v.onEditChanged(b)
            if (v is ViewApp && filter != null && filter.isNotEmpty()) {
                val app = (v.apps) ?: continue
                if (app is ItemApplication) {
                    if (app.packageName!!.contains(filter, false)) {

                        val oi =
                            PathInterpolatorCompat.createPathInterpolator(0.065, 0.505, 0.33, 1.00)
                        v.setAlpha(0f)
                        v.setScaleX(9f)
                        v.setScaleY(9f)
                        v.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(450)
                            .setInterpolator(oi)
                            .start()
                    }
                }
            }
        }
    }

    /**
     * Same removal logic as onPairReceived, keyed on the package name alone: every app view,
     * folder entry and system widget whose package equals filter exactly is removed.
     */
    override fun onTextChanged(filter: String) {
        val snapshot = ArrayList(launcherViews)
        for (i in snapshot.indices.reversed()) {
            val app = snapshot[i].apps
            if (app is ItemApplication) {
                if (filter == app.packageName) {
                    animateRemove(snapshot[i])
                }
            } else if (app is ItemFolder) {
                val viewApp = snapshot[i] as ViewApp
                val folder = viewApp.apps as ItemFolder
                val items = folder.items
                for (j in items.indices) {
                    if (filter == (items[j] as ItemApplication).packageName) {
                        items.removeAt(j)
                        if (items.size > 1) {
                            viewApp.updateFolderIcon(viewApp.apps as ItemFolder)
                        } else if (items.size == 1) {
                            val isSystem = (items[0] as ItemApplication).isSystem
                            viewApp.setItem(items[0], false)
                            viewApp.playEntryAnimation()
                            if (isSystem && viewApp.status == StatusView.RING) {
                                viewApp.hideBadge()
                            }
                        }
                        break
                    }
                }
            } else if (app is ItemWidgetSystem) {
                if (app.packageName == filter) {
                    touchResult!!.onPageSelected(app.widgetId.toInt())
                    animateRemove(snapshot[i])
                }
            }
        }
    }

    /**
     * Widget views reset when the page is hidden; app views are left alone.
     */
    override fun onPageHidden() {
        val snapshot = launcherViews
        for (v in snapshot) {
            if (v is ViewWidget) {
                v.onReset()
            }
        }
    }

    /**
     * Builds the view type for an item. Apps with appIconChange 1 or 2 get the clock or calendar
     * app view, other apps and unknown items a plain ViewApp, and widgets a generic ViewWidget.
     * The view goes on the page only when hasFreeSpace finds room; otherwise it is returned
     * without being attached or listed in launcherViews.
     */
    fun createView(item: BaseItem): BaseView {
        var v: BaseView? = null
        if (item is ItemApplication) {
            val iat = item.appIconChange
            if (iat == 1) {
                v = ViewAppClock(context)
            } else if (iat == 2) {
                v = ViewAppCalendar(context)
            } else {
                v = ViewApp(
                    context
                )
            }
        } else if (item is ItemWidget) {
            v = ViewWidget(context)
        }

        if (v == null) {
            v = ViewApp(context)
        }
        v.setItem(item, false)
        val labelColor = MyShare.getLabelColor(context)
        v.label.setTextColor(labelColor)
        if (hasFreeSpace(item.area)) {
            addViewAtFreeSlot(v)
        }

        return v
    }

    /**
     * Adopts the given grid object itself, or builds an empty 4 by rowCount grid when given null,
     * then frees all single-cell slots. placeUnplacedItems with null changes nothing, so those
     * slots stay free until views are placed again.
     */
    fun setMatrixApp(matrixApp: Array<IntArray>?) {
        if (matrixApp == null) {
            gridMatrix = Array(4) { IntArray(rowCount) }
        } else {
            gridMatrix = matrixApp
        }

        clearCellsUpTo(1)
        placeUnplacedItems(null)
    }

    /**
     * Row counts above 6 are capped for the grid while rowCount keeps the requested value:
     * setRow(8) gives a 4 by 6 grid with rowCount 8. Any earlier occupancy is discarded.
     */
    fun setRow(row: Int) {
        rowCount = row
        var th = row
        if (row > 6) {
            th = 6
        }
        gridMatrix = Array(4) { IntArray(th) }
    }

    /**
     * Each view's onCleared runs on resume, in list order.
     */
    override fun onResume() {
        for (i in launcherViews.indices) {
            launcherViews[i].onCleared()
        }
    }

    /**
     * Of all views, only weather widgets are reset on pause.
     */
    override fun onPause() {
        for (i in launcherViews.indices) {
            val view = launcherViews[i]
            if (view is ViewWidgetWeather) {
                view.onReset()
            }
        }
    }

    /**
     * Default status stops ringing on every view; ring status starts it only when the target page
     * is within one page of the current one.
     */
    override fun setStatus1(status: StatusView) {
        super.setStatus1(status)
        if (status == StatusView.DEFAULT) {
            for (v in launcherViews) {
                v.reset()
            }
        } else if (status == StatusView.RING) {
            if (Math.abs((targetPage - currentPage).toDouble()) < 2.0) {
                for (v in launcherViews) {
                    v.startRing()
                }
            }
        }

    }

    /**
     * Adds the view to launcherViews, then searches for an anchor that fits its block size.
     * Widgets are placed by placeViewAt at that anchor; other views take the first cell, row by
     * row, where placeViewAt succeeds. The view stays listed even if no placement succeeds.
     */
    fun addViewAtFreeSlot(baseView: BaseView) {
        baseView.setItemTouchResult(touchResult)
        launcherViews.add(baseView)

        // first free block matching the widget size; defaults to the top-left cell
        var x = 0
        var y = 0
        val area = baseView.apps!!.area
        if (area == 4) {
            var bre = false
            var ye = 0
            // Rows are tried two at a time, with columns 0 and 2 in each; with a 2x2 already at
            // (0,0), the next free anchor is (2,0).
            while (ye < gridMatrix[0].size - 1 && !bre) {
                for (j in 0..1) {
                    val xe = j * 2
                    if (xe >= gridMatrix.size || ye >= gridMatrix[0].size || gridMatrix[xe][ye] != 0 || xe + 1 >= gridMatrix.size || gridMatrix[xe + 1][ye] != 0) {
                        continue
                    }

                    if (ye + 1 >= gridMatrix[0].size || gridMatrix[xe][ye + 1] != 0 || gridMatrix[xe + 1][ye + 1] != 0) {
                        continue
                    }

                    bre = true
                    x = xe
                    y = ye
                    break
                }
                ye += 2
            }
        } else if (area == 8) {
            var ye = 0
            // A band needs all four columns free in two rows, at anchor rows 0, 2 and 4.
            out@ while (ye < gridMatrix[0].size - 1) {
                if (gridMatrix.size < 4) {
                    break
                }

                if (ye >= gridMatrix[0].size || gridMatrix[0][ye] != 0 || gridMatrix[1][ye] != 0 || gridMatrix[2][ye] != 0 || gridMatrix[3][ye] != 0 || ye + 1 >= gridMatrix[0].size || gridMatrix[0][ye + 1] != 0 || gridMatrix[1][ye + 1] != 0 || gridMatrix[2][ye + 1] != 0 || gridMatrix[3][ye + 1] != 0) {

                } else {
                    x = 0
                    y = ye
                    break@out
                }
                ye += 2
            }
        } else {
            // This branch covers every other area, single cells included, and looks for a free
            // full-width four-row square at row 0 or 2. For non-widget views its result is not
            // used.
            out@ for (ye in 0..2 step 2) {
                if (gridMatrix.size < 4) {
                    continue
                }
                var free = true
                for (k in 0..3) {
                    if (ye + k >= gridMatrix[0].size || gridMatrix[0][ye + k] != 0 || gridMatrix[1][ye + k] != 0 || gridMatrix[2][ye + k] != 0 || gridMatrix[3][ye + k] != 0) {
                        free = false
                        break
                    }
                }
                if (free) {
                    x = 0
                    y = ye
                    break@out
                }
            }
        }

        if (baseView is ViewWidget) {
            placeViewAt(x, y, baseView, true)
        } else {
            // Single cells accept any free cell, so for them this loop stops at the first zero
            // found.
            Loop@ for (y in gridMatrix[0].indices) {
                for (x in 0..3) {
                    val b = gridMatrix[x][y] == 0
                    if (b) {
                        if (placeViewAt(x, y, baseView, true)) {
                            break@Loop
                        }
                    }
                }
            }
        }
    }

    /**
     * Chooses the view class for a widget item; calendar, battery, photo, color clock, countdown
     * and day counter widgets share the bitmap view. It returns true whenever hasFreeSpace found
     * room, whether or not a view class matched.
     */
    fun addWidgetView(item: ItemWidget): Boolean {
        if (hasFreeSpace(item.area)) {
            var v: ViewWidget? = null
            if (item is ItemWidgetCalendar
                || item is ItemWidgetBattery || item is ItemWidgetPhoto
                || item is ItemWidgetColorClock || item is ItemWidgetCountdown
                || item is ItemWidgetDayCounter
            ) {
                v = ViewWidgetBitmap(context)
            } else if (item is ItemWidgetClock) {
                v = ViewWidgetClock(context)
            } else if (item is ItemWidgetWeather) {
                v = ViewWidgetWeather(context)
            } else if (item is ItemWidgetSystem) {
                v =
                    ViewWidgetSystem(context)
            } else if (item is ItemWidgetContact) {
                v = ViewWidgetContact(context)
            } else if (item is ItemWidgetCollectApp) {
                v =
                    ViewWidgetCollectApp(context)
            } else if (item is ItemWidgetAnalog) {
                v = ViewWidgetAnalogClock(context)
            }
            if (v != null) {
                v.setItem(item, false)
                v.onEditChanged(true)
                addViewAtFreeSlot(v)
                // Long-press haptic feedback signals the added widget. A system widget is also
                // reported to touchResult, and any exception from that callback is discarded.
                this.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                if (item is ItemWidgetSystem) {
                    try {
                        touchResult?.onSystemWidgetTouched((v as ViewWidgetSystem))
                    } catch (ignored: Exception) {
                    }
                }
            }
            return true
        }

        return false
    }

    /**
     * Only folders on a page within one page of the target get the blurred background; each
     * receives the same bitmap together with page index, page count, offset and position.
     */
    fun updateFolderBitmap(bm: Bitmap, offset: Float, position: Int) {
        if (Math.abs((currentPage - targetPage).toDouble()) < 2.0) {
            val snapshot = launcherViews
            for (v in snapshot) {
                if (v is ViewApp) {
                    if (v.apps is ItemFolder) {
                        v.drawBlurredBackground(
                            bm,
                            currentPage,
                            pageCount,
                            offset,
                            position
                        )
                    }
                }
            }
        }
    }

    /**
     * Moves the widget anchored at (x, y) to the dragged widget's old location and screen
     * position, reading both from draggingView before that view is placed. The grid is not changed
     * here: the two blocks have the same area, so the cell values stay correct. Only the first
     * widget found at that anchor moves.
     */
    fun swapWidgetWith(x: Int, y: Int) {
        val xCurrent = (draggingView!!.apps as ItemWidget).locationX
        val yCurrent = (draggingView!!.apps as ItemWidget).locationY
        val snapshot = launcherViews
        for (v in snapshot) {
            if (v.apps is ItemWidget) {
                val widget = v.apps as ItemWidget
                if (widget.locationX == x && widget.locationY == y) {
                    widget.setLocation(xCurrent, yCurrent)
                    v.moveTo(draggingView!!.tranX, draggingView!!.tranY, true)
                    return
                }
            }
        }
    }

    /**
     * Tests whether a block of the given area fits at the anchors used elsewhere. Here row holds
     * the column count (4) and col the row count, while indices stay [column][row]. On six rows,
     * area 16 tries anchors at rows 0 and 2; a grid under four rows gives an empty range and
     * false. Areas other than 1, 4, 8 and 16 give false.
     */
    fun hasFreeSpace(area: Int): Boolean {
        val row = gridMatrix.size
        val col = gridMatrix[0].size
        if (area == 1) {
            for (y in 0..<row) {
                for (x in 0..<col) {
                    val b = gridMatrix[y][x] == 0
                    if (b) {
                        return true
                    }
                }
            }


            return false
        }

        // Blocks are only looked for at the anchors addViewAtFreeSlot places them at.
        if (area == 4) {
            // The first index steps over columns 0 and 2, the second over rows 0, 2 and 4.
            for (y in 0..<row - 1 step 2) {
                for (x in 0..<col - 1 step 2) {
                    if ((gridMatrix[y][x] == 0) && (gridMatrix[y][x + 1] == 0) && (gridMatrix[y + 1][x] == 0) && (gridMatrix[y + 1][x + 1] == 0)) {
                        return true
                    }
                }
            }
        } else if (area == 8) {
            // four columns (first index) by two rows, the block addViewAtFreeSlot fills
            for (y in 0..<col - 1 step 2) {
                for (x in 0..<row - 3) {
                    if ((0..3).all { gridMatrix[x + it][y] == 0 && gridMatrix[x + it][y + 1] == 0 }) {
                        return true
                    }
                }
            }
        } else if (area == 16) {
            for (y in 0..<row - 3) {
                for (x in 0..minOf(2, col - 4) step 2) {
                    var ee = true
                    for (r in 0..3) {
                        if (!ee) {
                            break
                        }
                        for (c in 0..3) {
                            if (!ee) {
                                break
                            }
                            if (gridMatrix[y + r][x + c] != 0) {
                                ee = false
                            }
                        }
                    }
                    if (ee) {
                        return true
                    }
                }
            }
        }

        return false
    }

    fun isEmptyPage(): Boolean {
        return launcherViews.size == 0
    }

    /**
     * Counts free cells; a 4 by 6 grid holding one 2x2 widget gives 24 - 4 = 20.
     */
    fun getEmptyBox(): Int {
        var s = 0
        for (x in 0..3) {
            for (y in gridMatrix[x].indices) {
                if (gridMatrix[x][y] == 0) {
                    s++
                }
            }
        }
        return s
    }

    /**
     * Rebuilds occupancy from the views rather than from gridMatrix, sized 4 by rowCount. Widgets
     * use their stored location and applications derive their cell from translation. Items of
     * neither type keep -1 and are left out, and spans are clipped to four columns and rowCount
     * rows.
     */
    val latestMatrix: Array<IntArray>
        get() {
            val temp = Array(4) { IntArray(rowCount) }
            for (i in 0..3) {
                Arrays.fill(temp[i], 0)
            }

            for (v in launcherViews) {
                var x = -1
                var y = -1

                val itemV = v.apps!!
                val a = itemV.area

                if (itemV is ItemWidget) {
                    x = itemV.locationX
                    y = itemV.locationY
                } else if (itemV is ItemApplication) {
                    val w: Int = resources.displayMetrics.widthPixels
                    val h = w * 24.4f / 100f
                    val cellWidth = w * 23 / 100f
                    // The left margin is not subtracted; truncation absorbs it because it is
                    // smaller than a column. At width 1080, translationX 540.0 gives 540 / 248.4 =
                    // 2.17, so column 2. The row works the same way: translationY minus marTop is
                    // the row times 263.52 plus the 69.12 top edge, which truncates to the row.
                    x = (v.translationX / cellWidth).toInt()
                    y = ((v.translationY - marTop) / h).toInt()
                }


                if (x != -1 && y != -1) {
                    for (i in 0..<itemV.spanX) {
                        for (j in 0..<itemV.spanY) {
                            if (x + i < 4 && y + j < rowCount) {
                                temp[x + i][y + j] = a
                            }
                        }
                    }
                }
            }

            return temp
        }

    companion object {
        /**
         * Detaches the view from any current parent, since ViewGroup.addView rejects a child that
         * already has one, then adds it to the page at the given width and height.
         */
        fun attachView(pageView: PageAppsView, baseView: BaseView, w: Int, h: Int) {
            if (baseView.parent != null) {
                (baseView.parent as ViewGroup).removeView(baseView)
            }
            pageView.addView(baseView, w, h)
        }

        /**
         * Linear search, used for dropAtIndex's quadrant index sets.
         */
        fun contains(arr: IntArray, what: Int): Boolean {
            for (i in arr) {
                if (what == i) {
                    return true
                }
            }
            return false
        }

        const val sortBase: Int = 0
    }
}
