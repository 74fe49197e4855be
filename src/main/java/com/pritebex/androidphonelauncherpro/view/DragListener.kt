/*
 * Handles drag events for the launcher's pages. When kind is 0, the drag entering one of
 * drop.dropViews records that view's index in drop.pageIndex and schedules drop.dropRunnable after
 * 200 ms. While the drag moves, its position is converted to window coordinates and either passed
 * to org.onFolderDrag or used to set org.refreshing, and then the current page's grid is cached.
 * For any other kind, the event is forwarded unchanged to drop.onDrag.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.DragEvent
import android.view.View
import android.view.View.OnDragListener
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

class DragListener(private val drop: MyDragDrop, private val kind: Int) : OnDragListener {
    /**
     * Each branch returns true, so v keeps receiving the rest of this drag's events.
     */
    override fun onDrag(v: View, event: DragEvent): Boolean {
        when (kind) {
            0 -> {
                if (event.action == DragEvent.ACTION_DRAG_ENTERED) {
                    // Schedule the delayed action for the area being entered
                    drop.handler.removeCallbacks(drop.dropRunnable)
                    for (i in drop.dropViews.indices) {
                        if (v == drop.dropViews[i]) {
                            drop.pageIndex = i
                            // Example: entering dropViews[1] sets pageIndex to 1, and dropRunnable
                            // runs 200 ms later unless another entry cancels it first. Leaving an
                            // area is not handled here, so leaving does not cancel the post.
                            drop.handler.postDelayed(drop.dropRunnable, 200)
                            return true
                        }
                    }
                }
                if (event.action == DragEvent.ACTION_DRAG_LOCATION) {
                    val pos = IntArray(2)
                    v.getLocationInWindow(pos)
                    if (drop.dragResult != null) {
                        // r and c are the drag point in window coordinates: event.x and event.y
                        // are local to v, so v's window offset is added to them.
                        val r: Float = event.x + pos.get(0)
                        val c: Float = event.y + pos.get(1)
                        // Precondition: dragResult must be a ViewOrgDragResult, otherwise this
                        // cast throws.
                        val org = (drop.dragResult as ViewOrgDragResult).org
                        // A widget dragged while the current page, or the previous page, still
                        // holds launcher views always takes the folder-drag path.
                        if (org.currentView is ViewWidget && !(org.pages[org.currentPage] as PageAppsView).launcherViews.isEmpty()) {
                            org.onFolderDrag(r, c)
                        } else if (org.currentView is ViewWidget && (org.pages.getOrNull(org.currentPage - 1) as? PageAppsView)?.launcherViews?.isEmpty() == false) {
                            org.onFolderDrag(r, c)
                        } else {
                            val pageApps = org.pages[org.currentPage] as PageAppsView
                            if (org.currentView != null && org.currentView!!.apps != null) {
                                // Items with area 4, 8 or 16 never reach onFolderDrag. They only
                                // set refreshing, and only when the page holds more than 5
                                // launcher views.
                                if (org.currentView!!.apps!!.area == 4 || org.currentView!!
                                        .apps!!.area == 8 || org.currentView!!.apps!!.area == 16
                                ) {
                                    if ((org.pages[org.currentPage] as PageAppsView).launcherViews.size > 5) {
                                        org.refreshing = true
                                    }
                                } else {
                                    org.onFolderDrag(r, c)
                                }
                            } else {
                                org.onFolderDrag(r, c)
                            }
                            // This runs after every location event on this branch, so the cached
                            // grid follows latestMatrix. The cast at 37 throws if the current page
                            // is not a PageAppsView.
                            org.cacheGridLayout(pageApps.latestMatrix)
                        }
                    }
                }
                return true
            }
            1 -> {
                drop.onDrag(v, event)
                return true
            }
            else -> {
                drop.onDrag(v, event)
                return true
            }
        }
    }
}
