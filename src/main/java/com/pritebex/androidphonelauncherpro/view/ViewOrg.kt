/*
 * Builds and runs the launcher's home screen. The init block measures the status-bar margin and
 * the number of icon rows, then stacks the wallpaper, dock, page dots, blur layer, widget page,
 * library page, edit buttons and an overlay container as children. arrangeApps rebuilds the app
 * pages from the saved preferences, and the LauncherApps callback keeps them current after
 * installs and removals. Touches reach the shared OnSwipeTouchListener, which calls back onClick,
 * onLongPress and the swipe methods; these open apps, folders, menus and search, and setStatusView
 * switches between normal use and RING edit mode. All of this shares the pages list (widget page
 * first, library last, app pages between) and currentPage, an index into that list; any change to
 * pages must be followed by placePages and a new set of dots.
 */
package com.pritebex.androidphonelauncherpro.view

import android.annotation.SuppressLint
import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.UserHandle
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.ViewDotPagerNew
import com.pritebex.androidphonelauncherpro.database.GetBotType
import com.pritebex.androidphonelauncherpro.database.GetPageType
import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.database.item.ItemDataSave
import com.pritebex.androidphonelauncherpro.dialog.DialogRemoveWidget
import com.pritebex.androidphonelauncherpro.dialog.DialogRenameWidget
import com.pritebex.androidphonelauncherpro.dialog.DialogResult
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.item.ItemShortcut
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.itemapp.ItemWidget
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetAnalog
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetBattery
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCalendar
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetColorClock
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetCountdown
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetDayCounter
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.LoadApps
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.bottom.ViewAppsBot
import com.pritebex.androidphonelauncherpro.view.bottom.ViewBgBot
import com.pritebex.androidphonelauncherpro.view.folder.CenterViewTask
import com.pritebex.androidphonelauncherpro.view.folder.ViewShowFolder
import com.pritebex.androidphonelauncherpro.view.folder.ViewTitle
import com.pritebex.androidphonelauncherpro.view.longapp.SetDataRunnable
import com.pritebex.androidphonelauncherpro.view.longapp.ViewLongClick
import com.pritebex.androidphonelauncherpro.view.longapp.custom.ViewItemShortcut
import com.pritebex.androidphonelauncherpro.view.page.PageAppsView
import com.pritebex.androidphonelauncherpro.view.page.PageLibraryView
import com.pritebex.androidphonelauncherpro.view.page.PageView
import com.pritebex.androidphonelauncherpro.view.page.PageWidgetView
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetContact
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidgetWeather
import com.pritebex.androidphonelauncherpro.view.page.library.ViewLibrary
import com.pritebex.androidphonelauncherpro.view.page.library.ViewMore
import com.pritebex.androidphonelauncherpro.view.viewmore.ViewShowLibrary
import com.pritebex.androidphonelauncherpro.view.search.ViewSearch
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.ViewPickContact
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetAnalog
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetBattery
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCalendar
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetColorClock
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCountdown
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetDayCounter
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ClockSettingCity
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ContactSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.OnWidgetSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.PhotoSetting
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.ViewEditWidget
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.WeatherSetting
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget
import kotlin.jvm.internal.Ref

/**
 * Root view of the home screen. pages holds the widget page (0), the app pages (1..n) and the App
 * Library (last); the dock, page dots and overlays sit above them. Touches the children leave
 * unhandled reach swipeListener, which this view answers as an OnSwipeTouchListener.TouchResult.
 */
@SuppressLint("ViewConstructor")
class ViewOrg(val activity: HomeActivity) : RelativeLayout(activity), OnSwipeTouchListener.TouchResult, OnWidgetSetting {
    /**
     * Main-thread handler that LauncherApps delivers package callbacks on; it is registered in
     * loadApps.
     */
    val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Its messages are handled by ViewOrgHandler for this view. Message 1 is sent after a layout,
     * a page scroll and a theme refresh.
     */
    private val wallpaperHandler = Handler(Looper.getMainLooper(), ViewOrgHandler(this))
    /**
     * The hosting activity, seen as its OrgResult; edit mode asks it for an extra page, and the
     * photo widget asks it to pick a photo.
     */
    val orgResult: OrgResult = activity
    /**
     * Every app that is not hidden. arrangeApps rebuilds it, and addApp and removeApp keep it
     * current; the library, search and widget page are filled from it.
     */
    val items = ArrayList<ItemApplication>()
    /**
     * Holds the widget page at index 0 and the library at the last index. newAppsPage inserts each
     * app page just before the library, so it starts as [widget, library] and grows as [widget,
     * p1, …, library].
     */
    val pages = ArrayList<PageView>()
    /**
     * Index into pages. It starts at 1, the first app page once one exists. arrangeApps resets it
     * when it lies beyond the last app page.
     */
    var currentPage = 1
    /**
     * Mirrors currentPage; only scrollToPage writes it.
     */
    var pageShow = 1
    @JvmField
    var currentView: BaseView? = null
    /**
     * Changed only through setStatusView, which passes the new state to every page, the dock and
     * the dots.
     */
    private var status = StatusView.DEFAULT
    val statusView: StatusView
        get() = status
    /**
     * onClick sets 1 when it launches an app, and moveToFront moves 1 on to 2.
     */
    var actionState = 0
    /**
     * Raw screen point of the last down or folder drag. showLibrary stores it as motionx and
     * motiony.
     */
    var touchStartX = 0f
    var touchStartY = 0f
    /**
     * While true, a down event does not clear currentView.
     */
    var animating = false
    var refreshing = false
    var pendingRefresh = false
    var pendingCount = 0
    val pageIndexes = ArrayList<Int>()
    val pageFlags = ArrayList<Boolean>()
    /**
     * Filled by collectHighlights with row * 4 + column drop-zone indexes.
     */
    val highlightIndexes = ArrayList<Int>()
    /**
     * When set by cacheGridLayout, collectHighlights reads this grid instead of the page's
     * matrixApp.
     */
    private var gridCache: Array<IntArray>? = null
    var wallpaperBitmap: Bitmap? = null
    /**
     * True while wallpaperBitmap holds no bitmap.
     */
    val wallpaperNull: Boolean
        get() = wallpaperBitmap == null
    /**
     * The system wallpaper, or the bundled small_bg image when that cannot be read. loadWallpaper
     * leaves it non-null.
     */
    var wallpaperDrawable: Drawable? = null

    // widget editing state
    var viewPickWidget: ViewPickWidget? = null
    /**
     * The last sheet shown by showSettingWidget; placeWidget hides it once the widget is placed.
     */
    var settingWidget: BaseSettingWidget? = null
    /**
     * The widget waiting for placeWidget, which clears it after adding it.
     */
    var currentWidget: ItemWidget? = null
    var systemWidget: ItemWidgetSystem? = null
    /**
     * The item last passed to showWidgetEditor.
     */
    var itemTest: ItemWidget? = null
    var addWidget: ItemWidget? = null
    /**
     * The widget ViewEditWidget edits when showWidgetEditor gets no view.
     */
    var moveWidget: ViewWidget? = null
    var widgetWidth = 0
    /** The photo card waiting for the gallery pick it asked for (HomeActivity.onActivityResult). */
    var photoSetting: PhotoSetting? = null

    /**
     * A ViewSearch built once in init. onSwipeUp adds it to container and does nothing while it is
     * already there.
     */
    var searchView: View? = null
    /**
     * At most one library grid shows; showLibrary takes out the previous one before adding the
     * next.
     */
    var showLibraryView: RelativeLayout? = null
    /**
     * The open long-press menu, if any; dismissBaseView removes it and clears this.
     */
    private var longClick: ViewLongClick? = null
    /**
     * False until the first placePages. After that the widget and library pages only get their
     * index, page count and offset, and are not set up again.
     */
    private var beltReady = false

    /**
     * Every size here is a percentage of the screen width. On a 1080 px screen a grid cell (24.4
     * %) is 263.52 px tall.
     */
    private val screenW = resources.displayMetrics.widthPixels
    /**
     * Height of the status bar. The edit buttons and every page grid start below it.
     */
    private val marTop: Int
    /**
     * Icon rows per app page, between 1 and 6, worked out in init from the screen height.
     */
    private val rows: Int

    /**
     * Later children draw over earlier ones, so the order of the addView calls below sets the
     * stacking.
     */
    val wallpaperView = ImageView(activity)
    val blurView = MyViewBlur(activity)
    val bgBottom = ViewBgBot(activity)
    val appsBottom = ViewAppsBot(activity)
    val dotPager = ViewDotPagerNew(activity)
    val widgetPage = PageWidgetView(activity)
    val libraryPage = PageLibraryView(activity)
    val folderView = ViewShowFolder(activity)
    val addButtonImage = ImageView(activity)
    val titleText = TextB(activity)
    @JvmField
    val container = RelativeLayout(activity)
    /**
     * One touch handler shared by the icons of the dock, widget page, library and every app page.
     */
    val itemTouch = ViewOrgItemTouch(this, activity)
    /**
     * One listener for this view and every page, so a gesture that starts on any of them feeds the
     * same tap, long-press and swipe state.
     */
    val swipeListener = OnSwipeTouchListener(activity, this)
    /**
     * Built in init once marTop and rows are known, because its drop zones need both.
     */
    val dragDrop: MyDragDrop
    private val loader = ViewOrgLoader(this)
    /**
     * Registered in loadApps and unregistered in onDestroy.
     */
    private val packageCallback = DeleteFiles(this)

    init {
        // Looks up the platform's status-bar height dimension. The lookup returns 0 when the name
        // is missing.
        val resId = resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 24 dp, for example 66 px at a density of 2.75.
        marTop = if (resId > 0) resources.getDimensionPixelSize(resId) else (24 * resources.displayMetrics.density).toInt()
        // The ratio below is sizes[0] / sizes[1]; a zero second value is replaced by the display
        // height.
        val sizes = MyShare.getSizes(activity)
        if (sizes[1] == 0) sizes[1] = resources.displayMetrics.heightPixels
        // A 1080×2400 screen gives 0.45 and counts as narrow; 1080×1920 gives 0.5625 and does not.
        // A narrow screen starts the grid lower (7.4 % instead of 6.4 %).
        val narrow = sizes[0].toFloat() / sizes[1] < 0.465f
        val cell = screenW * 24.4f / 100
        val dockArea = screenW * 30f / 100
        val gridTop = marTop + screenW * (if (narrow) 7.4f else 6.4f) / 100
        // Rows are whatever fits between the grid top and the dock. For 1080×2400, narrow, marTop
        // 66: (2400 − 145.92 − 324 − 86.4) / 263.52 = 6.99, which becomes 6. The result is clamped
        // to 1..6.
        rows = ((resources.displayMetrics.heightPixels - gridTop - dockArea - screenW * 8f / 100) / cell).toInt().coerceIn(1, 6)

        wallpaperView.scaleType = ImageView.ScaleType.CENTER_CROP
        // Added first, so it sits beneath every other child.
        addView(wallpaperView, -1, -1)
        // The dock's bottom gap: 29 px on a 1080 px screen.
        val dockMargin = (screenW * 2.7f / 100).toInt()
        addView(bgBottom, LayoutParams(-1, (screenW * 24.1f / 100).toInt()).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            setMargins(0, 0, 0, dockMargin)
        })
        // The dock icons, 94.6 % wide and centred over the full-width background, which shares the
        // same bottom gap.
        addView(appsBottom, LayoutParams((screenW * 94.6f / 100).toInt(), (screenW * 25.1f / 100).toInt()).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
            setMargins(0, 0, 0, dockMargin)
        })
        appsBottom.itemTouchResult = itemTouch
        appsBottom.setResult(ViewOrgBottomResult(this))
        // The dot pager must get its inner layouts before it is added and later given dots.
        buildDotPager()
        // Sits 28 % of the width above the bottom edge, just over the dock.
        addView(dotPager, LayoutParams(-2, (screenW * 7f / 100).toInt()).apply {
            addRule(ALIGN_PARENT_BOTTOM)
            addRule(CENTER_HORIZONTAL)
            setMargins(0, 0, 0, (screenW * 28f / 100).toInt())
        })
        // The blur stays hidden until a folder, search or an edge page needs it.
        blurView.org = this
        blurView.visibility = GONE
        addView(blurView, -1, -1)
        widgetPage.orgView = this
        widgetPage.itemTouchResult = itemTouch
        widgetPage.viewBlur = blurView
        libraryPage.viewBlur = blurView
        // the widget page and the library see touches first (PageBeltView), as the app pages do
        widgetPage.setOnSwipeTouchListener(swipeListener)
        libraryPage.setOnSwipeTouchListener(swipeListener)
        libraryPage.setPageLibraryResult(ViewOrgLibraryResult(this))
        // Both pages are added after blurView, so they draw above the blur.
        addView(widgetPage, -1, -1)
        addView(libraryPage, -1, -1)
        // The list starts as [widget, library]; app pages are inserted between these two.
        pages.add(widgetPage)
        pages.add(libraryPage)

        // edit-mode controls: "+" opens the widget picker, the title ends editing
        val btn = screenW * 15 / 100
        addButtonImage.setImageResource(R.drawable.ic_add_noshadow)
        addButtonImage.setBackgroundResource(R.drawable.bg_btn_border)
        addButtonImage.setOnClickListener(ViewOrgPickWidgetClick(this))
        addView(addButtonImage, LayoutParams(btn, (screenW * 6.4f / 100).toInt()).apply {
            setMargins(screenW / 25, marTop, 0, 0)
        })
        titleText.setText(R.string.done)
        titleText.gravity = Gravity.CENTER
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 3.2f / 100)
        titleText.setBackgroundResource(R.drawable.bg_btn_border)
        titleText.setOnClickListener(ViewOrgClick(this))
        addView(titleText, LayoutParams(btn, (screenW * 6.4f / 100).toInt()).apply {
            addRule(ALIGN_PARENT_END)
            setMargins(0, marTop, screenW / 25, 0)
        })
        // Both buttons show only in RING mode; setStatusView switches them.
        addButtonImage.visibility = GONE
        titleText.visibility = GONE
        addView(container, -1, -1)
        // The search view is built once; it joins container only when opened.
        searchView = ViewSearch(activity).also { it.searchResult = ViewOrgSearch(this) }

        folderView.blurView = blurView
        dragDrop = MyDragDrop(this)
        dragDrop.setDragResult(ViewOrgDragResult(this))
        // The drop zones are laid out for the same top margin and row count as the app pages.
        dragDrop.initDropViews(marTop, rows)
        // Touches that no child handles reach the shared swipe listener, which calls back into
        // this view.
        setOnTouchListener(swipeListener)
        loadWallpaper()
    }

    private fun buildDotPager() {
        // The dots list starts empty; the dots are made later by createDots.
        dotPager.dots = ArrayList()
        // Two centred layouts share the background: ring starts hidden, and the other holds the
        // "search" label.
        val ring = LinearLayout(context).apply { gravity = Gravity.CENTER }
        val search = LinearLayout(context).apply { gravity = Gravity.CENTER }
        search.addView(TextB(context).apply {
            setText(R.string.search)
            setTextColor(resources.getColor(R.color.text_white))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, screenW * 3.2f / 100)
        })
        val bg = RelativeLayout(context)
        val pad = screenW * 3 / 100
        bg.setPadding(pad, 0, pad, 0)
        bg.addView(ring, LayoutParams(-2, -1).apply { addRule(CENTER_IN_PARENT) })
        bg.addView(search, LayoutParams(-2, -1).apply { addRule(CENTER_IN_PARENT) })
        ring.visibility = GONE
        dotPager.ringContainer = ring
        dotPager.dotContainer = search
        dotPager.backgroundLayout = bg
        dotPager.addView(bg, -2, -1)
        // Passes the opposite of the theme flag, as refreshPages does when the theme changes.
        dotPager.updateBackground(!MyShare.isThemeLauncher(context))
        dotPager.setOnDotPagerClick(ViewOrgDotPagerClick(this))
        dotPager.setOnClickListener(app.click.TaggedClickListener(25, activity, dotPager))
    }

    /** The wallpaper shows behind the pages; its blur feeds the dock and folder backgrounds. */
    private fun loadWallpaper() {
        // Any exception from reading the system wallpaper is treated as no wallpaper.
        wallpaperDrawable = try {
            WallpaperManager.getInstance(context).drawable
        } catch (e: Exception) {
            null
        }
        if (wallpaperDrawable != null) {
            wallpaperView.setImageDrawable(wallpaperDrawable)
        } else {
            wallpaperView.setImageResource(R.drawable.small_bg)
            // The bundled image's drawable is kept, so later code always finds a wallpaper
            // drawable.
            wallpaperDrawable = wallpaperView.drawable
        }
        // Posted so that the starter runs on the main thread after the current work, once this
        // view is queued for layout.
        post(ViewOrgWallpaperStarter(this, wallpaperHandler))
    }

    fun loadApps() {
        // Loading comes first; the package callback is then registered, with delivery on the main
        // thread.
        loader.load()
        context.getSystemService(LauncherApps::class.java)?.registerCallback(packageCallback, mainHandler)
    }

    fun onDestroy() {
        // Must match the registration in loadApps, or the callback would keep pointing at this
        // view.
        context.getSystemService(LauncherApps::class.java)?.unregisterCallback(packageCallback)
    }

    fun getArrAllApp(): ArrayList<ItemApplication> = items

    /** Hidden from home: hidden in the settings (hide_n_apps) or from the home screen (HIDE_APP). */
    private fun isHidden(pkg: String?, cls: String?): Boolean =
        MyShare.getHiddenNotificationApps(context)?.any { it.packageName == pkg && it.className == cls } == true ||
            MyShare.getHiddenApps(context)?.any { it.packageName == pkg && it.className == cls } == true

    /**
     * Lays out the loaded apps: hidden ones are left out, the saved dock (view_bot) and pages
     * (all_page, page_N) are restored, and apps not placed yet fill the last page onwards, in the
     * order of saved_app_list when there is one.
     */
    fun arrangeApps(list: ArrayList<ItemApplication>?) {
        // A null list leaves the current layout untouched.
        if (list == null) return
        items.clear()
        for (app in list) if (!isHidden(app.packageName, app.className)) items.add(app)
        // Every app page is removed, both as a child and from pages, so only the widget page and
        // library are left before the rebuild.
        for (p in pages) if (p is PageAppsView) removeView(p)
        pages.removeAll { it is PageAppsView }
        // Walks a copy of arrLauncher, so removals from the dock list do not disturb the loop.
        for (v in ArrayList(appsBottom.arrLauncher)) appsBottom.removeAppView(v)

        // Starts as every shown app; whatever is still in it after the dock and pages are restored
        // is laid out on the last pages.
        val remaining = ArrayList(items)
        val prefs = MyDatabase.getPreferences(context)
        val gson = Gson()
        // The saved dock as JSON. Unreadable JSON counts the same as no saved dock.
        val bot: ArrayList<ItemDataSave>? = prefs.getString("view_bot", null)?.let {
            try { gson.fromJson<ArrayList<ItemDataSave>>(it, GetBotType().type) } catch (e: Exception) { null }
        }
        // Any parsed list, even an empty one, keeps the dock as saved. Only a missing or
        // unreadable key chooses default apps.
        if (bot != null) {
            for (save in bot) restoreItem(save, remaining)?.let { appsBottom.addItem(it) }
        } else {
            // first start: a phone, messages, browser and camera app from the system apps
            for (names in arrayOf(arrayOf("dialer", "phone"), arrayOf("messaging", "mms"), arrayOf("chrome", "browser"), arrayOf("camera"))) {
                // Each group of names gives at most one dock app; a group with no matching
                // installed app is skipped.
                val found = LoadApps.findSystemApp(context, *names) ?: continue
                val app = remaining.firstOrNull { it.packageName == found.packageName && it.className == found.className } ?: continue
                // Removed by identity, so the dock app is not placed a second time on a page.
                remaining.removeAll { it === app }
                appsBottom.addItem(app)
            }
        }
        // all_page gives the number of page_N keys to read. An empty or unreadable entry is
        // skipped without making a page.
        val count = prefs.getInt("all_page", 0)
        for (k in 0 until count) {
            val saved: ArrayList<ItemDataSave> = prefs.getString("page_$k", null)?.takeIf { it.isNotEmpty() }?.let {
                try { gson.fromJson<ArrayList<ItemDataSave>>(it, GetPageType().type) } catch (e: Exception) { null }
            } ?: continue
            val page = newAppsPage()
            // All of a page's widgets go in before any of its apps, so the free-cell checks in
            // placeSaved see the widget cells already taken.
            for (save in saved) {
                val widget = widgetOf(save)
                if (widget != null) page.addWidgetView(widget)
            }
            for (save in saved) {
                val item = restoreItem(save, remaining) ?: continue
                placeSaved(page, item, save.posX, save.posY)
            }
            // A page whose saved items are all gone, for example uninstalled, is dropped again.
            if (page.isEmptyPage()) {
                pages.remove(page)
                removeView(page)
            }
        }
        // Keys are package|class. Apps missing from the saved order sort last. sortBy keeps equal
        // keys in order, so with order [b, a] the apps [a, c, b] become [b, a, c].
        val order = MyDatabase.getSavedItemApplicationList(context).map { it.packageName + "|" + it.className }
        if (order.isNotEmpty()) {
            remaining.sortBy { order.indexOf(it.packageName + "|" + it.className).let { i -> if (i < 0) Int.MAX_VALUE else i } }
        }
        for (app in remaining) {
            // Each left-over app goes on the last app page, or on a new page once that one has no
            // free cell.
            var page = pages.lastOrNull { it is PageAppsView } as PageAppsView?
            if (page == null || !page.hasFreeSpace(1)) page = newAppsPage()
            page.createView(app)
        }
        // There is always at least one app page, even with no apps.
        if (pages.none { it is PageAppsView }) newAppsPage()
        // The last app page is at pages.size − 2. With [widget, p1, p2, library] a currentPage
        // above 2 goes back to 1.
        if (currentPage > pages.size - 2) currentPage = 1
        // Pages get their indexes before the library, widgets, status and dots are built from the
        // new layout.
        placePages()
        fillLibrary()
        widgetPage.loadWidgets(items)
        // Passes the current mode to the newly made pages; in RING mode this can also add an empty
        // page.
        setStatusView(status)
        dotPager.createDots(currentPage, pages.size)
        wallpaperHandler.sendEmptyMessage(1)
        activity.loadDialog?.dismiss()
    }

    /**
     * The first non-null widget field in this fixed order, or null when the entry is an app or
     * folder.
     */
    private fun widgetOf(save: ItemDataSave): ItemWidget? = save.itemWidgetWeather ?: save.itemWidgetClock
        ?: save.itemWidgetBattery ?: save.itemWidgetColorClock ?: save.itemWidgetCalendar ?: save.itemWidgetPhoto
        ?: save.itemWidgetContact ?: save.itemWidgetCollectApp ?: save.itemWidgetSystem ?: save.itemWidgetCountdown
        ?: save.itemWidgetDayCounter ?: save.itemWidgetAnalog

    /** A saved app or folder back as an item, or null when none of its apps is installed now. */
    private fun restoreItem(save: ItemDataSave, remaining: ArrayList<ItemApplication>): BaseItem? {
        // An app entry is restored straight from remaining.
        save.itemDataApp?.let { return MyDatabase.restoreApplication(it, remaining) }
        val data = save.itemDataFolder ?: return null
        val folder = ItemFolder(data.label ?: context.getString(R.string.new_folder))
        for (d in data.arrApp ?: ArrayList()) MyDatabase.restoreApplication(d, remaining)?.let { folder.items.add(it) }
        // A folder with no installed apps left returns null. A folder with one app returns that
        // app alone, so no one-app folder is restored.
        return when (folder.items.size) {
            0 -> null
            1 -> folder.items[0]
            else -> folder
        }
    }

    /** Puts the item in the cell its saved position falls in, or the first free cell. */
    private fun placeSaved(page: PageAppsView, item: BaseItem, posX: Float, posY: Float) {
        // Turns a saved pixel position back into a grid cell by rounding. On a 1080 px screen
        // cells are 248.4 px wide after a 43.2 px margin, so posX 300 gives (256.8 / 248.4) + 0.5
        // = 1.53, which is column 1. toInt truncates toward zero, so a point up to one and a half
        // cells left of the first column still maps to column 0.
        val cellW = screenW * 23 / 100f
        val cellH = screenW * 24.4f / 100f
        val top = page.marTop + screenW * (if (page.narrowScreen) 7.4f else 6.4f) / 100
        val x = ((posX - screenW * 4 / 100f) / cellW + 0.5f).toInt()
        val y = ((posY - top) / cellH + 0.5f).toInt()
        val grid = page.matrixApp
        // The cell must be one of four columns, a valid row and empty (0) in matrixApp.
        if (x in 0..3 && y >= 0 && y < grid[0].size && grid[x][y] == 0) {
            // appIconChange 1 gets a clock icon view and 2 a calendar icon view; every other value
            // gets a plain ViewApp.
            val view = if (item is ItemApplication && item.appIconChange == 1) com.pritebex.androidphonelauncherpro.view.page.app.ViewAppClock(context)
            else if (item is ItemApplication && item.appIconChange == 2) com.pritebex.androidphonelauncherpro.view.page.app.ViewAppCalendar(context)
            else ViewApp(context)
            view.setItem(item, false)
            view.label.setTextColor(MyShare.getLabelColor(context))
            view.setItemTouchResult(page.touchResult)
            page.launcherViews.add(view)
            page.placeViewAt(x, y, view, true)
        } else if (page.hasFreeSpace(item.area)) {
            page.createView(item)
        } else {
            newAppsPage().createView(item)
        }
    }

    private fun newAppsPage(): PageAppsView {
        val page = PageAppsView(context)
        page.setRow(rows)
        page.setupLayout(marTop, itemTouch)
        page.setOnSwipeTouchListener(swipeListener)
        page.setStatus1(status)
        // Inserted as a child just below bgBottom, so the dock and everything after it draw over
        // the page.
        addView(page, indexOfChild(bgBottom), LayoutParams(-1, -1))
        // Inserted before the library, so [widget, library] becomes [widget, p, library] with the
        // new page at index 1. Callers follow with placePages so the pages after it get their new
        // indexes.
        pages.add(pages.size - 1, page)
        page.initPage(marTop, pages.indexOf(page), pages.size, currentPage)
        return page
    }

    fun addAppsPage() {
        newAppsPage()
        placePages()
        dotPager.createDots(currentPage, pages.size)
    }

    fun removePage(page: PageAppsView) {
        // The last remaining app page is never removed.
        if (pages.count { it is PageAppsView } < 2) return
        val index = pages.indexOf(page)
        pages.remove(page)
        removeView(page)
        // A page removed before the current one shifts the current index down, so the same page
        // stays in view. With [W, P1, P2, P3, L] showing P3 (3), removing P1 leaves currentPage at
        // 2, still P3.
        if (index in 0 until currentPage) currentPage--
        if (currentPage > pages.size - 2) currentPage = pages.size - 2
        placePages()
        dotPager.createDots(currentPage, pages.size)
    }

    /** Gives every page its index and count and parks it left, on or right of the current page. */
    private fun placePages() {
        for (i in pages.indices) {
            val page = pages[i]
            if (page is PageAppsView) {
                page.initPage(marTop, i, pages.size, currentPage)
            } else {
                // The widget and library pages are set up only on the first pass; later passes
                // just reposition them.
                if (!beltReady) page.initPage(marTop, i, pages.size, currentPage)
                page.currentPage = i
                page.setAllPage(pages.size)
                // Pages before the current one wait one screen width to the left, and pages after
                // it one width to the right.
                page.translationX = if (i < currentPage) -screenW.toFloat() else if (i > currentPage) screenW.toFloat() else 0f
            }
            page.setAllPage(pages.size)
            // All pages share currentPage as their target, whatever kind they are.
            page.targetPage = currentPage
        }
        beltReady = true
    }

    private fun fillLibrary() {
        // Rebuilt from scratch each time, so tiles for categories that no longer have apps
        // disappear.
        libraryPage.rlApps.removeAllViews()
        libraryPage.lst.clear()
        val size = screenW * 40 / 100
        val margin = screenW * 3 / 100
        libraryPage.rlApps.setPadding(0, (screenW * 28f / 100).toInt() + marTop, 0, screenW * 10 / 100)
        val suggest = ViewLibrary(context)
        suggest.setData(itemTouch)
        // The suggestion tile begins with the first seven apps of items; moveToFront reorders it
        // later.
        suggest.apps.addAll(items.take(7))
        suggest.layoutPreview()
        libraryPage.vSuggest = suggest
        val libs = arrayListOf(suggest)
        for (cat in MyShare.createCategories(context)) {
            // Only categories with at least one shown app get a tile.
            if (items.none { it.category == cat.category }) continue
            val lib = ViewLibrary(context)
            lib.bind(itemTouch, cat, items)
            libs.add(lib)
        }
        var row: LinearLayout? = null
        for (i in libs.indices) {
            // Tiles go two to a row; each even index starts a new centred row. Each tile is 40 %
            // of the width, plus 6 % for its label.
            if (i % 2 == 0) {
                row = LinearLayout(context).apply { gravity = Gravity.CENTER }
                libraryPage.rlApps.addView(row, -1, -2)
            }
            row!!.addView(libs[i], LinearLayout.LayoutParams(size, size + screenW * 6 / 100).apply {
                setMargins(margin, margin, margin, 0)
            })
            libraryPage.lst.add(libs[i])
        }
        // Search over the library reads the same list of tiles, suggestions first.
        libraryPage.layoutSearchApp.setData(items)
        (searchView as ViewSearch).setData(libraryPage.lst)
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            // the icon under the finger sets currentView again while the event goes down
            // an open folder keeps its icon as currentView, which its rename goes to
            if (status == StatusView.DEFAULT && !animating && indexOfChild(folderView) == -1) currentView = null
            // The raw point of every down is kept; showLibrary later stores it.
            touchStartX = ev.rawX
            touchStartY = ev.rawY
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Called for a tap, with currentView set by whichever child took the down event.
     */
    override fun onClick() {
        val view = currentView
        // In RING mode a tap on empty space ends editing, a tap on a widget opens its editor, and
        // nothing is launched.
        if (status == StatusView.RING) {
            if (view == null) setStatusView(StatusView.DEFAULT)
            else if (view is ViewWidget) showWidgetEditor(view, view.apps as ItemWidget)
            return
        }
        if (view is ViewMore) {
            showLibrary(view)
            return
        }
        // a contacts widget keeps the touched avatar's contact id: the tap opens that contact
        if (view is ViewWidgetContact) view.baseViewContact?.phoneNumber?.let { ActionUtils.openContact(context, it) }
        val item = view?.apps ?: return
        // A folder opens only when shown as a ViewApp icon; an app launches unless a bottom dialog
        // is showing.
        if (item is ItemFolder && view is ViewApp) {
            showFolder(view)
        } else if (item is ItemApplication) {
            actionState = 1
            if (MyShare.isBottomDialogShowing(context)) return
            // Only an explicit false for animEnabled gives the direct launch, which also clears
            // currentView. True, or an application that is not MyLauncherApp, takes the animated
            // path.
            if ((context.applicationContext as? MyLauncherApp)?.animEnabled != false) {
                ActionUtils.openApp(this, item)
            } else {
                ActionUtils.launchAppFromView(this, item)
                currentView = null
            }
            // Each app launched from the home screen moves to the front of the suggestions.
            moveToFront(item)
        }
    }

    /** Opens a library category's "more" tile as the grid of all its apps over the home screen. */
    private fun showLibrary(more: ViewMore) {
        currentView = null
        // Stores the touch point in preferences as motionx and motiony.
        MyShare.getPreferences(context).edit().putInt("motionx", touchStartX.toInt()).putInt("motiony", touchStartY.toInt()).apply()
        val show = ViewShowLibrary(context)
        show.libraryPage.setArrApp(more.arr ?: ArrayList())
        show.setOnShowLibraryResult(ViewOrgShowLibrary(this))
        // Any library grid already open is replaced, so only one shows.
        showLibraryView?.let { container.removeView(it) }
        showLibraryView = show
        container.addView(show, -1, -1)
    }

    /** Opens an app chosen in a folder and puts it first in the library suggestions. */
    fun addToLibrary(app: ItemApplication?) {
        // Does nothing while a bottom dialog shows.
        if (app == null || MyShare.isBottomDialogShowing(context)) return
        ActionUtils.launchAppFromView(this, app)
        moveToFront(app)
    }

    private fun moveToFront(app: ItemApplication) {
        libraryPage.vSuggest?.let { lib ->
            lib.apps.firstOrNull { it.packageName == app.packageName }?.let { lib.apps.remove(it) }
            lib.apps.add(0, app)
            lib.layoutPreview()
        }
        // Marks that the app launched from onClick has been moved to the front.
        if (actionState == 1) actionState = 2
    }

    /**
     * Long press on empty space enters edit mode. In edit mode a long press on an item starts
     * dragging it; otherwise it opens the item's menu.
     */
    override fun onLongPress() {
        val view = currentView
        if (view == null) {
            performHapticFeedback(0)
            setStatusView(StatusView.RING)
        } else if (status == StatusView.RING) {
            onSwipeUp2()
        } else {
            ActionUtils.vibrateShort(context)
            showLongClick(view, null)
        }
    }

    override fun onMoveHorizontal(x: Float) {
        // Every page gets the raw drag offset with the current index, so neighbouring pages can
        // slide along.
        for (page in pages) page.onPageScrolled(x, currentPage)
    }

    /**
     * Dragging left shows the next page.
     */
    override fun onSwipeLeft() = onSwipeNext()
    override fun onSwipeRight() = onSwipePrevious()
    override fun onCancel() = scrollToPage(currentPage)
    override fun onSwipeDown() {}
    override fun onMoveVertical(y: Float) {}
    override fun onFlingVertical(y: Float) {}
    override fun onFlingHorizontal(x: Float) {}
    override fun onDoubleClick() {}

    fun onSwipeNext() {
        // At the library, the last index, a swipe snaps back to the same page instead of going
        // past it.
        if (currentPage < pages.size - 1) scrollToPage(currentPage + 1) else scrollToPage(currentPage)
    }

    fun onSwipePrevious() {
        // At the widget page (0), a swipe back snaps back to it.
        if (currentPage > 0) scrollToPage(currentPage - 1) else scrollToPage(currentPage)
    }

    fun scrollToPage(target: Int) {
        val old = currentPage
        currentPage = target
        pageShow = target
        // Landing on the widget page or library shows the blur; nothing here hides it again.
        if (target == 0 || target == pages.size - 1) blurView.visibility = VISIBLE
        for (page in pages) page.scrollToPageWithEffect(target, 300, 1)
        dotPager.setPageShow(target)
        // The pages are told they were hidden or shown only when the index really changed.
        if (old != target) {
            pages.getOrNull(old)?.onPageHidden()
            pages[target].onPageVisible()
        }
        wallpaperHandler.sendEmptyMessage(1)
    }

    /** Opens the search over the pages; onSearchEnd of ViewOrgSearch undoes it. */
    override fun onSwipeUp() {
        // Does nothing without a search view or while search is already open.
        val search = searchView ?: return
        if (container.indexOfChild(search) != -1) return
        // On the widget page a posted HideView step runs instead of showing the blur.
        if (currentPage == 0) {
            post(ViewOrgHideViewRunnable(HideView(this)))
        } else {
            blurView.visibility = VISIBLE
        }
        pages[currentPage].animatePressDown()
        appsBottom.animateToShrunk()
        container.addView(search, -1, -1)
    }

    /** Enters edit mode and, with a current view, starts dragging it. */
    fun onSwipeUp2() {
        if (status != StatusView.RING) setStatusView(StatusView.RING)
        // With no item under the finger this only enters edit mode.
        val view = currentView ?: return
        // the drop zones move the dragged view on its page; the dock reorders its own
        val page = pages.getOrNull(currentPage) as? PageAppsView
        // A page drags the view only if the view lies on the current page; otherwise its drag view
        // is cleared.
        page?.draggingView = if (view.parent === page) view else null
        // A dock icon is handed to the dock, which reorders its own icons.
        if (view.parent === appsBottom) appsBottom.viewDrag = view
        view.prepareDrag()
        dragDrop.showDropViews()
    }

    fun setStatusView(statusView: StatusView?) {
        // Null counts as DEFAULT.
        status = statusView ?: StatusView.DEFAULT
        val ring = status == StatusView.RING
        for (page in pages) page.setStatus1(status)
        appsBottom.setStatus(status)
        dotPager.setStatusView(status)
        if (ring) widgetPage.enterEditMode() else widgetPage.exitEditMode()
        addButtonImage.visibility = if (ring) VISIBLE else GONE
        titleText.visibility = if (ring) VISIBLE else GONE
        // edit mode offers an empty page at the end, as folders do; leaving it drops empty pages
        if (ring && (pages.lastOrNull { it is PageAppsView } as PageAppsView?)?.isEmptyPage() == false) orgResult.onAddPage()
        if (!ring) {
            // Works on a filtered copy, so removePage can change pages safely during the loop;
            // removePage still keeps one app page.
            pages.filterIsInstance<PageAppsView>().filter { it.isEmptyPage() }.forEach { removePage(it) }
            // Each change back to DEFAULT saves the layout.
            startBackgroundTask()
        }
    }

    fun setEditing(view: BaseView?, editing: Boolean) {
        currentView = view
        // Changes the mode only when it differs from the wanted one, so setStatusView side effects
        // such as saving do not repeat.
        if ((status == StatusView.RING) != editing) setStatusView(if (editing) StatusView.RING else StatusView.DEFAULT)
    }

    /** Saves the layout and, on a worker thread, the edited icons and the ordered app list. */
    fun startBackgroundTask() {
        // Each call starts a new thread that runs task 0 and then task 1, one after the other.
        Thread {
            ViewOrgTask(0, this).run()
            ViewOrgTask(1, this).run()
        }.start()
        // The page layout is written on the calling thread, without waiting for the thread above.
        MyDatabase.putPageApps(context, pages, appsBottom)
    }

    fun onFolderDrag(x: Float, y: Float) {
        touchStartX = x
        touchStartY = y
    }

    fun cacheGridLayout(grid: Array<IntArray>) {
        gridCache = grid
    }

    /** Drop-zone indexes (row * 4 + column) covered by widgets on the page. */
    fun collectHighlights(page: Int) {
        highlightIndexes.clear()
        // A cached grid wins over the page's own. With neither, for example on a non-app page, the
        // list stays empty.
        val grid = gridCache ?: (pages.getOrNull(page) as? PageAppsView)?.matrixApp ?: return
        // The grid is indexed [column][row]. Cell values above 1 count; grid[2][1] = 2 adds index
        // 1 * 4 + 2 = 6.
        for (x in grid.indices) for (y in grid[x].indices) if (grid[x][y] > 1) highlightIndexes.add(y * 4 + x)
    }

    fun showFolder(view: ViewApp) {
        // Views that do not hold a folder are ignored.
        val folder = view.apps as? ItemFolder ?: return
        folderView.folderResult = ViewOrgFolder(this)
        // MyDragDrop writes the folder's new order back to its icon when a drag in it ends
        folderView.draggedApp = view
        folderView.status = status
        folderView.folderView.status = status
        // A folder always opens on its first page.
        folderView.folderView.currentPage = 0
        folderView.folderView.setApps(folder.items)
        folderView.opened = true
        // The title view is made on the first open and reused afterwards.
        val title = folderView.title ?: ViewTitle(context).also {
            folderView.title = it
            folderView.addView(it, -1, screenW * 15 / 100)
        }
        title.setTextTitle(folder.label)
        title.setStatus(status == StatusView.RING)
        title.alpha = 1f
        if (indexOfChild(folderView) == -1) addView(folderView, LayoutParams(-1, -1))
        // Refs that CenterViewTask fills after layout. The title is then set its own height above
        // the returned y.
        val x = Ref.ObjectRef<Float>()
        val y = Ref.ObjectRef<Float>()
        // Posted so widths and heights are measured before centring.
        folderView.post {
            CenterViewTask(folderView, x, width, y, height).run()
            title.translationY = y.element - title.height
        }
        blurView.visibility = VISIBLE
        blurView.alpha = 0f
        blurView.animate().alpha(1f).setDuration(250).start()
        // In edit mode the "+" and done buttons fade out while the folder is open.
        if (status == StatusView.RING) {
            ActionUtils.animateViewVisibility(addButtonImage, false)
            ActionUtils.animateViewVisibility(titleText, false)
        }
        folderView.card.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250).start()
    }

    /** The long-press menu of an icon: its app shortcuts, then edit, hide or rename, and delete. */
    fun showLongClick(view: BaseView?, shortcuts: ArrayList<ItemShortcut>?) {
        // Any menu already open is closed first, so only one shows.
        if (view == null) return
        dismissBaseView()
        val menu = ViewLongClick(activity)
        menu.viewOrg = this
        menu.baseView = view
        menu.blurView = blurView
        menu.actionResult = HideApp(this)
        menu.icon.setImageDrawable(view.drawableIm)
        val loc = IntArray(2)
        // The menu icon is drawn over the original at the view's location.
        view.fillLocation(loc)
        menu.icon.translationX = loc[0].toFloat()
        menu.icon.translationY = loc[1].toFloat()
        val entries = shortcuts ?: ArrayList()
        val app = view.apps
        // App shortcuts are queried only when the caller passed none.
        if (shortcuts == null && app is ItemApplication) entries.addAll(appShortcuts(app))
        // Rows are the shortcuts, then edit, then hide (apps only) or rename (widgets only), then
        // delete. Each row keeps its action code in cellX.
        entries.add(ItemShortcut(ACTION_EDIT, 0))
        if (app is ItemApplication) entries.add(ItemShortcut(ACTION_HIDE, 0))
        if (app is ItemWidget) entries.add(ItemShortcut(ACTION_RENAME, 0))
        entries.add(ItemShortcut(ACTION_DELETE, 0))
        for (entry in entries) {
            val row = ViewItemShortcut(context)
            row.shortcut = entry
            row.resultListener = menu
            val info = entry.shortcutInfo
            if (info != null) {
                row.label.text = info.shortLabel
                row.icon.setImageDrawable(entry.icon)
            } else {
                // Rows without shortcutInfo are labelled from the action code; any other code
                // reads as widget edit.
                row.label.setText(when (entry.cellX) {
                    ACTION_HIDE -> R.string.hide
                    ACTION_RENAME -> R.string.rename
                    ACTION_DELETE -> R.string.delete
                    else -> R.string.widget_edit
                })
            }
            menu.menuLayout.addView(row, -1, screenW * 12 / 100)
        }
        val iconSize = screenW * 17 / 100
        // The menu never starts further right than a third of the width: an icon at x = 900 on
        // 1080 px gives 356. It sits one icon size (17 %) below the icon.
        menu.menuLayout.translationX = loc[0].coerceAtMost(screenW * 33 / 100).toFloat()
        menu.menuLayout.translationY = (loc[1] + iconSize).toFloat()
        container.addView(menu, -1, -1)
        menu.menuLayout.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(300).start()
        longClick = menu
        // SetDataRunnable is posted one second later on the menu's handler; dismissBaseView
        // removes it.
        val poll = SetDataRunnable(menu, this, view)
        menu.runnable = poll
        menu.aHandler.postDelayed(poll, 1000)
    }

    private fun appShortcuts(app: ItemApplication): List<ItemShortcut> {
        return try {
            val launcher = context.getSystemService(LauncherApps::class.java) ?: return emptyList()
            // Only the default home app has shortcut host permission; without it the menu shows no
            // shortcuts.
            if (!launcher.hasShortcutHostPermission()) return emptyList()
            val query = LauncherApps.ShortcutQuery().setPackage(app.packageName)
                .setQueryFlags(LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST)
            (launcher.getShortcuts(query, app.user ?: android.os.Process.myUserHandle()) ?: emptyList()).take(4).map {
                ItemShortcut().apply {
                    shortcutInfo = it
                    icon = launcher.getShortcutIconDrawable(it, resources.displayMetrics.densityDpi)
                }
            }
        } catch (e: Exception) {
            emptyList()
        }
    }

    /** Closes the long-press menu if one shows. */
    fun dismissBaseView() {
        longClick?.let {
            // The pending poll is taken off the handler before the menu leaves the screen.
            it.runnable?.let { r -> it.aHandler.removeCallbacks(r) }
            container.removeView(it)
        }
        longClick = null
    }

    fun confirmUninstall(app: ItemApplication?) {
        val pkg = app?.packageName ?: return
        // ACTION_DELETE with a package URI opens the system's uninstall prompt. Home changes when
        // the package-removed callback arrives.
        context.startActivity(Intent(Intent.ACTION_DELETE, Uri.fromParts("package", pkg, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Asks before taking a folder or widget view off the home pages. */
    fun confirmRemovePage(view: ViewApp?) {
        val target = view ?: return
        val delete = context.getString(R.string.delete)
        DialogRemoveWidget(context, delete, target.apps?.label ?: "", delete, object : DialogResult {
            override fun onConfirm() {
                // Every page and the dock are told, since the view could be on any of them; the
                // layout is then saved.
                for (page in pages) page.onBaseViewRemoved(target)
                appsBottom.removeAppView(target)
                startBackgroundTask()
            }

            override fun onCancel3() {}
        }).show()
    }

    fun confirmRemoveWidget(widget: ItemWidget?) {
        val target = widget ?: return
        val delete = context.getString(R.string.delete)
        DialogRemoveWidget(context, delete, target.label, delete, object : DialogResult {
            override fun onConfirm() {
                // Widgets are matched by widgetId on every app page and on the widget page.
                for (page in pages) if (page is PageAppsView) page.removeWidgetsById(target.widgetId)
                widgetPage.removeWidget(target)
                startBackgroundTask()
            }

            override fun onCancel3() {}
        }).show()
    }

    /** Adds the picked widget to the current app page, or to the first with room. */
    fun placeWidget() {
        val widget = currentWidget ?: return
        // Tries the current app page first, then the first app page with room for the widget's
        // area, then a new page, which is reindexed and given dots.
        val page = (pages.getOrNull(currentPage) as? PageAppsView)?.takeIf { it.hasFreeSpace(widget.area) }
            ?: pages.filterIsInstance<PageAppsView>().firstOrNull { it.hasFreeSpace(widget.area) }
            ?: newAppsPage().also { placePages(); dotPager.createDots(currentPage, pages.size) }
        page.addWidgetView(widget)
        viewPickWidget?.let { container.removeView(it) }
        settingWidget?.hide(true)
        // Cleared after placing, so another call does nothing until a widget is picked again.
        currentWidget = null
        startBackgroundTask()
    }

    fun showSettingWidget(setting: BaseSettingWidget, item: ItemWidget?, changed: Boolean) {
        settingWidget = setting
        setting.orgView = this
        setting.itemWidget = item
        setting.changed = changed
        // The sheet's choice comes back through ViewOrgPicker.
        setting.setOnWidgetPiker(ViewOrgPicker(this))
        container.addView(setting, -1, -1)
    }

    /** Analog, battery, calendar, colour clock, countdown and day counter have their own sheet. */
    fun showWidgetEditor(view: ViewWidget?, item: ItemWidget?) {
        itemTest = item
        // The item wins over the view's own item when both are given.
        val custom = when (item ?: view?.apps) {
            is ItemWidgetAnalog -> CustomWidgetAnalog(context)
            is ItemWidgetBattery -> CustomWidgetBattery(context)
            is ItemWidgetCalendar -> CustomWidgetCalendar(context)
            is ItemWidgetColorClock -> CustomWidgetColorClock(context)
            is ItemWidgetCountdown -> CustomWidgetCountdown(context)
            is ItemWidgetDayCounter -> CustomWidgetDayCounter(context)
            else -> null
        }
        if (custom != null) {
            custom.viewOrg = this
            custom.vBlur = blurView
            // A custom sheet is added to this view itself, not to container. It binds the view
            // when there is one, or else the item.
            addView(custom, -1, -1)
            if (view != null) custom.bindViewWidget(view) else custom.bindItemWidget(item)
            return
        }
        val editor = ViewEditWidget(context)
        editor.viewOrg = this
        // Without a view the editor works on moveWidget.
        editor.widget = view ?: moveWidget
        editor.blurView = blurView
        editor.settingListener = this
        container.addView(editor, -1, -1)
    }

    /** The edit card closed: the layout and the widget page are saved. */
    override fun onFinish() {
        startBackgroundTask()
        // The widget page's widgets are saved next to the page layout.
        MyDatabase.saveAppsAsync(context, widgetPage.getArrWidget())
    }

    override fun onBack() = refreshWeather()

    override fun onContactSetting(setting: ContactSetting) {
        val picker = ViewPickContact(context)
        // Both pickers are added to this view, not to container.
        picker.anchorView = this
        picker.contactSetting = setting
        addView(picker, -1, -1)
    }

    override fun onClockSetting(setting: ClockSettingCity) {
        val picker = ViewPickCity(context)
        picker.anchorView = this
        picker.clockSetting = setting
        addView(picker, -1, -1)
    }

    override fun onPhotoSetting(setting: PhotoSetting, area: Int) {
        // Kept so the chosen photo can be given to this card when the activity gets the pick
        // result.
        photoSetting = setting
        orgResult.pickPhoto(area)
    }

    /** Weather animations come only as a download, which nothing in the app offers: nothing to open. */
    override fun onWeatherSetting(setting: WeatherSetting) {}

    /** Draws the wallpaper into the blur view's canvas. */
    fun setRender(viewBlur: MyViewBlur, canvas: Canvas?) {
        val c = canvas ?: return
        c.save()
        // Scales the wallpaper down to the blur's width, on both axes. A 270 px blur over a 1080
        // px view draws at 0.25. With either width zero it draws unscaled.
        if (viewBlur.screenSize[0] > 0 && width > 0) c.scale(viewBlur.screenSize[0].toFloat() / width, viewBlur.screenSize[0].toFloat() / width)
        wallpaperView.draw(c)
        c.restore()
    }

    fun refreshWeather() {
        // Resets weather widgets on every app page and on the widget page.
        for (page in pages) if (page is PageAppsView) page.launcherViews.filterIsInstance<ViewWidgetWeather>().forEach { it.onReset() }
        widgetPage.getArrWidget().filterIsInstance<ViewWidgetWeather>().forEach { it.onReset() }
    }

    /** Brings theme-dependent parts up to date. */
    fun refreshPages() {
        val light = MyShare.isThemeLauncher(context)
        // Uses the opposite of the theme flag, as buildDotPager does.
        dotPager.updateBackground(!light)
        folderView.updateBackground()
        for (page in pages) page.onPageVisible()
        for (v in appsBottom.arrLauncher) v.applyTheme(light)
        wallpaperHandler.sendEmptyMessage(1)
    }

    fun onResume() {
        // Only app pages and the widget page are resumed, while onPause reaches every page.
        for (page in pages) if (page is PageAppsView || page is PageWidgetView) page.onResume()
    }

    fun onPause() {
        for (page in pages) page.onPause()
    }

    /**
     * Views on app pages and in the dock; the widget page and library are not included.
     */
    private fun allViews(): List<BaseView> = pages.filterIsInstance<PageAppsView>().flatMap { it.launcherViews } + appsBottom.arrLauncher

    /**
     * Applies a setting_change broadcast: 0 hides or shows an app, 1 changes a label, 2 an icon, 4 resizes
     * icons and labels; the theme (5) is picked up by refreshPages.
     */
    fun onSettingChange(intent: Intent) {
        val pkg = intent.getStringExtra("data_pkg")
        val cls = intent.getStringExtra("data_class_name")
        // A missing data_id_notification reads as −1, and codes other than 0, 1, 2 and 4 are
        // ignored.
        when (intent.getIntExtra("data_id_notification", -1)) {
            // HideAppActivity sends data_show_app false for an app it has just hidden, true when shown again
            0 -> if (pkg != null) {
                if (!intent.getBooleanExtra("data_show_app", true)) {
                    // A hidden app is taken off everywhere.
                    removeApp(pkg, cls)
                } else if (items.none { it.packageName == pkg && it.className == cls }) {
                    val app = (if (cls != null) LoadApps.loadAppByActivity(context, pkg, cls) else null)
                        ?: LoadApps.loadAppByPackage(context, pkg) ?: return
                    addApp(app)
                }
            }
            1 -> if (pkg != null) {
                // The new label is read from data_show_app, but only when data_EDIT_label_change
                // is true.
                val label = if (intent.getBooleanExtra("data_EDIT_label_change", false)) intent.getStringExtra("data_show_app") else ""
                for (app in items) if (app.packageName == pkg && app.className == cls) app.labelChange = label
                for (v in allViews()) {
                    val item = v.apps
                    if (item is ItemApplication && item.packageName == pkg && item.className == cls) {
                        item.labelChange = label
                        v.updateLabel()
                    } else if (item is ItemFolder) {
                        // Apps inside folders get the label, but the folder view is not redrawn.
                        item.items.filter { it.packageName == pkg && it.className == cls }.forEach { it.labelChange = label }
                    }
                }
                startBackgroundTask()
            }
            2 -> if (pkg != null) {
                // A changed or reset icon (ChangedAppIconActivity): the app's icons load again.
                val change = intent.getIntExtra("data_icon_change", 0)
                val path = intent.getStringExtra("data_path_icon")
                // The same update runs on items, on loose icons and on apps inside folders.
                val set = { app: ItemApplication -> if (app.packageName == pkg && app.className == cls) { app.appIconChange = change; app.iconPath = path } }
                items.forEach(set)
                for (v in allViews()) {
                    val item = v.apps
                    if (item is ItemApplication && item.packageName == pkg && item.className == cls) {
                        set(item)
                        // Loose icons are bound again to load the new image; folder icons rebuild
                        // their previews.
                        v.setItem(item, false)
                    } else if (item is ItemFolder && v is ViewApp) {
                        item.items.forEach(set)
                        v.updateFolderIcon(item)
                    }
                }
                startBackgroundTask()
            }
            4 -> {
                // Label size is a percentage of the width: 3 gives 32.4 px on 1080 px.
                val labelPx = MyShare.getLabelSize(context) * screenW / 100f
                for (v in allViews()) {
                    if (v is ViewApp) v.setIconSize(MyShare.getIconSize(context))
                    v.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelPx)
                }
            }
        }
    }

    /** Puts a newly installed or shown app on the first page with room and in the library. */
    fun addApp(app: ItemApplication) {
        items.add(app)
        // The first app page with one free cell, or a new page, which is reindexed and given dots.
        val page = pages.filterIsInstance<PageAppsView>().firstOrNull { it.hasFreeSpace(1) }
            ?: newAppsPage().also { placePages(); dotPager.createDots(currentPage, pages.size) }
        page.createView(app)
        // Only library tiles of the app's category get it; the suggestion tile stays as it is.
        for (lib in libraryPage.lst) if (lib.itemCategory?.category == app.category) lib.addApp(app)
        startBackgroundTask()
    }

    /** Takes an app (every activity of the package when cls is null) off the pages, dock and library. */
    fun removeApp(pkg: String, cls: String?) {
        // A null class removes every activity of the package, as the package callback does.
        items.removeAll { it.packageName == pkg && (cls == null || it.className == cls) }
        for (page in pages) {
            if (cls == null) page.onTextChanged(pkg) else page.onPairReceived(pkg, cls)
        }
        appsBottom.removeItem(pkg, cls)
        startBackgroundTask()
    }

    /** Relays the long-press menu's choices; also the owner of the hide and rename dialogs. */
    class HideApp(val org: ViewOrg) : ViewLongClick.ActionResult {
        /**
         * The menu closes first, whatever was chosen. A real app shortcut is started through
         * LauncherApps, and a failure to start it is ignored.
         */
        override fun onShortcutChosen(baseView: BaseView?, shortcut: ItemShortcut?) {
            org.dismissBaseView()
            val view = baseView ?: return
            val info = shortcut?.shortcutInfo
            if (info != null) {
                try {
                    org.context.getSystemService(LauncherApps::class.java)?.startShortcut(info, null, null)
                } catch (e: Exception) {
                }
                return
            }
            // Other rows are told apart by the action code in cellX.
            when (shortcut?.cellX) {
                ACTION_EDIT -> org.setEditing(null, true)
                ACTION_HIDE -> DialogRemoveWidget(org.context, org.context.getString(R.string.hide), view.apps?.label ?: "",
                    org.context.getString(R.string.hide), ViewOrgHideAppResult(this, view)).show()
                ACTION_RENAME -> DialogRenameWidget(org.context, view.apps?.label ?: "", ViewOrgRenameResult(this, view)).show()
                // Delete means uninstall for an app, remove for a widget, and remove from home for
                // a folder.
                ACTION_DELETE -> when (val item = view.apps) {
                    is ItemApplication -> org.confirmUninstall(item)
                    is ItemWidget -> org.confirmRemoveWidget(item)
                    else -> org.confirmRemovePage(view as? ViewApp)
                }
            }
        }

        override fun onPageSelected(baseView: BaseView?) {
            org.dismissBaseView()
            (baseView?.apps as? ItemApplication)?.let { ActionUtils.launchAppFromView(org, it) }
        }

        /**
         * Closing the menu without a choice also forgets the touched view.
         */
        override fun onCancel2() {
            org.dismissBaseView()
            org.currentView = null
        }

        override fun onReset() {}
    }

    /**
     * Follows installs and removals while home shows. A removed app leaves the home screen and its
     * saved icon files are deleted.
     */
    class DeleteFiles(val org: ViewOrg) : LauncherApps.Callback() {
        override fun onPackageRemoved(packageName: String, user: UserHandle) {
            // Icon paths are gathered before removeApp runs, while the package's views are still
            // listed.
            val paths = ArrayList<String>()
            for (v in org.allViews()) {
                val item = v.apps
                if (item is ItemApplication && item.packageName == packageName) item.iconPath?.let { paths.add(it) }
            }
            org.removeApp(packageName, null)
            // The files are deleted on a new thread, and only when there are any.
            if (paths.isNotEmpty()) Thread(ViewOrgDeleteFilesRunnable(this, paths)).start()
        }

        override fun onPackageAdded(packageName: String, user: UserHandle) {
            val launcher = org.context.getSystemService(LauncherApps::class.java) ?: return
            // Each launcher activity of the package is added once, unless it is already shown or
            // hidden.
            for (info in launcher.getActivityList(packageName, user)) {
                if (org.items.any { it.packageName == packageName && it.className == info.name }) continue
                if (org.isHidden(packageName, info.name)) continue
                LoadApps.loadAppByActivity(org.context, packageName, info.name)?.let { org.addApp(it) }
            }
        }

        /**
         * A changed package only gains activities not yet shown; nothing is removed here.
         */
        override fun onPackageChanged(packageName: String, user: UserHandle) = onPackageAdded(packageName, user)
        override fun onPackagesAvailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {
            for (p in packageNames) onPackageAdded(p, user)
        }

        override fun onPackagesUnavailable(packageNames: Array<String>, user: UserHandle, replacing: Boolean) {
            // Packages that are only being replaced stay on home.
            if (!replacing) for (p in packageNames) org.removeApp(p, null)
        }
    }

    class HideView(val org: ViewOrg)

    class RemoveAnim(val org: ViewOrg)

    fun interface BlurCallback {
        fun onBlurred(bitmap: Bitmap?)
    }

    companion object {
        const val DEFAULT_VALUE = 0
        const val animDelay = 300
        /**
         * Action codes stored in ItemShortcut.cellX to mark the long-press menu's own rows.
         */
        const val ACTION_EDIT = 1
        const val ACTION_HIDE = 2
        const val ACTION_RENAME = 3
        const val ACTION_DELETE = 4
    }
}
