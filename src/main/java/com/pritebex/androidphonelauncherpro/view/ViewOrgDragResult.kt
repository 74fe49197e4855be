/*
 * Responds when a dragged item rests at a page edge. onDragIdle moves to the next page and
 * onDragHover moves to the previous one. Neither acts when a widget is being dragged while the
 * current or previous page holds launcher views. Neither acts while the folder view is attached.
 * After swiping, if the new page has room for the item's area, an item that came from the dock is
 * rebuilt as a new hidden, ringing view on that page, and whichever view is current is then
 * attached to the page.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.PageView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import android.view.View

class ViewOrgDragResult(val org: ViewOrg) :
    MyDragDrop.PageDragResult {
    override fun onDragIdle() {
        if (org.currentView is ViewWidget && !(org.pages[org.currentPage] as PageAppsView).launcherViews.isEmpty()) return
        if (org.currentView is ViewWidget && (org.pages.getOrNull(org.currentPage - 1) as? PageAppsView)?.launcherViews?.isEmpty() == false) return
        // Example with 5 pages: from page 2 the code swipes to page 3, but from page 3 it does not
        // move, so this path never reaches the last page.
        if (org.indexOfChild(org.folderView) == -1 && org.currentPage < org.pages.size - 2) {
            org.onSwipeNext()
            val baseView = org.currentView
            // The area is checked on the page reached after the swipe, not on the page the drag
            // started from.
            if (baseView != null && baseView.apps != null && (org.pages[org.currentPage] as PageAppsView).hasFreeSpace(
                    baseView.apps!!.area
                )
            ) {
                // A new page view is created only when removeAppView reports that it took the view
                // out of the dock. Otherwise the existing view is attached as it is.
                if (org.appsBottom.removeAppView(baseView)) {
                    org.currentView =
                        (org.pages[org.currentPage] as PageAppsView).createView(baseView.apps!!)
                    org.currentView!!.visibility = View.INVISIBLE
                    org.currentView!!.startRing()
                }
                (org.pages[org.currentPage] as PageView).onBaseViewAttached(org.currentView)
            }
        }
    }

    override fun onDragHover() {
        if (org.currentView is ViewWidget) {
            // These bounds checks keep an out-of-range currentPage from throwing here, whereas
            // onDragIdle indexes pages without checking.
            if (org.currentPage >= 0 && org.currentPage < org.pages.size) {
                val view1 = org.pages[org.currentPage]
                if (view1 is PageAppsView && !view1.launcherViews.isEmpty()) return
            }
            if (org.currentPage > 0) {
                val view = org.pages[org.currentPage - 1]
                if (view is PageAppsView && !view.launcherViews.isEmpty()) return
            }
        }
        // Unlike onDragIdle, this also requires folderView to be non-null. Page 0 never swipes
        // back.
        if (org.folderView != null && org.indexOfChild(org.folderView) == -1 && org.currentPage > 0) {
            org.onSwipePrevious()
            val baseView = org.currentView
            if (baseView != null && baseView.apps != null && org.pages != null && org.currentPage >= 0 && org.currentPage < org.pages.size) {
                val view = org.pages[org.currentPage]
                // Precondition: only a PageAppsView with room for the item's area receives the
                // item. Other page types are skipped entirely.
                if (view is PageAppsView && view.hasFreeSpace(baseView.apps!!.area)) {
                    if (org.appsBottom == null || org.appsBottom.removeAppView(baseView)) {
                        org.currentView =
                            view.createView(baseView.apps!!)
                        if (org.currentView != null) {
                            org.currentView!!.visibility = View.INVISIBLE
                            org.currentView!!.startRing()
                        }
                    }
                    val view1 = org.pages[org.currentPage]
                    if (view1 is PageView) {
                        view1.onBaseViewAttached(org.currentView)
                    }
                }
            }
        }
    }
}
