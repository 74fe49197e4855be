/*
 * Builds ItemApplication entries from the launchable activities that LauncherApps reports for each
 * user profile, and gives each entry a numeric category. The lookups by package, by activity and
 * by system-package pattern return one entry or null, while readAllApps, collectAllApps and
 * mergeAppLists scan every activity. readAllApps fills a list in a background coroutine, applies
 * categories saved as JSON in preferences, reorders a few packages and passes the list to
 * LoadAppsResult on the main thread. collectAllApps and mergeAppLists fill lists the caller owns
 * and then send message 1 to a Handler, and loadAppsAsync builds such a main-looper handler before
 * submitting work to the shared executor.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherApps
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.database.item.ItemLibrary
import com.pritebex.androidphonelauncherpro.item.ItemApp
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The suppression covers every member of the object, so lint does not flag calls that need a newer
 * API level, such as ApplicationInfo.getCategoryTitle, anywhere in it.
 */
@SuppressLint("NewApi")
object LoadApps {
    /**
     * Exposed as a plain static field to Java callers; the pool of three threads is shared by
     * everything that submits to it, including loadAppsAsync.
     */
    @JvmField
    val executor: ExecutorService = Executors.newFixedThreadPool(3)

    /**
     * Matches by substring, not equality, so a pattern such as "camera" matches any package name
     * that contains it.
     */
    fun findSystemApp(context: Context, vararg packages: String): ItemApplication? {
        val systemApp: ItemApplication? = null
        val launcher = context.getSystemService("launcherapps") as LauncherApps
        // The app loop is outer and the pattern loop inner, so the first system activity in
        // LauncherApps order that matches any pattern wins, not the first pattern given.
        for (profile in launcher.profiles) {
            for (app in launcher.getActivityList(null, profile)) {
                // Yields the ApplicationInfo only when FLAG_SYSTEM is set, so every non-system
                // activity is skipped by the null check below.
                val appInfo = app.applicationInfo.run {
                    if (flags and ApplicationInfo.FLAG_SYSTEM != 0)
                        return@run this
                    else
                        return@run null
                }
                if (appInfo == null) continue
                val packageName = app.componentName.packageName
                for (p in packages) {
                    if (packageName.contains(p)) {
                        return ItemApplication(
                                context,
                                app.label.toString(),
                                packageName,
                                app.name,
                                app.getIcon(0),
                                true,
                                getAppCategory(context, packageName))
                    }

                }
            }
        }
        // Reached only when no system activity matched any pattern; the result is then null.
        return systemApp
    }

    /**
     * Returns the first launchable activity of the package, searched profile by profile, or null
     * when none exists or any step throws.
     */
    fun loadAppByPackage(context: Context, packageName: String): ItemApplication? {
        try {
            val launcher = context.getSystemService("launcherapps") as LauncherApps
            for (profile in launcher.profiles) {
                // Passing the package name makes LauncherApps list only that package's activities;
                // a null list skips the profile.
                val activities = launcher.getActivityList(packageName, profile) ?: continue
                for (info in activities) {
                    val pkg = info.componentName.packageName
                    if (pkg == packageName) {
                        // A label that throws is replaced by "Unknown" so one broken entry does
                        // not lose the icon and category.
                        val label = try {
                            info.label.toString()
                        } catch (e: Exception) {
                            "Unknown"
                        }
                        
                        // Falls back to the bundled ic_android drawable when the icon is null or
                        // loading it throws.
                        val icon = try {
                            info.getIcon(0) ?: context.getDrawable(R.drawable.ic_android)
                        } catch (e: Exception) {
                            context.getDrawable(R.drawable.ic_android)
                        }

                        return ItemApplication(
                            context,
                            label,
                            pkg,
                            info.name,
                            icon,
                            info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                            getAppCategory(context, packageName)
                        )
                    }
                }
            }
        } catch (e: Exception) {
            return null
        }
        return null
    }

    /**
     * Needs an exact match on both package and activity class name, unlike findSystemApp's
     * substring test.
     */
    fun loadAppByActivity(context: Context, packageName: String, activityName: String): ItemApplication? {
        // A missing service or a null profile list ends the lookup with null instead of throwing.
        val launcher = context.getSystemService("launcherapps") as? LauncherApps ?: return null
        for (profile in launcher.profiles ?: return null) {
            // The try sits inside the profile loop, so a failure in one profile moves on to the
            // next instead of ending the search.
            try {
                val activities = launcher.getActivityList(null, profile)
                val app = activities.firstOrNull { 
                    it.componentName.packageName == packageName && it.name == activityName
                }
                
                if (app != null) {
                    val label = try {
                        app.label?.toString() ?: "Unknown"
                    } catch (e: Exception) {
                        "Unknown"
                    }
                    val icon = try {
                        app.getIcon(0) ?: context.getDrawable(R.drawable.ic_android)
                    } catch (e: Exception) {
                        context.getDrawable(R.drawable.ic_android)
                    }
                    return ItemApplication(
                        context,
                        label,
                        packageName,
                        activityName,
                        icon,
                        app.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                        getAppCategory(context, packageName)
                    )
                }
            } catch (e: Exception) {
                continue
            }
        }
        return null
    }

    /**
     * Returns a category id from 0 to 7, or -1 when nothing matches or the package is not
     * installed.
     */
    fun getAppCategory(context: Context, packageName: String): Int {
        val manager: PackageManager = context.packageManager
        try {
            // Only a NameNotFoundException is caught below; any other exception from these
            // PackageManager calls reaches the caller.
            val packageInfo = manager.getPackageInfo(packageName, 4096)
            val applicationInfo = packageInfo.applicationInfo

            // 1. Highest Priority: Search in Name/Specific Keywords
            val appName = if (applicationInfo != null) {
                // The label is lowercased with Locale.ROOT so keyword checks are case-insensitive
                // and do not depend on the device locale.
                manager.getApplicationLabel(applicationInfo).toString().lowercase(Locale.ROOT)
            } else {
                null
            }
            
            // Each check is a plain substring test on the label, so the order of the checks below
            // decides ties: a label "youtube music" contains "music" and returns 1 before the
            // video check runs.
            val hasKeyword = fun(keywords: Array<String>): Boolean {
                return appName != null && keywords.any { appName.contains(it) }
            }

            // Keyword matches map to category ids
            if (hasKeyword(arrayOf("music", "audio", "recorder"))) return 1
            // Substrings also match inside words, so a label such as "smart tv remote" lands here
            // with 2.
            if (hasKeyword(arrayOf("video", "tv", "camera"))) return 2
            if (hasKeyword(arrayOf("image", "photos", "gallery"))) return 3
            if (hasKeyword(arrayOf("browser", "internet", "messages", "social", "instagram", "snapchat", "netflix"))) return 4
            if (hasKeyword(arrayOf("news", "magazines"))) return 5
            if (hasKeyword(arrayOf("maps"))) return 6
            if (hasKeyword(arrayOf("vault", "cloud", "calendar", "contacts", "phone", "compass", "clock", "weather", "radio", "store", "theme", "productivity", "settings", "calculator", "files"))) return 7
            // Game keywords are checked last among the label rules, so a label matching both
            // "music" and "game" returns 1.
            if (hasKeyword(arrayOf("game", "fun"))) return 0

            // 2. Medium Priority: System Standard Categories
            val appInfo: ApplicationInfo = manager.getApplicationInfo(packageName, 0)
            // getCategoryTitle gives a localized title or null for an undefined category, and null
            // skips the whole when block.
            val category = ApplicationInfo.getCategoryTitle(context, appInfo.category)
            val catTitle = category?.toString()?.lowercase(Locale.ROOT)?.trim()

            if (catTitle != null) {
                // The titles are compared as lowercased English strings, so a title in another
                // language, or a category not listed here, falls through to -1.
                when (catTitle) {
                    "games" -> return 0
                    "music and audio" -> return 1
                    "movies & video" -> return 2
                    "photos & images" -> return 3
                    "social & communication" -> return 4
                    "news & magazines" -> return 5
                    "maps" -> return 6
                    "productivity" -> return 7
                }
            }

            return -1
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            // An uninstalled package yields -1, the same value as an app with no matching keyword
            // or category.
            return -1
        }
    }

    /**
     * view is unused here; the result always arrives on the main thread, including after an
     * exception, when it carries whatever entries were added before the failure.
     */
    fun readAllApps(view: View, context: Context, loadAppsResult: LoadAppsResult) {
        val sys_apps = ArrayList<ItemApplication>()
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // run here is Kotlin's scope function on the executor object, so the block runs
                // inside this coroutine on Dispatchers.IO rather than on the thread pool.
                executor.run {
                    withContext(Dispatchers.IO) {
                        // The list is filled and sorted before the callback below runs, because
                        // withContext suspends until readAllAppsView returns.
                        readAllAppsView(context, sys_apps)
                    }
                    withContext(Dispatchers.Main) {
                        loadAppsResult.onAppsLoaded(sys_apps, null)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    loadAppsResult.onAppsLoaded(sys_apps, null)
                }
            }
        }
    }

    /**
     * Appends one entry per launchable activity across all profiles into result, then sorts it.
     */
    private suspend fun readAllAppsView(context: Context, result: ArrayList<ItemApplication>) {
        // The "all_category" preference holds a JSON array of ItemLibrary; an empty string leaves
        // lib null so only automatic categories are used.
        val pref = MyDatabase.getPreferences(context)!!
        val json = pref.getString("all_category", "")
        var lib: ArrayList<ItemLibrary>? = null
        if (json!!.isEmpty()) {
        } else {
            val type = object : TypeToken<ArrayList<ItemLibrary>>() {}.type
            // The decoded list is later searched by package and class name for a category chosen
            // earlier.
            lib = Gson().fromJson<Any>(json, type) as ArrayList<ItemLibrary>
        }

        val backs = result
        try {
            val launcher = context.getSystemService("launcherapps") as LauncherApps
            for (profile in launcher.profiles) {
                for (app in launcher.getActivityList(null, profile)) {
                    // An app that fails to load is skipped
                    try {
                        val packageName = app.componentName.packageName
                        val className = app.name
                        // true when FLAG_SYSTEM is set on the owning application.
                        val system = app.applicationInfo.run {
                            if (flags and ApplicationInfo.FLAG_SYSTEM != 0)
                                return@run true
                            return@run false
                        }
                        val appLabel = try {
                            // A null or throwing label falls back to the package name, unlike the
                            // "Unknown" used by the single-app lookups.
                            app.label?.toString() ?: packageName
                        } catch (e: Exception) {
                            packageName
                        }
                        val drawable = try {
                            app.getIcon(0) ?: context.getDrawable(R.drawable.ic_android)
                        } catch (e: Exception) {
                            context.getDrawable(R.drawable.ic_android)
                        }
                        
                        // Computed on the IO thread before switching to Main, since it queries
                        // PackageManager.
                        val autoCat = getAppCategory(context, packageName)
                        
                        // Building the item and changing the list both happen on the main thread,
                        // so the list is only touched from Main while the scan runs.
                        withContext(Dispatchers.Main) {
                            val taskApp = ItemApplication(context, appLabel, packageName, className, drawable, system, autoCat)
                            val library = lib?.firstOrNull {
                                it.pkg == packageName && it.className == className
                            }
                            // A saved category overrides the automatic one only for the same
                            // package and activity class.
                            if (library != null) {
                                taskApp.category = library.category
                            }
                            // This launcher's own entry is put at index 0; others keep
                            // LauncherApps order.
                            if (packageName == context.packageName)
                                backs.add(0, taskApp)
                            else
                                backs.add(taskApp)
                        }
                    } catch (e: Exception) {
                        continue
                    }
                }
            }
            // Sorting runs only after every profile is scanned; if the scan throws, the return
            // below skips sorting and result keeps the entries added so far.
            withContext(Dispatchers.Main) {
                sortApps(backs)
            }
        } catch (e: Exception) {
            return
        }
    }

    /**
     * Reorders the list in place: a specific calendar package is put at index 6, then the listed
     * priority packages are inserted starting at index 7.
     */
    private fun sortApps(backs: ArrayList<ItemApplication>) {
        
        // 1. SPECIFIC LOGIC: Calendar at Index 6
        try {
            // Lists of seven or fewer entries are left unchanged by this step. Example: with 10
            // entries and the calendar at index 2, it is removed (9 left) and reinserted at index
            // 6.
            if (backs.size > 6) {
                val calIndex = backs.indexOfFirst { it.packageName == "com.google.android.calendar" }
                if (calIndex != -1 && calIndex != 6) {
                    val cal = backs.removeAt(calIndex)
                    backs.add(6, cal)
                }
            }
        } catch (e: Exception) {
            // ignore
        }

        // 2. Move up to 5 priority apps to index 7 onward
        val highPriority = listOf(
            "com.google.android.apps.photos",      // Google Photos
            "com.google.android.youtube",          // YouTube
            "com.google.android.gm",               // Gmail
            "com.google.android.googlequicksearchbox", // Google App
            "com.google.android.apps.maps"         // Google Maps
        )
        val midPriority = listOf(
            "com.google.android.apps.nbu.files",   // Files by Google
            "com.google.ar.lens",                  // Google Lens
            "com.google.android.apps.googleassistant" // Assistant
        )

        try {
            // Removing each found package shifts later indices, so an app removed from before
            // index 6 moves the calendar down one slot before the reinsertion below.
            val found = java.util.ArrayList<ItemApplication>()
            
            // Only the first occurrence of each package is moved, in the order of highPriority,
            // not their order in the list.
            for (pkg in highPriority) {
                val index = backs.indexOfFirst { it.packageName == pkg }
                if (index != -1) {
                    found.add(backs.removeAt(index))
                }
            }
            
            // Insert from index 7, right after the calendar slot at index 6
            var insertIndex = minOf(7, backs.size)
            // highPriority has five entries, so take(5) keeps every app found.
            for (item in found.take(5)) { // Take max 5
                backs.add(insertIndex, item)
                insertIndex++
            }
            
        } catch (e: Exception) {
            // ignore
        }
    }

    /**
     * Runs synchronously on the calling thread; an exception from any entry ends the scan before
     * the handler is signalled.
     */
    fun collectAllApps(context: Context, apps: ArrayList<ItemApplication>, handler: Handler) {
        val launcher = context.getSystemService("launcherapps") as LauncherApps
        for (profile in launcher.profiles) {
            for (app in launcher.getActivityList(null, profile)) {
                val packageName = app.componentName.packageName
                val label = app.label.toString()
                
                val icon = try {
                    app.getIcon(0) ?: context.getDrawable(R.drawable.ic_android)
                } catch (e: Exception) {
                    context.getDrawable(R.drawable.ic_android)
                }

                val item = ItemApplication(
                    context,
                    label,
                    packageName,
                    app.name,
                    icon,
                    app.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                    getAppCategory(context, packageName)
                )
                apps.add(item)
            }
        }
        // Message 1 is the only signal that the caller's list is complete.
        handler.sendEmptyMessage(1)
    }

    /**
     * Splits installed activities into those recorded in dbApps and the rest; mergedList and
     * unassignedList are appended to, not cleared.
     */
    fun mergeAppLists(
        context: Context,
        dbApps: ArrayList<ItemApp>,
        mergedList: ArrayList<ItemApplication>,
        unassignedList: ArrayList<ItemApplication>,
        handler: Handler
    ) {
        // Holds every installed activity; matched entries are removed so each one is merged at
        // most once.
        val allInstalled = ArrayList<ItemApplication>()
        // Collect all first
        val launcher = context.getSystemService("launcherapps") as LauncherApps
        for (profile in launcher.profiles) {
            for (app in launcher.getActivityList(null, profile)) {
                val packageName = app.componentName.packageName
                
                val icon = app.getIcon(0) ?: context.getDrawable(R.drawable.ic_android)
                val item = ItemApplication(
                    context,
                    app.label.toString(),
                    packageName,
                    app.name,
                    icon,
                    app.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0,
                    getAppCategory(context, packageName)
                )
                allInstalled.add(item)
            }
        }

        // Merge with DB
        for (dbItem in dbApps) {
            // Compares the installed class name with dbItem.packageName and the installed package
            // with dbItem.data, as the fields stand.
            val installedMatch = allInstalled.find { 
                it.className == dbItem.packageName && it.packageName == dbItem.data 
            }
            if (installedMatch != null) {
                // The merged entry is built from the database row; only when appId is 0 does it
                // take the icon bitmap from the installed entry.
                val mergedItem = ItemApplication(dbItem)
                if (dbItem.appId == 0) {
                    mergedItem.iconBitmap = installedMatch.iconBitmap
                }
                mergedList.add(mergedItem)
                // Removing the match means a second database row for the same activity finds
                // nothing and is left out of mergedList.
                allInstalled.remove(installedMatch)
            }
        }

        // Remaining are unassigned
        if (allInstalled.isNotEmpty()) {
            // Installed activities with no database row end up here in LauncherApps order.
            unassignedList.addAll(allInstalled)
        }
        handler.sendEmptyMessage(1)
    }

    /**
     * Returns at once; mergedApps and unassignedApps start empty and are shared with both the
     * handler callback and the submitted task.
     */
    fun loadAppsAsync(context: Context, dbApps: ArrayList<ItemApp>, loadAppsResult: LoadAppsResult) {
        val mergedApps = ArrayList<ItemApplication>()
        val unassignedApps = ArrayList<ItemApplication>()

        // A Handler on the main looper makes AppLoadHandlerCallback, which receives the same lists
        // and result listener, run on the main thread.
        val handler = Handler(Looper.getMainLooper(), AppLoadHandlerCallback(context, loadAppsResult, mergedApps, unassignedApps))

        // The submitted task receives the same lists and handler created above, so the callback
        // reads whatever it puts in them.
        executor.submit(androidx.work.f(context, dbApps, mergedApps, unassignedApps, handler, 2))
    }
}
