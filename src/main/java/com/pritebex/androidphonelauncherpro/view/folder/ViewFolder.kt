/*
 * Shows a folder's apps as horizontally sliding pages of nine, moves them with swipe gestures and
 * switches between a DEFAULT and a RING state. A touch on an icon reaches FolderItemTouchResult,
 * which records touchedApp. The swipe listener installed in init then calls FolderTouchResult,
 * which reads that app to choose between item callbacks and status changes. Pages are placed only
 * by translationX relative to currentPage. setApps, setStatus, removeEmptyFolder and the swipe
 * handlers update currentPage and the page list before calling slideToPage or animatePages, and
 * they keep the dot pager in step with the page count.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import android.view.HapticFeedbackConstants
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.ViewDotPager
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem
import kotlin.math.abs

class ViewFolder(activity: HomeActivity) : RelativeLayout(activity) {
    /**
     * Icon picked by the last onIconClicked; null means the gesture began on empty space. It is
     * cleared by onHold and by any drag.
     */
    var touchedApp: ViewApp? = null
    var dotPager: ViewDotPager? = null
    /**
     * Last drag distance from onDrag, used to scale the duration of the settle animation that
     * follows.
     */
    private var dragOffset = 0f
    var folders = ArrayList<PageAppFolder>()
    private val itemTouchResult = FolderItemTouchResult(this)
    val touchResult = FolderTouchResult(this)
    /**
     * Page travel distance, set in init to 85.7% of screen width; used for off-screen placement
     * and to scale animation durations.
     */
    private val folderWidth: Float?
    var currentPage = 0
    @JvmField
    var status: StatusView? = null
    /**
     * Settle animation length worked out by the swipe handlers; animatePages raises anything under
     * 200 to 200.
     */
    var animDuration = 0
    var itemList: ArrayList<*>? = null
    var showFolder: ViewShowFolder? = null
    var folderResult: FolderResult? = null

    /**
     * Entering RING appends an empty page off-screen to the right and restarts every icon's ring
     * animation. Any other status deletes pages left empty and resets the icons.
     */
    fun setStatus(status: StatusView) {
        this.status = status
        if (status == StatusView.RING) {
            val folder = PageAppFolder(context)
            folder.itemTouchResult = itemTouchResult
            addView(folder, -1, -1)
            folders.add(folder)
            folder.translationX = folderWidth!!
            // Re-slide all pages because the count has grown.
            for (i in folders.indices) folders[i]
                .slideToPage(i, folders.size, currentPage)
            if (dotPager == null) {
                dotPager = ViewDotPager(context)
                val lp =
                    LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        context.resources.displayMetrics.widthPixels * 10 / 100
                    )
                lp.addRule(ALIGN_PARENT_BOTTOM)
                addView(dotPager, lp)
            }
            // Redraw the dots for the new count, e.g. two pages of apps plus the empty one gives
            // three dots.
            if (dotPager != null) dotPager!!.createDots(currentPage, folders.size)
        } else removeEmptyFolder()
        for (folder in folders) {
            for (view in folder.apps) {
                if (status == StatusView.RING) {
                    view.startRing()
                } else {
                    view.reset()
                }
            }
        }
    }

    companion object {
        const val defaultPage = 0
    }

    interface TouchResult

    /**
     * Rebuilds all pages from scratch, so old pages and the dot pager are removed first and
     * nothing stays attached twice.
     */
    fun setApps(itemList: ArrayList<ItemApplication>) {
        if (dotPager != null) {
            if (indexOfChild(dotPager) != -1) {
                removeView(dotPager)
            }
        }

        if (folders.size > 0) {
            for (view in folders) {
                removeView(view)
            }
            folders.clear()
        }

        for (i in itemList.indices) {
            // each page holds nine apps
            if (i % 9 == 0) {
                val folder = PageAppFolder(context)
                folder.itemTouchResult = itemTouchResult
                addView(folder, -1, -1)
                folders.add(folder)
                // Pages after currentPage start one folderWidth to the right and pages before it
                // one to the left; the current page keeps translation 0. Example: 20 apps with
                // currentPage 1 gives pages 0, 1 and 2 at -w, 0 and +w.
                if (folders.size - 1 > currentPage)
                    folder.translationX = folderWidth!!
                else if (folders.size - 1 < currentPage) folder.translationX = -folderWidth!!
            }
            // Without a status no app views are added, although the page for this index has
            // already been created.
            if (status == null) continue
            val lastPage = folders[folders.size - 1]
            lastPage.addAppWithStatus(itemList[i], lastPage.createAppView(itemList[i]), status!!)
        }
        // RING keeps one extra empty page at the end, as setStatus does.
        if (status == StatusView.RING) {
            val folder = PageAppFolder(context)
            folder.itemTouchResult = itemTouchResult
            addView(folder, -1, -1)
            folders.add(folder)
            folder.translationX = folderWidth!!
        }
        // Dot pager height is 10% of screen width; a single page gets no pager.
        if (folders.size > 1) {
            dotPager = ViewDotPager(context)
            val lp =
                LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    context.resources.displayMetrics.widthPixels * 10 / 100
                )
            lp.addRule(ALIGN_PARENT_BOTTOM)
            addView(dotPager, lp)
            dotPager!!.createDots(currentPage, folders.size)
        } else dotPager = null
        // Clamps after apps shrink. With no apps outside RING, folders is empty and currentPage
        // stays at 0.
        if (currentPage >= folders.size) {
            currentPage = maxOf(folders.size - 1, 0)
            if (dotPager != null) dotPager!!.setPageShowFolder(currentPage)
        }
        for (i in folders.indices) {
            folders[i].slideToPage(i, folders.size, currentPage)
        }
    }

    /**
     * Moves every page to its slot around currentPage.
     */
    fun animatePages() {
        if (dotPager != null) dotPager!!.setPageShowFolder(currentPage)
        for (child in folders) {
            val f = currentPage
            var p = animDuration
            // Durations below 200 are raised to 200.
            if (animDuration < 200) p = 200
            val animator = child.animate()
            val w = child.resources.displayMetrics.widthPixels
            // Pages two or more away jump to the side they belong on, and only if they are not
            // already about a screen width away; e.g. with currentPage 3, page 0 goes to -w. These
            // moves use screen width, not folderWidth.
            if (abs(child.targetPage - f) > 1) {
                if (abs(child.translationX) < w - 1) {
                    if (child.targetPage < f) animator.translationX(-w.toFloat()) else animator.translationX(
                        w.toFloat()
                    )
                }
            } else {
                // The previous, current and next pages go to -w, 0 and +w.
                if (child.targetPage == f - 1) animator.translationX(-w.toFloat()) else if (child.targetPage == f) animator.translationX(
                    0f
                ) else if (child.targetPage == f + 1) animator.translationX(w.toFloat())
            }
            animator.setDuration(p.toLong())
                .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.35, 0.525, 0.45, 0.875))
                .start()
        }
    }

    /**
     * Removes the first empty page, then fixes positions and dots and recurses to find the next
     * one. Returning right after the recursive call keeps the loop from advancing its iterator
     * over a list it has just changed.
     */
    fun removeEmptyFolder() {
        for (item in folders) {
            if (item.apps.size == 0) {
                folders.remove(item)
                removeView(item)
                for (i in folders.indices) {
                    folders[i].slideToPage(i, folders.size, currentPage)
                }
                // If the removed page was the last one and was current, currentPage now points
                // past the end, so a right swipe steps back one page.
                if (currentPage == folders.size) {
                    touchResult.onSwipeRight()
                }
                if (folders.size > 1) {
                    if (dotPager != null) {
                        dotPager!!.createDots(currentPage, folders.size)
                    }
                } else {
                    // With one page or none, the pager is detached and dropped.
                    if (dotPager != null) {
                        if (indexOfChild(dotPager) != -1) {
                            removeView(dotPager)
                        }
                    }
                    dotPager = null
                }
                removeEmptyFolder()
                return
            }
        }
    }

    val viewAppTouch: ViewApp?
        get() = touchedApp

    /**
     * Collects every app across the pages in page order, casting each view's apps to
     * ItemApplication.
     */
    val arrApp: ArrayList<ItemApplication>
        get() {
            val items = ArrayList<ItemApplication>()
            for (holder in folders) {
                for (item in holder.apps) {
                    items.add(item.apps as ItemApplication)
                }
            }
            return items
        }

    /**
     * Receives gestures from the OnSwipeFolder listener installed in init.
     */
    inner class FolderTouchResult(private val folder: ViewFolder) :
        OnSwipeFolder.TouchResult {
        override fun onHold() {
            folder.touchedApp = null
        }

        override fun onSwipeLeft() {
            try {
                // Duration scales with the distance still to travel: animDelay × (folderWidth −
                // |dragOffset|) / folderWidth. Example: folderWidth 900 and a drag of −300 give
                // two thirds of animDelay. A null folderWidth falls back to 1.0.
                folder.animDuration =
                    abs(ViewOrg.animDelay * ((folder.folderWidth?.toDouble() ?: 1.0) - abs(folder.dragOffset)) / (folder.folderWidth?.toDouble() ?: 1.0)).toInt()
                // On the last page the index stays put and the pages spring back.
                if (currentPage < folder.folders.size - 1) {
                    currentPage++
                }
                animatePages()
            } catch (e: Exception) {
            }
        }

        /**
         * Makes the previous, current and next pages follow the finger; pages farther away are not
         * moved.
         */
        override fun onDrag(offset: Float) {
            try {
                // Any drag cancels the pending app touch, so onLongPress and onClick treat it as a
                // touch on empty space.
                if (viewAppTouch != null) {
                    folder.touchedApp = null
                }
                folder.dragOffset = offset
                for (item in folders) {
                    val page = item.targetPage
                    val w = item.pageWidth
                    // When dragging right, the previous page trails the current one by its width;
                    // otherwise it stays parked at -w.
                    if (page == currentPage - 1) {
                        item.translationX =
                            if (offset > 0) offset - w else -w
                    } else if (page == currentPage) {
                        // dragging past the first or last page moves at a third of the offset
                        item.translationX = (if (page == 0) {
                            // On page 0 a rightward drag moves at a third, e.g. offset 90 gives
                            // 30. A leftward drag follows fully unless page 0 also equals
                            // item.currentPage − 1.
                            if (!(offset > 0) && page != item.currentPage - 1) offset else offset / 3f
                        } else if (page == item.currentPage - 1) {
                            // When the page equals item.currentPage − 1, a leftward drag moves at
                            // a third and a rightward one follows fully.
                            if (offset < 0) offset / 3f else offset
                        } else {
                            offset
                        })
                    } else if (page == currentPage + 1) {
                        // When dragging left, the next page enters from w; otherwise it stays at
                        // w.
                        item.translationX =
                            if (offset < 0) w + offset else w
                    }
                }
            } catch (_: Exception) {
            }
        }

        override fun onSwipeRight() {
            try {
                folder.animDuration =
                    abs(ViewOrg.animDelay * ((folder.folderWidth?.toDouble() ?: 1.0) - abs(folder.dragOffset)) / (folder.folderWidth?.toDouble() ?: 1.0)).toInt()
                // Never goes below page 0.
                if (currentPage > defaultPage) {
                    currentPage--
                }
                animatePages()
            } catch (e: Exception) {
            }
        }

        /**
         * A long press on empty space enters RING for both this view and the showFolder popup. On
         * an icon, DEFAULT hands the view to onAppViewAdded, while RING gives haptic feedback,
         * notifies onFolderOpened and prepares the icon for dragging.
         */
        override fun onLongPress() {
            try {
                if (folder.viewAppTouch == null) {
                    if (folder.status != StatusView.RING) {
                        var s = StatusView.RING
                        if (folder.showFolder != null) {
                            folder.showFolder!!.status = s
                            folder.showFolder!!.title?.setStatus(true)
                            if (folder.showFolder!!.folderResult != null) {
                                folder.showFolder!!.folderResult!!.onStatusChanged(s)
                            }
                        }
                        folder.setStatus(s)
                    }
                } else {
                    if (folder.status == StatusView.DEFAULT) {
                        if (folder.folderResult != null) {
                            folder.folderResult!!.onAppViewAdded(folder.viewAppTouch!!)
                        }
                    } else {
                        folder.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        if (folder.folderResult != null) {
                            folder.folderResult!!.onFolderOpened()
                        }
                        folder.viewAppTouch?.prepareDrag()
                    }
                }
            } catch (e: Exception) {
            }
        }

        override fun onCancel() {
            try {
                // Here the duration scales with the distance dragged, because the pages return to
                // where they were. A drag of 300 out of 900 gives a third of animDelay before the
                // 200 floor is applied.
                folder.animDuration = abs(ViewOrg.animDelay.toDouble() * folder.dragOffset / (folder.folderWidth?.toDouble() ?: 1.0)).toInt()
                animatePages()
            } catch (e: Exception) {
            }
        }

        /**
         * A tap on an icon in DEFAULT reports its item through onItemAdded. A tap on empty space
         * in RING returns both views to DEFAULT.
         */
        override fun onClick() {
            try {
                if (folder.viewAppTouch != null) {
                    if (folder.status == StatusView.DEFAULT) {
                        if (folder.folderResult != null) {
                            folder.folderResult!!.onItemAdded(
                                folder.viewAppTouch?.apps as ItemApplication
                            )
                        }
                    }
                } else if (folder.status == StatusView.RING) {
                    var s = StatusView.DEFAULT
                    if (folder.showFolder != null) {
                        folder.showFolder!!.status = s
                        folder.showFolder!!.title?.setStatus(false)
                        if (folder.showFolder!!.folderResult != null) {
                            folder.showFolder!!.folderResult!!.onStatusChanged(s)
                        }
                    }
                    folder.setStatus(s)
                }
            } catch (e: Exception) {
            }
        }

    }

    /**
     * Listener handed to each page; only icon clicks and item changes are acted on.
     */
    inner class FolderItemTouchResult(private val folder: ViewFolder) :
        ItemTouchResult {
        override fun onIconClicked(v: BaseView) {
            // This is what makes viewAppTouch non-null for the gesture callbacks that follow.
            folder.touchedApp = v as ViewApp
        }

        override fun onTouchUp() {}
        override fun onTouchDown(v: BaseView) {}
        override fun onPageChanged() {}
        /**
         * The replacement item is reported through onItemRemoved.
         */
        override fun onAppItemChanged(v: ViewApp, newApp: BaseItem) {
            if (folder.folderResult != null) {
                folder.folderResult!!.onItemRemoved(newApp as ItemApplication)
            }
        }

        override fun onPageSelected(page: Int) {}
        override fun onWidgetTouched(item: ItemWidget) {}
        override fun onAppSelected(v: ViewApp) {}
        override fun onAppRemoved(v: ViewApp) {}
        override fun onSystemWidgetTouched(item: ViewWidgetSystem) {}
        override fun onDragFinished() {}
        override fun onAppDropped(v: ViewApp) {}
        override fun onAppMoved(v: ViewApp) {}

    }

    init {
        // The swipe listener delivers all gestures to touchResult.
        setOnTouchListener(OnSwipeFolder(activity, touchResult))
        folders = ArrayList()
        folderWidth = context.resources.displayMetrics.widthPixels * 85.7f / 100
    }
}
