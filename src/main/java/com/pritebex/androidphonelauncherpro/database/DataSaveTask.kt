/*
 * Serializes a list to JSON with Gson and stores it as a string in the preferences from
 * MyDatabase.getPreferences, under a key chosen by mode. Mode 1 reduces applications to package,
 * class name and category under "all_category". Mode 0 turns each widget into an ItemDataSave
 * through MyDatabase.toWidgetSave and stores it under "page_widget". Any other mode stores, under
 * "saved_app_list", only the apps that have a non-empty package and label and whose package the
 * PackageManager still resolves. Writes use apply(), so the write to disk is not synchronous.
 */
package com.pritebex.androidphonelauncherpro.database

import android.content.Context
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import com.pritebex.androidphonelauncherpro.database.item.ItemLibrary
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

class DataSaveTask(
    private val mode: Int,
    private val context: Context,
    private val arr: ArrayList<*>?,
) : Runnable {
    companion object {
        const val SAVE_APP_LIST = 2
        const val SAVE_LIBRARY = 1
        const val SAVE_WID_LIST = 0
    }

    /**
     * Mode defaults to SAVE_APP_LIST, so a caller that passes only a context and a list gets the
     * installed-app filter.
     */
    constructor(context: Context, arr: ArrayList<*>) : this(SAVE_APP_LIST, context, arr)

    override fun run() {
        when (mode) {
            SAVE_LIBRARY -> {
                // A null arr still writes, as the empty JSON array "[]", so any categories stored
                // before are replaced.
                val json = Gson().toJson((arr as List<ItemApplication>?)?.map { item ->
                    ItemLibrary().also { lib ->
                        lib.pkg = item.packageName
                        lib.className = item.className
                        lib.category = item.category
                    }
                } ?: emptyList<ItemLibrary>())
                val settings = MyDatabase.getPreferences(context)
                settings.edit().putString("all_category", json).apply()
            }

            SAVE_WID_LIST -> {
                // Looping over a snapshot keeps later changes to the caller's list out of this
                // loop.
                val copy = ArrayList(arr as ArrayList<ViewWidget>)
                val list = ArrayList<ItemDataSave>()
                for (w in copy) {
                    list.add(MyDatabase.toWidgetSave(w))
                }
                val json = Gson().toJson(list)
                val settings = MyDatabase.getPreferences(context)
                settings.edit().putString("page_widget", json).apply()
            }

            else -> {
                val newArr = ArrayList<ItemApplication>()
                val packageManager = context.packageManager

                // keep only labelled apps that are still installed
                for (app in (arr as ArrayList<ItemApplication>)) {
                    val packageName = app.packageName
                    // A null label counts as length 0, so such an app is dropped even if it is
                    // installed.
                    if (!packageName.isNullOrEmpty() && (app.label?.length ?: 0) > 0) {
                        // getPackageInfo throws for a package that is not installed, and any
                        // exception counts as not installed.
                        val isInstalled = try {
                            packageManager.getPackageInfo(app.packageName, 0)
                            true
                        } catch (e: Exception) {
                            false
                        }
                        if (isInstalled) {
                            newArr.add(app)
                        }
                    }
                }

                try {
                    val json = Gson().toJson(newArr)
                    val settings = MyDatabase.getPreferences(context)
                    settings.edit().putString("saved_app_list", json).apply()
                } catch (_: Exception) {
                }
            }
        }
    }
}
