/*
 * Runs when the user confirms hiding an app from the given view. For an application, it adds the
 * app to the hidden-notification list and removes matching icons from an open folder. It also
 * moves the matching entry from org.items into the hidden-app list. It then drops the view from
 * the pages or the dock and saves the page layout. The last two steps run whatever item type the
 * view holds.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.dialog.DialogResult
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.hideapp.item.ItemHide
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView

class ViewOrgHideAppResult(
    private val owner: ViewOrg.HideApp,
    private val view: BaseView
) : DialogResult {
    override fun onConfirm() {
        if (view.apps is ItemApplication) {
            val app = view.apps as ItemApplication
            var listNot = MyShare.getHiddenNotificationApps(owner.org.context)
            var listHide = MyShare.getHiddenApps(owner.org.context)
            // Missing stored lists start out empty, so the additions below always have a list to
            // go into.
            if (listNot == null) {
                listNot = ArrayList()
            }
            if (listHide == null) {
                listHide = ArrayList()
            }
            // Nothing checks for duplicates, so confirming the same app twice stores its entry
            // twice.
            listNot.add(ItemHide(app.packageName, app.className))
            MyShare.setHiddenNotificationApps(owner.org.context, listNot)
            // Folders are cleaned up only while the folder view is attached to org.
            if (owner.org.indexOfChild(owner.org.folderView) != -1) {
                // Remove the hidden app from the open folder as well
                val pack = app.packageName
                val name = app.label
                val folderView = owner.org.folderView.folderView
                for (i in folderView.folders.indices) {
                    val folder = folderView.folders[i]
                    val viewApps = folder.apps
                    // The labelled break leaves only the inner loop. Each folder loses at most one
                    // matching icon, but every folder is scanned.
                    label@ for (j in viewApps.indices) {
                        val baseView = viewApps[j]
                        // An icon matches only when both its package name and its label equal the
                        // app's, compared case-sensitively. The cast throws if a folder holds a
                        // non-application item.
                        if ((baseView.apps as ItemApplication).packageName.equals(pack, false) && baseView.apps?.label.equals(
                                name, false
                            )
                        ) {
                            viewApps.remove(baseView)
                            folder.removeView(baseView)
                            folder.relayoutApps()
                            break@label
                        }
                    }
                }
                folderView.removeEmptyFolder()
                // A folder view left with fewer than 2 apps is closed.
                if (folderView.arrApp.size < 2) {
                    owner.org.folderView.hideFolder()
                }
            }
            for (i in owner.org.items.indices) {
                val item = owner.org.items[i]
                // Only the first item with the same package and class moves to the hidden list.
                // The list is saved only when such an item is found.
                if (item!!.packageName == app.packageName && item.className == app.className) {
                    listHide.add(item)
                    MyShare.setHiddenApps(owner.org.context, listHide)
                    owner.org.items.remove(item)
                    break
                }
            }
        }
        // Pages are processed in order until the first one that becomes empty; that page is
        // removed, and later pages are skipped.
        if (owner.org.appsBottom.indexOfChild(view) == -1) {
            for (i in owner.org.pages.indices) {
                val view = owner.org.pages[i]
                if (view is PageAppsView) {
                    view.onDestroyView()
                    (this.view.apps as? ItemApplication)?.let { view.onTextChanged(it.packageName) }
                    if (view.isEmptyPage()) {
                        owner.org.removePage(view)
                        break
                    }
                }
            }
        } else {
            owner.org.appsBottom.removeAppView(view)
        }
        // The layout is saved on both paths, so the removal persists.
        MyDatabase.putPageApps(owner.org.context, owner.org.pages, owner.org.appsBottom)
    }

    override fun onCancel3() {}
}
