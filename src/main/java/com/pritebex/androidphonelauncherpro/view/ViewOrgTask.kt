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
 * Runnable that runs one of three jobs on a ViewOrg or a drag source, chosen by taskId: 0 syncs
 * edited icons and labels, 1 builds and saves the ordered app list, and any other value handles a
 * drop.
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
                    for (launcher in org.appsBottom.getArrLauncher()) {
                        // Each launcher slot holds either a single app or a folder, so a folder's
                        // apps are flattened into the list.
                        val apps: Any? = launcher.getApps()
                        if (apps is ItemApplication) {
                            allFromPages.add(apps)
                        } else if (apps is ItemFolder) {
                            allFromPages.addAll(apps.getItems())
                        }
                    }

                    // Từ các page apps
                    for (i in 0 until org.getPages().size) {
                        val baseView = org.getPages()[i]
                        if (baseView is PageAppsView) {
                            for (launcher in baseView.getArrLauncher()) {
                                val apps: Any? = launcher.getApps()
                                if (apps is ItemApplication) {
                                    allFromPages.add(apps)
                                } else if (apps is ItemFolder) {
                                    allFromPages.addAll(apps.getItems())
                                }
                            }
                        }
                    }

                    // Build map từ org.getItems() theo packageName|className
                    val map = HashMap<String, ItemApplication>()
                    for (item in org.getItems()) {
                        // Items with the same package and class share one key, so the last one in
                        // org.getItems() is the one that gets updated.
                        map[item.getPackageName() + "|" + item.getClassName()] = item
                    }

                    // Update iconPath từ các apps trên màn hình
                    for (app in allFromPages) {
                        // Chỉ update nếu có iconPath hoặc labelChange
                        if ((app.getLabelChange() != null && !app.getLabelChange()!!.isEmpty())
                            || (app.getIconPath() != null && !app.getIconPath()!!.isEmpty())) {
                            // Only apps already in org.getItems() change; an on-screen app with no
                            // match is dropped, never added.
                            val existing = map[app.getPackageName() + "|" + app.getClassName()]
                            if (existing != null) {
                                // Update iconPath và labelChange
                                existing.setIconPath(app.getIconPath())
                                // Both fields are copied together, so an app with only a custom
                                // icon clears any existing labelChange to null or empty.
                                existing.setLabelChange(app.getLabelChange())
                            }
                        }
                    }
                    // KHÔNG thêm apps mới từ page vào list - chỉ update thuộc tính
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            1 -> {
                val org = target as ViewOrg
                try {
                    // Without a context the preferences cannot be read, so nothing is built or
                    // saved.
                    val context = org.getContext() ?: return
                    val items = ArrayList<ItemApplication>()
                    // Apps are deduplicated by "package::label" across all steps, so the first
                    // source that adds an app fixes its position.
                    val dedupKeys: MutableSet<String> = HashSet()

                    // 1. Đọc danh sách app Google đã lưu
                    val googleSavedJson = MyDatabase.getPreferences(context)
                        .getString("saved_google_app_list", null)
                    // A missing preference gives an empty list, so later steps still run.
                    val googleApps: ArrayList<ItemApplication> = if (googleSavedJson == null) {
                        ArrayList()
                    } else {
                        Gson().fromJson(
                            googleSavedJson,
                            object : TypeToken<ArrayList<ItemApplication>>() {}.type
                        )
                    }
                    val validGoogleApps = ArrayList<ItemApplication>()
                    for (app in googleApps) {
                        if (app.getPackageName() != null && app.getLabel() != null) {
                            validGoogleApps.add(app)
                        }
                    }

                    // 2. Add app trên các trang từ index 1
                    for (i in 1 until org.getPages().size) {
                        // Page 0 is skipped, and only apps with area 1 are taken from the other
                        // pages.
                        val baseView = org.getPages()[i]
                        if (baseView is PageAppsView) {
                            for (launcher in baseView.getLauncherViews()) {
                                val `object`: Any? = launcher.getItem()
                                if (`object` is ItemApplication) {
                                    val app = `object`
                                    if (app.getPackageName() != null && app.getLabel() != null) {
                                        val key = app.getPackageName()
                                            .toString() + "::" + app.getLabel()
                                        if (app.getArea() == 1 && !dedupKeys.contains(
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
                    for (app in botApps) {
                        if (app.getPackageName() != null && app.getLabel() != null) {
                            val key = app.getPackageName()
                                .toString() + "::" + app.getLabel()
                            if (!dedupKeys.contains(key)) {
                                items.add(app)
                                dedupKeys.add(key)
                            }
                        }
                    }

                    // 4. Chèn app google bắt đầu từ vị trí 7
                    var insertPos = 7.coerceAtMost(items.size)
                    for (app in validGoogleApps) {
                        val key = app.getPackageName().toString() +
                                "::" + app.getLabel()
                        if (!dedupKeys.contains(key)) {
                            items.add(insertPos, app)
                            dedupKeys.add(key)
                            // Tiếp tục insert phía sau đối với các app google còn lại
                            insertPos++
                        }
                    }

                    // 5. Add tất cả các app còn lại
                    for (item in org.getItems()) {
                        // Whatever is left in org.getItems() is appended last, so it always
                        // follows the page, bottom and Google apps.
                        if (item.getPackageName() != null && item.getLabel() != null) {
                            val key = item.getPackageName()
                                .toString() + "::" + item.getLabel()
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
                val newTouchTask = target as MyDragDrop
                val dragResult = newTouchTask.getDragResult() ?: return
                val index = newTouchTask.getPageIndex()
                val viewOrgDragResult = dragResult as ViewOrgDragResult
                val org = viewOrgDragResult.org
                // A drop does nothing while the folder view is attached.
                if (org.indexOfChild(org.folderView) != -1) {
                    return
                }
                val isWidget = org.currentView is ViewWidget
                val pages = org.getPages()
                // A widget can only be dropped onto a page that has no launcher views yet.
                if (isWidget && !(pages[org.currentPage] as PageAppsView).getLauncherViews().isEmpty()) {
                    return
                }
                val baseView: BaseView? = org.currentView
                if (baseView == null || baseView.getApps() == null) {
                    return
                }
                val area: Int = baseView.getApps()!!.getArea()
                // For areas 4, 8 and 16, a missing page or one with more than 5 views stops the
                // drop and marks the org for refresh.
                if (area == 4 || area == 8 || area == 16) {
                    val pageApps = pages[org.currentPage] as PageAppsView?
                    if (pageApps == null) {
                        org.setRefreshing(true)
                        return
                    }
                    val launcherViews = pageApps.getLauncherViews()
                    if (launcherViews == null || launcherViews.size > 5) {
                        org.setRefreshing(true)
                        return
                    }
                }
                org.collectHighlights(org.currentPage)
                org.setPendingCount(index)
                // Nếu index nằm trong vùng highlight thì không kích hoạt reflow.
                if (org.getHighlightIndexes().contains(index)) {
                    return
                }
                try {
                    // The bounds check keeps dropAtIndex from running on a page index past the
                    // end.
                    if (org.currentPage < pages.size) {
                        val baseView1 = pages[org.currentPage]
                        if (baseView1 is PageAppsView) {
                            baseView1.dropAtIndex(org.getPendingCount())
                        }
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }
}
