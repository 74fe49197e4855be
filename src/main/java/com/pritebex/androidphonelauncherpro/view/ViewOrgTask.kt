/*
 * Runs one of three jobs on a ViewOrg, chosen by taskId. Task 0 copies custom icon paths and
 * labels from apps shown on the dock and the pages back onto the matching entries in org.items.
 * Task 1 builds one ordered, de-duplicated app list from page apps, the saved bottom list, saved
 * Google apps and the rest of org.items, then hands it to DataSaveTask on a new thread. Any other
 * id treats target as a MyDragDrop and may drop the dragged item at its page index. Each branch
 * casts target directly, so its type must match the id. Task 0 matches apps by package and class,
 * while task 1 matches them by package and label.
 */
package com.pritebex.androidphonelauncherpro.view

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.DataSaveTask
import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

/**
 * taskId selects the branch in run, and target is cast to the type that branch expects; the
 * instance holds no other state, so each run works only on what target exposes at that moment.
 */
class ViewOrgTask(
    val taskId: Int,
    val target: Any,
) : Runnable {

    override fun run() {
        when (taskId) {
            0 -> {
                val org = target as ViewOrg
                try {
                    // Tổng hợp tất cả ItemApplication từ bottom và các page
                    val allFromPages = mutableListOf<ItemApplication>()

                    // Từ bottom apps
                    for (launcher in org.appsBottom.arrLauncher) {
                        // launcher.apps may hold a single app, a folder or some other value;
                        // folders are flattened into their items, and other values are skipped.
                        val apps: Any? = launcher.apps
                        if (apps is ItemApplication) {
                            allFromPages.add(apps)
                        } else if (apps is ItemFolder) {
                            allFromPages.addAll(apps.items)
                        }
                    }

                    // Từ các page apps
                    for (i in 0 until org.pages.size) {
                        // Unlike step 2 of task 1, this reads every page including index 0, and
                        // skips any page that is not a PageAppsView.
                        val baseView = org.pages[i]
                        if (baseView is PageAppsView) {
                            for (launcher in baseView.arrLauncher) {
                                val apps: Any? = launcher.apps
                                if (apps is ItemApplication) {
                                    allFromPages.add(apps)
                                } else if (apps is ItemFolder) {
                                    allFromPages.addAll(apps.items)
                                }
                            }
                        }
                    }

                    // Build map từ org.items theo packageName|className
                    val map = HashMap<String, ItemApplication>()
                    for (item in org.items) {
                        // Items with the same package and class share one key, so the last one in
                        // org.items is the one that gets updated.
                        map[item.packageName + "|" + item.className] = item
                    }

                    // Update iconPath từ các apps trên màn hình
                    for (app in allFromPages) {
                        // Chỉ update nếu có iconPath hoặc labelChange
                        if ((app.labelChange != null && !app.labelChange!!.isEmpty())
                            || (app.iconPath != null && !app.iconPath!!.isEmpty())) {
                            // Only apps already in org.items change; an on-screen app with no
                            // match is dropped, never added.
                            val existing = map[app.packageName + "|" + app.className]
                            // Both fields are copied even when only one of them is set, so an app
                            // with labelChange "Mail" and a null iconPath also sets
                            // existing.iconPath to null.
                            if (existing != null) {
                                // Update iconPath và labelChange
                                existing.iconPath = app.iconPath
                                existing.labelChange = app.labelChange
                            }
                        }
                    }
                    // KHÔNG thêm apps mới từ page vào list - chỉ update thuộc tính
                } catch (e: Exception) {
                    // A failure part-way only prints the trace, and any updates already made stay
                    // applied.
                    e.printStackTrace()
                }
            }

            1 -> {
                val org = target as ViewOrg
                try {
                    // Without a context the preferences can't be read, so the task stops and saves
                    // nothing.
                    val context = org.getContext() ?: return
                    val items = ArrayList<ItemApplication>()
                    // dedupKeys holds package::label strings, and the first source that adds a key
                    // wins, so the order of steps 2 to 5 sets both priority and final position.
                    val dedupKeys: MutableSet<String> = HashSet()

                    // 1. Đọc danh sách app Google đã lưu
                    val googleSavedJson = MyDatabase.getPreferences(context)
                        .getString("saved_google_app_list", null)
                    val googleApps: ArrayList<ItemApplication> = if (googleSavedJson == null) {
                        ArrayList()
                    } else {
                        // Malformed JSON makes Gson throw; the outer catch then ends the task and
                        // nothing is saved.
                        Gson().fromJson(
                            googleSavedJson,
                            object : TypeToken<ArrayList<ItemApplication>>() {}.type
                        )
                    }
                    // Google apps without a package or a label are dropped here, so step 4 can
                    // build keys without null checks.
                    val validGoogleApps = ArrayList<ItemApplication>()
                    for (app in googleApps) {
                        if (app.packageName != null && app.label != null) {
                            validGoogleApps.add(app)
                        }
                    }

                    // 2. Add app trên các trang từ index 1
                    for (i in 1 until org.pages.size) {
                        // Page 0 is skipped because the loop starts at 1, and only apps with area
                        // 1 are taken, in page order and then slot order.
                        val baseView = org.pages[i]
                        if (baseView is PageAppsView) {
                            for (launcher in baseView.launcherViews) {
                                val `object`: Any? = launcher.apps
                                if (`object` is ItemApplication) {
                                    val app = `object`
                                    if (app.packageName != null && app.label != null) {
                                        // For example, package "com.example.mail" with label
                                        // "Mail" gives "com.example.mail::Mail", so two apps with
                                        // the same package and label but different classes count
                                        // as one.
                                        val key = app.packageName
                                            .toString() + "::" + app.label
                                        if (app.area == 1 && !dedupKeys.contains(
                                                key
                                            )
                                        ) {
                                            items.add(app)
                                            dedupKeys.add(key)
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // 3. Add app dưới
                    val botSavedJson = MyDatabase.getPreferences(context)
                        .getString("saved_bot_app_list", null)
                    val botApps: ArrayList<ItemApplication> = if (botSavedJson == null) {
                        ArrayList()
                    } else {
                        Gson().fromJson(
                            botSavedJson,
                            object : TypeToken<ArrayList<ItemApplication>>() {}.type
                        )
                    }
                    // Saved bottom apps come after the page apps, and one already taken from a
                    // page is skipped, so it keeps its page position.
                    for (app in botApps) {
                        if (app.packageName != null && app.label != null) {
                            val key = app.packageName
                                .toString() + "::" + app.label
                            if (!dedupKeys.contains(key)) {
                                items.add(app)
                                dedupKeys.add(key)
                            }
                        }
                    }

                    // 4. Chèn app google bắt đầu từ vị trí 7
                    var insertPos = 7.coerceAtMost(items.size)
                    // Google apps go in as one block starting at index 7, or at the end when there
                    // are fewer than 7 items; with 4 items insertPos starts at 4, so they are
                    // appended in saved order. Skipped duplicates don't advance insertPos, which
                    // keeps the block contiguous.
                    for (app in validGoogleApps) {
                        val key = app.packageName.toString() +
                                "::" + app.label
                        if (!dedupKeys.contains(key)) {
                            items.add(insertPos, app)
                            dedupKeys.add(key)
                            // Tiếp tục insert phía sau đối với các app google còn lại
                            insertPos++
                        }
                    }

                    // 5. Add tất cả các app còn lại
                    for (item in org.items) {
                        // Whatever is left in org.items is appended last, so it always
                        // follows the page, bottom and Google apps.
                        if (item.packageName != null && item.label != null) {
                            val key = item.packageName
                                .toString() + "::" + item.label
                            if (!dedupKeys.contains(key)) {
                                items.add(item)
                                dedupKeys.add(key)
                            }
                        }
                    }

                    // Run in background thread
                    Thread(DataSaveTask(context, items)).start()
                } catch (ignored: Exception) {
                }
            }

            else -> {
                // Every taskId other than 0 and 1 ends up here, so target must be a MyDragDrop; a
                // null dragResult means there is nothing to drop.
                val newTouchTask = target as MyDragDrop
                val dragResult = newTouchTask.dragResult ?: return
                val index = newTouchTask.pageIndex
                val viewOrgDragResult = dragResult as ViewOrgDragResult
                val org = viewOrgDragResult.org
                // While folderView is attached to org, drops onto pages are ignored.
                if (org.indexOfChild(org.folderView) != -1) {
                    return
                }
                val isWidget = org.currentView is ViewWidget
                val pages = org.pages
                // A dragged widget only goes on when the current page has no launcher views; this
                // cast expects that page to be a PageAppsView.
                if (isWidget && !(pages[org.currentPage] as PageAppsView).launcherViews.isEmpty()) {
                    return
                }
                val baseView: BaseView? = org.currentView
                // Without a current view or its apps there is no area to check, so the drop is
                // abandoned.
                if (baseView == null || baseView.apps == null) {
                    return
                }
                val area: Int = baseView.apps!!.area
                // For area 4, 8 or 16, a missing page or a page with more than 5 launcher views
                // sets org.refreshing and stops before any drop; a page with 6 views is refused,
                // while one with 5 goes on.
                if (area == 4 || area == 8 || area == 16) {
                    val pageApps = pages[org.currentPage] as PageAppsView?
                    if (pageApps == null) {
                        org.refreshing = true
                        return
                    }
                    val launcherViews = pageApps.launcherViews
                    if (launcherViews == null || launcherViews.size > 5) {
                        org.refreshing = true
                        return
                    }
                }
                // Highlights are collected for the current page before highlightIndexes is
                // consulted, and pendingCount keeps the target index even when the drop is skipped
                // below.
                org.collectHighlights(org.currentPage)
                org.pendingCount = index
                // Nếu index nằm trong vùng highlight thì không kích hoạt reflow.
                if (org.highlightIndexes.contains(index)) {
                    return
                }
                try {
                    // Exceptions from dropAtIndex are swallowed, so a failed drop leaves no trace,
                    // and only PageAppsView pages accept a drop.
                    if (org.currentPage < pages.size) {
                        val baseView1 = pages[org.currentPage]
                        if (baseView1 is PageAppsView) {
                            baseView1.dropAtIndex(org.pendingCount)
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
