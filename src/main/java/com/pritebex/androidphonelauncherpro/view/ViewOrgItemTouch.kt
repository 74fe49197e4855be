/*
 * Turns touch and drag events from page views into ViewOrg state changes. currentView is the
 * shared drag source. onIconClicked fills it, and onAppSelected, onPageChanged and onAppMoved read
 * it. onTouchUp, onDragFinished and the end of onAppMoved clear it. onAppSelected, onAppDropped
 * and onAppMoved do nothing while folderView is a child of owner. onAppMoved performs the drop: it
 * merges the dragged app into a folder or creates one, then removes the dragged view from every
 * page and the bottom bar.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppCalendar
import com.pritebex.androidphonelauncherpro.view.page.app.ViewAppClock
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetSystem

class ViewOrgItemTouch(
    private val owner: ViewOrg,
    private val activity: HomeActivity
) : ItemTouchResult {
    override fun onWidgetTouched(widget: ItemWidget) {
        MyLauncherApp.logCustomEvent(activity, "ViewOrg", "DeleteWidgetClick")
        owner.confirmRemoveWidget(widget)
    }

    override fun onIconClicked(view: BaseView) {
        // The touched view becomes the drag source that later callbacks in this class read.
        owner.currentView = view
    }

    override fun onSystemWidgetTouched(systemWidget: ViewWidgetSystem) {
        owner.orgResult.onWidgetSystemPicked(systemWidget)
    }

    override fun onAppSelected(app: ViewApp) {
        // Check if folder view is not showing
        if (owner.indexOfChild(owner.folderView) == -1) {
            val currentView = owner.currentView
            // Check if current view is a valid app
            if (currentView != null && currentView.apps != null && (currentView.apps is ItemApplication)) {
                val dragDrop = owner.dragDrop
                dragDrop.handler.removeCallbacks(dragDrop.dropRunnable)
                app.shadowView.apply {
                    visibility = View.VISIBLE
                    animate()
                        .scaleX(1.0f)
                        .scaleY(1.0f)
                        .setDuration(150L)
                        .start()
                }
            }
        }
    }

    override fun onAppItemChanged(app: ViewApp, item: BaseItem) {
        // Apps go to the uninstall prompt, and any other item kind goes to confirmRemovePage with
        // the view.
        if (item is ItemApplication) {
            owner.confirmUninstall(item)
        } else {
            owner.confirmRemovePage(app)
        }
    }

    override fun onTouchUp() {
        // Only in RING status is the drag source cleared on touch up.
        if (owner.statusView == StatusView.RING) {
            owner.currentView = null
        }
    }

    override fun onPageChanged() {
        val currentView = owner.currentView
        if (currentView != null && currentView.apps is ItemApplication) {
            // The cast assumes a source holding an ItemApplication is a ViewApp, which is then
            // handed to folderView as viewDrag.
            val viewApp = owner.currentView as ViewApp
            owner.folderView.viewDrag = viewApp
        }
    }

    override fun onAppRemoved(app: ViewApp) {
        // Redraws the view's blurred background from the wallpaper for the current page, with zero
        // offsets. This class calls it after a view receives a new folder item.
        app.drawBlurredBackground(
            owner.wallpaperBitmap,
            owner.currentPage,
            owner.pages.size,
            0f,
            0
        )
    }

    override fun onTouchDown(view: BaseView) {
        // In RING status, touching anything but a folder dismisses the current base view.
        if (owner.statusView == StatusView.RING && view != null && view.apps !is ItemFolder) {
            owner.dismissBaseView()
        }
    }

    override fun onAppDropped(app: ViewApp) {
        if (owner.indexOfChild(owner.folderView) != -1) return
        app.hideShadow()
    }

    override fun onDragFinished() {
        // currentView is cleared only on page 0 and kept across drags on other pages.
        if (owner.currentPage == 0) {
            owner.currentView = null
        }
    }

    override fun onPageSelected(index: Int) {
        owner.orgResult.onPageSelected(index)
    }

    override fun onAppMoved(app: ViewApp) {
        // Early return if folder is showing
        if (owner.indexOfChild(owner.folderView) != -1) return
        val currentView = owner.currentView
        val bottomBar = owner.appsBottom
        val items = owner.pages

        // Refresh folder if needed
        if (currentView != null && owner.animating) {
            // This only runs once onFolderOpened has set animating. Every folder holding the
            // dragged app, in the bottom bar and on each PageAppsView, is refreshed before the
            // drop is applied.
            if (currentView.apps != null && currentView.apps is ItemApplication) {
                val fullApp = currentView.apps as ItemApplication
                bottomBar.refreshFolder(fullApp.packageName, fullApp.className)

                for (page in items) {
                    if (page is PageAppsView) {
                        page.refreshFolderContaining(currentView.apps as ItemApplication)
                    }
                }
            }
        }

        // Handle app item logic
        val activeView = owner.currentView
        // The drop needs a source holding an ItemApplication, and without one currentView is left
        // as it is.
        if (activeView != null && activeView.apps != null && activeView.apps is ItemApplication) {

            // Clock and calendar views are handled in the else branch
            val isSpecialView = app is ViewAppClock || app is ViewAppCalendar

            // For ordinary targets, a folder takes the app and redraws its icon. An app becomes a
            // new folder of itself plus the dragged app, shown in the same view.
            if (!isSpecialView) {
                val droppedItemApp = activeView.apps as ItemApplication?
                if (droppedItemApp != null) {
                    val targetInfo = app.apps
                    if (targetInfo is ItemFolder) {
                        // Case 1: Drop into Folder
                        val folder = targetInfo
                        folder.items.add(droppedItemApp)
                        app.updateFolderIcon(folder)
                    } else if (targetInfo is ItemApplication) {
                        // Case 2: Drop on App (Create Folder)
                        val targetApp = targetInfo
                        val title = app.context.getString(2131952359)
                        val newFolder = ItemFolder(targetApp, title)

                        newFolder.items.add(droppedItemApp)
                        app.setItem(newFolder, false)
                        // The view now shows the new folder, so its blurred background is redrawn.
                        app.itemTouchResult?.onAppRemoved(app)
                    }

                    // Update Badge
                    if (app.status == StatusView.RING && app.badge.visibility == View.GONE) {
                        // A RING-state target whose badge is gone gets it back, scaled to full
                        // size over 200 ms.
                        app.badge.apply {
                            visibility = View.VISIBLE
                            animate()
                                .scaleX(1.0f)
                                .scaleY(1.0f)
                                .setDuration(200L)
                                .start()
                        }
                    }
                }

                // The shadow is hidden whether or not a merge happened.
                app.hideShadow()
            } else {
                // Clock and calendar views are replaced by a new folder view
                for (page in items) {
                    // Clock and calendar targets are not reused. On the page holding app, a fresh
                    // ViewApp with the new folder is built and put in its place.
                    if (page is PageAppsView) {
                        val currentPageView = page
                        val sourceApp = owner.currentView as ViewApp

                        // If drop target is on this page
                        if (currentPageView.indexOfChild(app) != -1) {
                            val targetApp = app.apps
                            val sourceItemApp = sourceApp.apps

                            // Nothing happens unless both the target and the source hold an
                            // ItemApplication.
                            if (targetApp is ItemApplication && sourceItemApp is ItemApplication) {
                                val newViewApp = ViewApp(currentPageView.context)
                                newViewApp.setItemTouchResult(currentPageView.touchResult)

                                // Create folder combining the two apps
                                val newFolder = ItemFolder(
                                    targetApp,
                                    currentPageView.context.getString(2131952359)
                                )
                                newFolder.items.add(sourceItemApp)

                                newViewApp.setItem(newFolder, false)

                                // Calculate size based on screen width
                                val screenWidth = currentPageView.resources.displayMetrics.widthPixels

                                // Size is a share of screen width. A width of 1080 px gives w =
                                // 248 (1080*23/100 = 248.4) and h = 263 (1080*24.4/100 = 263.52),
                                // with fractions dropped by toInt.
                                val w = (screenWidth * 23.0f / 100.0f).toInt()
                                val h = (screenWidth * 24.4f / 100.0f).toInt()

                                PageAppsView.attachView(currentPageView, newViewApp, w, h)

                                // Position
                                newViewApp.moveTo(app.translationX, app.translationY, false)
                                // The new view takes app's position and the page's current edit
                                // state.
                                newViewApp.onEditChanged(currentPageView.shown)
                                newViewApp.startRing()

                                // Notify logic
                                (currentPageView.touchResult as ViewOrgItemTouch).onAppRemoved(
                                    newViewApp
                                )

                                // Swap views in list and view hierarchy
                                val modified =
                                    currentPageView.launcherViews.indexOf(app)
                                // Swapping at the same index keeps the order of launcherViews. app
                                // must be in the list, because an index of -1 would make add
                                // throw.
                                currentPageView.launcherViews.remove(app)
                                currentPageView.launcherViews.add(modified, newViewApp)
                                currentPageView.removeView(app)
                            }
                        }
                    }
                }
            }

            // Cleanup for both branches
            for (page in items) {
                // In both branches the dragged view is removed from every page and the bottom bar,
                // and the drag source is cleared.
                page.onBaseViewRemoved(activeView)
            }
            owner.appsBottom.removeAppView(activeView)
            owner.currentView = null
        }
    }
}
