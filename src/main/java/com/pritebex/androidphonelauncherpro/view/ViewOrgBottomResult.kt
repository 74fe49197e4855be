/*
 * Receives callbacks from the dock. A tap on an application in DEFAULT status launches it and
 * moves it to the front of the library suggestion list. A tap on a folder opens that folder in any
 * status. A long press stores the pressed view as org.currentView before calling onSwipeUp2.
 * Dragging a page icon over the dock moves it into the dock once; after that the dock itself
 * reorders it.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.bottom.BottomResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

class ViewOrgBottomResult(private val org: ViewOrg) : BottomResult {
    override fun onAppClicked(view: ViewApp?) {
        if (view == null) return
        val `object` = view.apps
        // An application tapped outside DEFAULT status does nothing, because this branch needs
        // both conditions and the folder branch does not match it.
        if (org.statusView == StatusView.DEFAULT && `object` is ItemApplication) {
            org.actionState = 1
            // Returning here leaves actionState at 1, and the app is not launched.
            if (MyShare.isBottomDialogShowing(org.context)) return
            ActionUtils.launchAppFromView(org, `object`)
            val pageLibrary = org.libraryPage.vSuggest
            if (pageLibrary != null && `object` != null) {
                // Move the launched app to the front of the library list
                var found = false
                for (i in pageLibrary.apps.indices) {
                    val app = pageLibrary.apps[i]
                    // Entries are matched by package name alone, compared case-sensitively.
                    // Another entry with the same package is therefore replaced by the tapped
                    // item.
                    if (app!!.packageName.equals(`object`.packageName, false)) {
                        pageLibrary.apps.remove(app)
                        // The loop breaks right after changing the list, so its indices are not
                        // reused. Example: [A, B, C] with C tapped becomes [C, A, B]. An app that
                        // is not in the list is prepended instead, and the list grows by one.
                        pageLibrary.apps.add(0, `object`)
                        found = true
                        break
                    }
                }
                if (!found) {
                    pageLibrary.apps.add(0, `object`)
                }
                pageLibrary.layoutPreview()
            }
            // actionState moves to 2 only if it still holds the 1 set above.
            if (org.actionState == 1) {
                org.actionState = 2
            }
            if (org.currentView != null) {
                org.currentView = null
            }
        } else if (`object` is ItemFolder) {
            org.currentView = view
            org.showFolder(view)
        }
    }

    override fun onAppLongClicked(baseView: ViewApp?) {
        org.currentView = baseView
        org.onSwipeUp2()
    }

    /**
     * A page icon dragged over the dock leaves its page for the slot under the finger while the
     * dock has room; from then on the dock reorders it.
     */
    override fun onDragLocation(x: Float, y: Float) {
        val view = org.currentView as? ViewApp ?: return
        val bot = org.appsBottom
        // Nothing happens once the dock holds 4 entries or already contains the view. This makes
        // the insertion below happen at most once per drag.
        if (bot.arrLauncher.size >= 4 || bot.indexOfChild(view) != -1) return
        for (page in org.pages) page.onBaseViewRemoved(view)
        view.hideLabel()
        // The dock width is split into four slots. Example: width 1000 and x 620 give 2. The slot
        // is clamped to the current size, so with one entry it becomes 1 and the view is appended.
        bot.insertView(view, (x * 4 / bot.width).toInt().coerceIn(0, bot.arrLauncher.size), true)
        bot.viewDrag = view
    }
}
