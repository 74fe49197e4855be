/*
 * Manages the drop targets laid over a launcher page while an item is dragged, and the cleanup
 * when the drag ends. initDropViews builds a grid of zones plus two edge views, and showDropViews
 * reveals them. onDrag throttles location events into hover or idle callbacks on dragResult, and
 * schedules HoverRunnable when a target is entered. When the drag ends on dropView, it returns the
 * dragged item to a folder or page, rebuilds the org's page flags and indexes, and hides every
 * target again. All work runs through the one handler, which is created on the constructing
 * thread.
 */
package com.pritebex.androidphonelauncherpro.view

import android.os.Handler
import android.view.DragEvent
import android.view.View
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

class MyDragDrop(vOrg: ViewOrg) {
    private val orgView: ViewOrg = vOrg
    private val dropView: View = View(vOrg.getContext())
    private val helperView: View = View(vOrg.getContext())

    /**
     * True when the view most recently entered is dropView; it decides between hover and idle
     * callbacks.
     */
    private var overTarget = false
    /**
     * Counts location events: 0 means the next event reports, and it wraps back to 0 after 15.
     */
    private var dragCounter = 0
    var dragResult: PageDragResult? = null
        private set
    private val hoverRunnable: HoverRunnable = HoverRunnable()
    /**
     * Cancelled on every drag event except location updates.
     */
    val dropRunnable: ViewOrgTask = ViewOrgTask(2, this)
    var pageIndex: Int = 0
    /**
     * Child index in orgView of the first grid zone; it is set once and kept on later calls.
     */
    private var firstIndex: Int = -1
    val dropViews = ArrayList<View>()
    /**
     * Page that was showing when the targets were last revealed.
     */
    private var shownPage: Int = 0
    val handler = Handler()

    init {
        // constructed but never kept
        View(vOrg.getContext())
        shownPage = orgView.pageShow

    }

    fun onDrag(v: View, e: DragEvent) {
        when (e.getAction()) {
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Throttle: the event seen at counter 0 reports, the next 14 only count, and the
                // 15th resets, so one report goes out per 15 location events.
                if (dragCounter == 0) {
                    ++dragCounter
                    if (!overTarget) {
                        if (dragResult != null) dragResult!!.onDragIdle()
                    } else {
                        if (dragResult != null) dragResult!!.onDragHover()

                    }
                } else if (++dragCounter == 15) {
                    dragCounter = 0
                }
                return
            }

            // Empty on purpose, so that ENDED falls through to the shared cleanup below, just as
            // unlisted actions do.
            DragEvent.ACTION_DRAG_ENDED -> {
            }

            DragEvent.ACTION_DRAG_ENTERED -> {
                overTarget = v == dropView
                handler.removeCallbacks(dropRunnable)
                handler.removeCallbacks(hoverRunnable)
                // The first hover or idle report comes 650 ms after entering, and HoverRunnable
                // then repeats every 700 ms until a later event removes it.
                handler.postDelayed(hoverRunnable, 650)
                return
            }

        }
        // Every non-location event stops pending hover and drop work before any cleanup.
        handler.removeCallbacks(dropRunnable)
        handler.removeCallbacks(hoverRunnable)

        // Only the end of a drag on dropView triggers the restore logic and hides the targets.
        if (v == dropView && e.getAction() == DragEvent.ACTION_DRAG_ENDED) {
            if (this.dragResult != null) {
                // The cast expects dragResult to be a ViewOrgDragResult, whose org holds the
                // shared drag state.
                val org = (this.dragResult as ViewOrgDragResult?)!!.org
                org.pendingRefresh = false
                val folder = org.folderView
                // An open folder is attached as a child of org; in that case the drag came from
                // inside the folder.
                if (org.indexOfChild(folder) != -1) {
                    val appView = folder!!.draggedApp as ViewApp

                    val folderView = (folder.folderView)
                    val arrApp = folderView.arrApp
                    val item = appView.apps

                    // Copies the folder view's current app order back into the folder item and
                    // redraws its icon.
                    if (item is ItemFolder) {
                        val itemFolder = item
                        itemFolder.items.clear()
                        itemFolder.items.addAll(arrApp)
                        appView.updateFolderIcon(itemFolder)
                    }

                    // Stops the folder's own hover, scroll and close callbacks so that none fires
                    // after the drop.
                    folder.dragDrop!!.handler.removeCallbacks(folder.dragDrop!!.hoverRunnable)

                    folder.dragDrop!!.handler.removeCallbacks(folder.dragDrop!!.scrollRunnable)

                    folder.dragDrop!!.handler.removeCallbacks(folder.dragDrop!!.closeRunnable)

                    // Converts the folder's start offsets into coordinates relative to the card's
                    // window position, used as the touched app's starting point.
                    var startX = folder.startOffset
                    var startY = folder.endOffset
                    val xy = IntArray(2)

                    folder.card.getLocationInWindow(xy)
                    startX -= xy[0]
                    startY -= xy[1]

                    val touched = folder.folderView.touchedApp

                    // The touched app jumps to the drop point, offset by half its width, and then
                    // animates back over 300 ms to its stored tranX and tranY.
                    if (touched != null) {
                        touched.setTranslationX((startX - touched.getWidth() / 2).toFloat())
                        touched.setTranslationY((startY - touched.getWidth() / 2).toFloat())
                        touched.setVisibility(View.VISIBLE)

                        val x = touched.tranX
                        val y = touched.tranY

                        touched.animate().translationX(x).translationY(y).setDuration(300).start()
                    }

                    // A closed folder sends the dragged view back to where the touch began; an
                    // open one removes it from appsBottom and tells every page.
                    if (!org.animating) {
                        if (!folder.opened) {
                            if (org.currentView != null) {
                                // Put back to its original place
                                org.currentView!!.placeAt(org.touchStartX, org.touchStartY)
                                org.currentView = null
                            }
                        } else {
                            // remove View in folder
                            org.currentView?.let { org.appsBottom.removeAppView(it) }

                            for (view in org.pages) {
                                view!!.onBaseViewRemoved(org.currentView)
                            }

                            org.currentView = null
                        }
                    }
                } else if (!org.animating && org.currentView != null) {
                    // Page-list branch: prunes the dragged view from other pages, places it, then
                    // rebuilds the page state.
                    val indexesToUpdate = org.pageIndexes
                    val pageFlags = org.pageFlags
                    val sus = org.pages

                    for (i in indexesToUpdate.indices) {
                        val target = indexesToUpdate[i]

                        // pageFlags[k-1] belongs to page k, as the rebuild below shows, so this
                        // checks the current page's flag. Page 1 and the current page are never
                        // pruned.
                        if (org.currentPage > 0 && org.currentPage - 1 < pageFlags.size &&
                                target != org.currentPage && pageFlags[org.currentPage - 1] && target != 1) {
                            val viewPlus: View? = sus[target]

                            if (viewPlus is PageAppsView) {
                                val v: PageAppsView
                                v = viewPlus
                                val v0 = v.launcherViews

                                v0.remove(org.currentView!!)

                                v.removeViewAndRefresh(org.currentView!!)
                            }
                        }
                    }

                    // A non-widget item is put back at its touch start while no refresh is
                    // pending; widgets, and any item during a refresh, go through page placement.
                    if (!org.refreshing && org.currentView!!.apps !is ItemWidget) {
                        // Put back to its original place

                        org.currentView!!.placeAt(org.touchStartX, org.touchStartY)
                    } else {
                        var v: View? = sus[org.currentPage]

                        if (v is PageAppsView) {
                            val view = v
                            // The current page keeps the item if it holds fewer than 10 views or
                            // is page 1.
                            if (view.launcherViews.size < 10 || org.currentPage == 1) {
                                org.currentView!!.placeAt(org.touchStartX, org.touchStartY)
                            } else {
                                // Scans pages from 2 up to the second-to-last index and skips any
                                // that are not PageAppsView.
                                var i = 2

                                while (i < sus.size - 1) {
                                    v = sus[i]

                                    if (v is PageAppsView) {
                                        // Both branches below are identical, so an area of 16 is
                                        // treated like any other area.
                                        if (org.currentView!!.apps!!.area == 16) {
                                            // A page is used only if it has fewer than 5 views and
                                            // free space for the item's area; the widget is
                                            // removed by id, then added back to that page.
                                            if (!v.launcherViews.size.let { it < 5 } || !v.hasFreeSpace(org.currentView!!.apps!!.area)) {
                                                // When the last scanned page is also full, a page is
                                                // added and the widget moves to whatever sits at
                                                // size minus 2 afterwards.
                                                if (i == sus.size - 2) {
                                                    //нужно добавить  страницу
                                                    org.addAppsPage()
                                                    v.removeWidgetsById((org.currentView!!.apps as ItemWidget).widgetId)
                                                    if (sus[sus.size - 2] is PageAppsView) {
                                                        (sus[sus.size - 2] as PageAppsView).addWidgetView(org.currentView!!.apps as ItemWidget)
                                                    }

                                                    break
                                                }
                                                i++
                                                continue
                                            } else {
                                                v.removeWidgetsById((org.currentView!!.apps as ItemWidget).widgetId)
                                                v.addWidgetView(org.currentView!!.apps as ItemWidget)
                                            }

                                            break
                                        } else {
                                            if (!v.launcherViews.size.let { it < 5 } || !v.hasFreeSpace(org.currentView!!.apps!!.area)) {
                                                if (i == sus.size - 2) {
                                                    //нужно добавить  страницу
                                                    org.addAppsPage()
                                                    v.removeWidgetsById((org.currentView!!.apps as ItemWidget).widgetId)

                                                    if (sus[sus.size - 2] is PageAppsView) {
                                                        (sus[sus.size - 2] as PageAppsView).addWidgetView(org.currentView!!.apps as ItemWidget)
                                                    }

                                                    break
                                                }
                                                i++
                                                continue
                                            } else {
                                                v.removeWidgetsById((org.currentView!!.apps as ItemWidget).widgetId)
                                                v.addWidgetView(org.currentView!!.apps as ItemWidget)
                                            }

                                            break
                                        }
                                    } else {
                                        i++
                                    }
                                }
                            }
                        }
                    }

                    // The flags and indexes are rebuilt from scratch after every page-list drop,
                    // so stale entries from pruning do not survive.
                    org.startBackgroundTask()
                    org.refreshing = false
                    // Refresh indexesToUpdate list
                    indexesToUpdate.clear()
                    pageFlags.clear()
                    org.highlightIndexes.clear()

                    for (i in 1 until sus.size - 1) {
                        if (sus[i] is PageAppsView) {
                            val view = sus[i] as PageAppsView
                            // A page counts as open if it has room for an area of 1, 4 or 8.
                            // Example: with 5 pages, indexes 1 to 3 fill flags 0 to 2.
                            pageFlags.add(view.hasFreeSpace(1) || view.hasFreeSpace(4) || view.hasFreeSpace(8))
                        } else {
                            pageFlags.add(false)
                        }
                    }

                    for (i in 1 until sus.size - 1) {
                        indexesToUpdate.add(i)
                    }
                } else if (org.currentView != null && org.currentView!!.getParent() != null &&
                        org.currentView!!.apps is ItemApplication) {

                    // Application branch: refreshes every folder in appsBottom and on the pages
                    // that contains this app before putting the view back.
                    val item = org.currentView!!.apps as ItemApplication

                    //refresh folder it contains
                    org.appsBottom!!.refreshFolder(item.packageName, item.className)

                    for (page in org.pages) {
                        if (page is PageAppsView) {
                            page.refreshFolderContaining(org.currentView!!
                                    .apps as ItemApplication)
                        }
                    }


                    // Put back to its original place
                    org.currentView!!.placeAt(org.touchStartX, org.touchStartY)
                }

                // Always cleared afterwards, so the next drag starts with no current view.
                org.currentView = null

                if (folder != null) {
                    folder.viewDrag = (null)
                    folder.folderView.touchedApp = (null)
                }

                org.animating = false
            }

            // Hides both edge views and the whole grid; they stay hidden until showDropViews is
            // called.
            dropView.setVisibility(View.GONE)
            helperView.setVisibility(View.GONE)

            for (i in dropViews) {
                i.setVisibility(View.GONE)
            }
        }
    }

    fun setDragResult(dragResult: PageDragResult) {
        this.dragResult = dragResult
    }

    fun initDropViews(top: Int, row: Int) {
        val org = this.orgView
        val metrics = org.getContext().getResources().getDisplayMetrics()
        // Example for a 1080 px screen: width is 3240, margin is 162, a zone is 86 px wide
        // (2160/25 in integers) and a row is 263.52 px tall.
        val width = metrics.widthPixels * 3
        val margin = (width / 20).toFloat()
        val sizes = MyShare.getSizes(org.getContext())

        // A stored height of zero falls back to the display height, which also avoids dividing by
        // zero below.
        if (sizes[1] == 0) sizes[1] = org.getResources().getDisplayMetrics().heightPixels

        // Example: 1080 by 2400 gives 0.45, which counts as narrow, so the top margin is 7.4%
        // rather than 6.4% of heightOfPage.
        val isNarrow: Boolean = sizes[0].toFloat() / sizes[1] < 0.465f

        val topMargin: Float
        val heightOfPage = metrics.widthPixels
        topMargin = heightOfPage * (if (isNarrow) 7.4f else 6.4f) / 100.0f

        val widthDropZone = heightOfPage * 2 / 25
        val heightCorner = heightOfPage * 24.4f / 100

        // Builds a grid of row by 4 zones, each with listener mode 0. Zones are spaced by zone
        // width plus margin across and by heightCorner down, with 1 px added to each height.
        for (i in 0 until row) {
            for (o in 0..3) {
                val view = View(org.getContext())
                view.setOnDragListener(DragListener(this, 0))
                org.addView(view, widthDropZone, heightCorner.toInt() + 1)
                view.setTranslationX(((widthDropZone + margin) * o).toFloat())
                view.setTranslationY((top + topMargin) + i * heightCorner)
                dropViews.add(view)
                view.setVisibility(View.GONE)
                if (firstIndex == -1) firstIndex = org.indexOfChild(view)
            }
        }

        dropView.setTranslationY((top + topMargin).toFloat())
        helperView.setTranslationY((top + topMargin).toFloat())

        // Edge strip width: 3240 / 50 = 64 px on a 1080 px screen. Both strips span all rows.
        val i = width / 50

        // Removing before adding keeps repeated calls from attaching dropView or helperView twice.
        org.removeView(dropView)
        org.addView(dropView, i, (heightCorner * row).toInt())

        val p = RelativeLayout.LayoutParams(i, (heightCorner * row).toInt())
        // helperView sits at the parent's end edge, while dropView keeps the default start
        // position; the two use listener modes 1 and 2.
        p.addRule(RelativeLayout.ALIGN_PARENT_END)

        org.removeView(helperView)
        org.addView(helperView, p)
        dropView.setOnDragListener(DragListener(this, 1))
        helperView.setOnDragListener(DragListener(this, 2))
        dropView.setVisibility(View.GONE)
        helperView.setVisibility(View.GONE)
    }

    /**
     * Records the shown page and makes the edge views and every grid zone visible for the drag.
     */
    fun showDropViews() {
        shownPage = orgView.pageShow
        dropView.setVisibility(View.VISIBLE)
        helperView.setVisibility(View.VISIBLE)

        for (i in dropViews) {
            i.setVisibility(View.VISIBLE)
        }
    }


    /**
     * Receives throttled feedback: onDragHover while dropView was the last view entered, and
     * onDragIdle otherwise.
     */
    interface PageDragResult {
        fun onDragHover()

        fun onDragIdle()
    }

    private inner class HoverRunnable : Runnable {
        override fun run() {
            if (!overTarget) {
                if (dragResult != null) dragResult!!.onDragIdle()
            } else {
                if (dragResult != null) dragResult!!.onDragHover()

            }
            // Reposts itself, so it repeats every 700 ms until onDrag removes it.
            handler.postDelayed(this, 700)
        }
    }
}
