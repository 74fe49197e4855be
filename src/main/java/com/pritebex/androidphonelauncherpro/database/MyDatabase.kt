/*
 * Converts launcher views and their items into ItemDataSave records, stores them as Gson JSON
 * strings in shared preferences, and reads saved app lists back. toItemDataApp is the shared
 * building block: toAppSave wraps it for apps and folders, and putPageApps uses it together with
 * toAppSave and toWidgetSave to write each home page, its cell matrix and the bottom bar off the
 * main thread. restoreApplication works in the other direction: it rebuilds an ItemApplication
 * from saved data by matching it against a caller-supplied list and consuming the entry it
 * matches. Every read and write goes through getPreferences, so all the keys here live in one
 * preference store.
 */
package com.pritebex.androidphonelauncherpro.database

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.database.item.ItemDataApp
import com.pritebex.androidphonelauncherpro.database.item.ItemDataFolder
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCollectApp
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetPhoto
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetWeather
import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance
import com.pritebex.androidphonelauncherpro.view.bottom.ViewAppsBot
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import java.io.File
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object MyDatabase {
    /**
     * Every read and write in this object goes through this call, so all keys share the store
     * opened under the name "Prefe". Each call builds a new PreferenceAdvance.
     */
    fun getPreferences(context: Context): SharedPreferences {
        return PreferenceAdvance(context).openPreferences("Prefe")
    }

    /**
     * Copies the fields a saved app needs. The label field receives labelChange rather than label,
     * so the saved record holds the changed name.
     */
    fun toItemDataApp(itemApplication: ItemApplication): ItemDataApp {
        val itemDataApp = ItemDataApp()
        itemDataApp.label = itemApplication.labelChange
        itemDataApp.pkg = itemApplication.packageName
        itemDataApp.pathIcon = itemApplication.iconPath
        itemDataApp.className = itemApplication.className
        itemDataApp.appIconChange = itemApplication.appIconChange
        return itemDataApp
    }

    /**
     * Records the view's translation as the saved position, then fills exactly one of
     * itemDataFolder or itemDataApp. For an item that is neither, both stay unset and only the
     * position is kept.
     */
    fun toAppSave(viewApp: ViewApp): ItemDataSave {
        val itemDataSave = ItemDataSave()
        itemDataSave.posX = viewApp.tranX
        itemDataSave.posY = viewApp.tranY
        val baseItem = viewApp.apps
        if (baseItem is ItemFolder) {
            val itemDataFolder = ItemDataFolder()
            itemDataFolder.label = baseItem.label
            val arr = ArrayList<ItemDataApp>()
            for (item in baseItem.items) {
                // Every folder entry must be an ItemApplication. Any other item makes this cast
                // throw ClassCastException, and the whole conversion fails.
                arr.add(toItemDataApp(item as ItemApplication))
            }
            itemDataFolder.arrApp = arr
            itemDataSave.itemDataFolder = itemDataFolder
        } else if (baseItem is ItemApplication) {
            itemDataSave.itemDataApp = toItemDataApp(baseItem)
        }
        return itemDataSave
    }

    /**
     * A null view yields an empty ItemDataSave with no position. Otherwise the widget object
     * itself is stored in the one field that matches its class; a widget of an unlisted class
     * leaves all of these fields null.
     */
    fun toWidgetSave(viewWidget: ViewWidget?): ItemDataSave {
        val itemDataSave = ItemDataSave()
        if (viewWidget != null) {
            itemDataSave.posX = viewWidget.tranX
            itemDataSave.posY = viewWidget.tranY
            when (val baseItem = viewWidget.apps) {
                is ItemWidgetBattery -> {
                    itemDataSave.itemWidgetBattery = baseItem
                }
                is ItemWidgetCalendar -> {
                    itemDataSave.itemWidgetCalendar = baseItem
                }
                is ItemWidgetClock -> {
                    itemDataSave.itemWidgetClock = baseItem
                }
                is ItemWidgetColorClock -> {
                    itemDataSave.itemWidgetColorClock = baseItem
                }
                is ItemWidgetPhoto -> {
                    itemDataSave.itemWidgetPhoto = baseItem
                }
                is ItemWidgetSystem -> {
                    itemDataSave.itemWidgetSystem = baseItem
                }
                is ItemWidgetContact -> {
                    itemDataSave.itemWidgetContact = baseItem
                }
                is ItemWidgetCollectApp -> {
                    itemDataSave.itemWidgetCollectApp = baseItem
                }
                is ItemWidgetWeather -> {
                    itemDataSave.itemWidgetWeather = baseItem
                }
                is ItemWidgetCountdown -> {
                    itemDataSave.itemWidgetCountdown = baseItem
                }
                is ItemWidgetDayCounter -> {
                    itemDataSave.itemWidgetDayCounter = baseItem
                }
                is ItemWidgetAnalog -> {
                    itemDataSave.itemWidgetAnalog = baseItem
                }
            }
        }
        return itemDataSave
    }

    // khôi phục thông tin về icon app
    fun restoreApplication(itemDataApp: ItemDataApp, arrApp: ArrayList<ItemApplication>): ItemApplication? {
        // tạo mới app
        val app = ItemApplication(itemDataApp)
        // tìm xem trong list app có hay ko
        var itemFind: ItemApplication? = null
        // Matches on both package name and class name, so two activities from one package stay
        // distinct. Only the first match is used.
        for (item in arrApp) {
            if (item.packageName == app.packageName && item.className == app.className) {
                // khôi phục icon và thông tin app
                app.iconBitmap = item.iconBitmap
                app.isSystem = item.isSystem
                app.user = item.user
                app.imageResource = item.imageResource
                app.label = item.label
                app.category = item.category
                itemFind = item
                break
            }
        }
        // Removing the match from the caller's list means each list entry can restore at most one
        // saved item. If a saved layout holds the same app twice, the second call returns null
        // unless the list has a second matching entry.
        if (itemFind != null) {
            arrApp.remove(itemFind)
        }
        // Null tells the caller that the saved app has no counterpart in the list.
        return if (itemFind == null) null else app
    }

    // save arraylist
    fun saveAppsAsync(context: Context, arrayList: ArrayList<*>) {
        // nếu rỗng thì bỏ qua
        if (arrayList.size == 0) {
            // An empty list starts no thread and leaves whatever was saved before untouched.
            return
        }
        // tạo thread tiến hành save
        Thread(DataSaveTask(0, context, arrayList)).start()
    }

    // lấy save app
    fun getSavedItemApplicationList(context: Context): ArrayList<ItemApplication> {
        // đọc dữ liệu được lưu trước đây
        val json = getPreferences(context).getString("saved_app_list", null)
            ?: return ArrayList()
        // ánh xạ data thành một item
        val type = object : TypeToken<ArrayList<ItemApplication?>?>() {}.type
        // tạo gson
        val gson = Gson()
        // Starts empty so that a Gson parse failure, which the catch below swallows, still returns
        // an empty list instead of failing.
        var arrFrom: ArrayList<ItemApplication> = ArrayList()
        try {
            // tiến hành ánh xạ json với type tạo ra arraylist
            arrFrom = gson.fromJson<ArrayList<ItemApplication>>(json, type)
            // nếu không có giá trị ở start arraylist -> tạo mới
            if (arrFrom == null)
                // fromJson gives null for a stored JSON null despite the declared type, so the
                // null is replaced with an empty list here.
                arrFrom = ArrayList()
        } catch (e: Exception) {
        }
        // duyệt mảng vừa ánh xạ
        val iterator = arrFrom.iterator()
        // Prunes entries in place through the iterator. It drops entries with no package name or
        // label, entries whose package is not installed, and entries whose icon path is set but
        // whose file is missing. An entry with a null iconPath is kept.
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.packageName == null || item.label == null) {
                iterator.remove()
            } else {
                try {
                    // kiểm tra xem ứng dụng đó có nằm trong máy hay ko
                    context.packageManager.getPackageInfo(item.packageName!!, 0)
                    // kiểm tra xem có file icon ở bộ nhớ hay ko
                    if (item.iconPath != null && !File(item.iconPath!!).exists()) {
                        iterator.remove()
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    // getPackageInfo throws this when the package is not installed, so the stale
                    // entry is removed.
                    iterator.remove()
                }
            }
        }
        // trả kết quả được map json thành arraylist
        return arrFrom
    }

    /**
     * Reads the "saved_remove_app_list" key the same way and returns an empty list when the key is
     * absent. Unlike getSavedItemApplicationList, it neither catches parse errors nor filters
     * entries.
     */
    fun getSaveAppsRemoveList(context: Context): ArrayList<ItemApplication> {
        val json = getPreferences(context).getString("saved_remove_app_list", null)
            ?: return ArrayList()
        val type = object : TypeToken<ArrayList<ItemApplication?>?>() {}.type
        val gson = Gson()
        return gson.fromJson(json, type)
    }

    /**
     * Writes every PageAppsView in pages, plus the bottom bar's items, on Dispatchers.IO in a new
     * CoroutineScope. Either argument may be null to skip that part.
     */
    fun putPageApps(context: Context, pages: ArrayList<*>?, viewAppManager: ViewAppsBot?) {
        // a copy taken here: the home screen adds and drops pages while the save runs
        val all_page = pages?.let { ArrayList(it) }
        // The caller returns at once, before anything is written.
        CoroutineScope(Dispatchers.IO).launch {
            if (all_page != null) {
                // đếm số trang nguyên vẹn
                var indexPage = 0
                for (i in all_page.indices) {
                    // kiểm tra xem trang đó có bị null hay ko
                    if (i < all_page.size && all_page[i] is PageAppsView) {
                        val pageItems: MutableList<ItemDataSave?> = ArrayList()
                        // lấy ra mảng app ở trang đó
                        val arrView: MutableList<BaseView?> = ArrayList((all_page[i] as PageAppsView).launcherViews)
                        // duyệt từng view app
                        val iterator = arrView.iterator()
                        // Iterates a snapshot of the page's views. Apps store their position plus
                        // app data, folders are stored only from a ViewApp, widgets only from a
                        // ViewWidget, and anything else is dropped.
                        while (iterator.hasNext()) {
                            val viewItem = iterator.next()
                            // Any exception, such as a null view or a folder holding a non-app
                            // item, skips just that view, not the whole page.
                            try {
                                val baseItem = viewItem!!.apps
                                if (baseItem is ItemApplication) {
                                    val itemDataSave = ItemDataSave()
                                    itemDataSave.posX = viewItem.tranX
                                    itemDataSave.posY = viewItem.tranY
                                    itemDataSave.itemDataApp = toItemDataApp(baseItem)
                                    pageItems.add(itemDataSave)
                                } else if (baseItem is ItemFolder) {
                                    if (viewItem is ViewApp) {
                                        pageItems.add(toAppSave(viewItem))
                                    }
                                } else if (viewItem is ViewWidget) {
                                    pageItems.add(toWidgetSave(viewItem))
                                }
                            } catch (ignored: Exception) {
                            }
                        }
                        // lấy ra mảng ô ma trận màn hình
                        val arrIndex = (all_page[i] as PageAppsView).matrixApp
                        // lưu mảng ma trận
                        getPreferences(context).edit().putString(
                            "matrix_$indexPage", Gson().toJson(arrIndex)
                        ).apply()
                        // gán key cho trang -> lưu dữ liệu trong mảng trang đó
                        getPreferences(context).edit().putString(
                            "page_$indexPage", Gson().toJson(pageItems)
                        ).apply()
                        // Incremented only after both matrix_N and page_N are written, so a page's
                        // matrix and its items always share one index.
                        indexPage++
                    }
                }
                // lưu tổng số trang
                getPreferences(context).edit().putInt("all_page", indexPage).apply()
                // xóa dữ liệu những trang từ trước đấy
                for (i in indexPage..99) {
                    // nếu đọc vào mà rỗng
                    if (getPreferences(context).getString("page_$i", "")?.length == 0) {
                        // The first empty or missing page_N ends the sweep. After shrinking from 5
                        // saved pages to 3, page_3 and page_4 and their matrices are blanked, and
                        // the loop stops at page_5. Otherwise the bound of 99 caps the loop.
                        break
                    }
                    // gán dữ liệu trống
                    getPreferences(context).edit().putString("page_$i", "").apply()
                    // gán dữ liệu ma trận ô trống
                    getPreferences(context).edit().putString("matrix_$i", "").apply()
                }
            }
            // Runs even when pages is null, so the bottom bar can be saved on its own.
            if (viewAppManager != null) {
                // lưu dữ liệu cuối
                val botItems: MutableList<ItemDataSave> = ArrayList()
                // Works on a copy of arrLauncher. Only apps and folders are saved for the bottom
                // bar, so a widget there is not kept.
                val arrView: MutableList<BaseView?> = ArrayList(viewAppManager.arrLauncher)
                // duyệt từng view app
                for (viewItem in arrView) {
                    if (viewItem!!.apps is ItemApplication) {
                        val itemDataSave = ItemDataSave()
                        itemDataSave.posX = viewItem.tranX
                        itemDataSave.posY = viewItem.tranY
                        itemDataSave.itemDataApp = toItemDataApp(viewItem.apps as ItemApplication)
                        botItems.add(itemDataSave)
                    } else if (viewItem.apps is ItemFolder) {
                        // A folder here is expected to sit in a ViewApp; the cast throws
                        // otherwise.
                        botItems.add(toAppSave(viewItem as ViewApp))
                    }
                }
                // All bottom items go into one JSON array under view_bot, and no matrix is stored
                // for them.
                getPreferences(context).edit().putString("view_bot", Gson().toJson(botItems))
                    .apply()
            }
        }
    }
}
