/*
 * Reacts to folder events for ViewOrg, updating its library, bottom bar, pages and currentView.
 * onFolderOpened sets animating, and onFolderClosed reads it to choose a path. In one path the app
 * dragged out of the folder becomes a new hidden view on the current page. In the other, a
 * detached currentView is put back on a page. currentView is also the slot through which title
 * edits find the folder being renamed.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.View
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.folder.FolderResult
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.PageView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

class ViewOrgFolder(private val owner: ViewOrg) : FolderResult {

    override fun onItemAdded(app: ItemApplication?) {
        val ctx = owner
        // State 1 marks an addition, and ViewOrgSearch.onAppSelected later moves it on to 2.
        ctx.actionState = 1
        ctx.addToLibrary(app)
    }

    override fun onItemRemoved(app: ItemApplication?) {
        owner.confirmUninstall(app)
    }

    override fun onAppViewAdded(viewApp: ViewApp?) {
        val ctx = owner
        ActionUtils.vibrateShort(ctx.context)
        // After this the folder only fades to alpha 0 and stays a child of owner, while
        // onFolderClosed is the place that removes it.
        ctx.showLongClick(viewApp, null)

        // Ẩn folder được kích hoạt
        ctx.folderView.animate()
            .alpha(0.0f)
            .setDuration(300L)
            .start()
    }

    override fun onAppViewRemoved(viewApp: ViewApp?) {
        if (viewApp == null) return
        // viewApp.apps must be an ItemApplication, or the casts below throw.
        val ctx = owner

        // 1. Xóa khỏi bottom bar
        ctx.appsBottom.removeAppView(viewApp)

        // Lấy info app gốc để refresh
        val fullApp = viewApp.apps as ItemApplication

        // 2. Refresh Bottom Bar
        ctx.appsBottom.refreshFolder(fullApp.packageName, fullApp.className)

        // 3. Xóa khỏi Pages
        for (page in ctx.pages) {
            if (page is PageAppsView) {
                page.onBaseViewRemoved(viewApp)
                page.refreshFolderContaining(viewApp.apps as ItemApplication)
            }
        }
    }

    override fun onStatusChanged(status: StatusView?) {
        val ctx = owner
        ctx.performHapticFeedback(0)
        ctx.setStatusView(status)
    }

    override fun onFolderClosed() {
        val ctx = owner
        ctx.removeView(ctx.folderView)

        // In RING status the add button and title are shown again, and currentView is kept while
        // pendingRefresh is set.
        if (ctx.statusView == StatusView.RING) {
            ActionUtils.animateViewVisibility(ctx.addButtonImage, true)
            ActionUtils.animateViewVisibility(ctx.titleText, true)
            if (!ctx.pendingRefresh) {
                ctx.currentView = null
            }
        } else {
            ctx.currentView = null
        }

        // For example, if a folder was opened and an app was dragged out of it, animating is true
        // and appDragInFolder is set. That app then becomes a new hidden view on the current page,
        // held as currentView.
        if (ctx.animating) {
            val folder = ctx.folderView
            if (folder.appDragInFolder != null) {
                val pageAppsView = ctx.pages[ctx.currentPage] as PageAppsView

                // Tạo view mới đại diện cho app đang kéo (để hiển thị trên nền)
                val view = pageAppsView.createView(folder.appDragInFolder!!.apps!!)
                ctx.currentView = view
                ctx.currentView!!.visibility = View.INVISIBLE
            }
        } else {
            val curView = ctx.currentView
            if (curView != null && curView.parent == null) {
                // The current page is assumed to be a PageAppsView. With no empty slot there, the
                // detached view goes to the page that CommonUtils.getFromEnd(2, pages) returns.
                if ((ctx.pages[ctx.currentPage] as PageAppsView).getEmptyBox() > 0) {
                    (ctx.pages[ctx.currentPage] as PageView).onBaseViewAttached(curView)
                } else {
                    (CommonUtils.getFromEnd(2, ctx.pages) as PageView).onBaseViewAttached(curView)
                }
            }
        }
    }

    override fun onTitleChanged(title: String?) {
        val ctx = owner
        val view = ctx.currentView
        // Null or empty titles and non-folder items leave the label unchanged.
        if (view != null && title != null && !title.isEmpty()) {
            val item = view.apps
            if (item is ItemFolder) {
                item.label = title
                view.label.setText(title)
            }
        }
    }

    override fun onFolderOpened() {
        val ctx = owner
        ctx.dragDrop.showDropViews()
        ctx.animating = true
    }
}
