/*
 * Builds one category tile of the app library: a rounded icon area with a single-line title
 * beneath it. bind filters the supplied apps by category into apps and calls relayoutIcons.
 * relayoutIcons draws the first three apps as icons and packs apps 3 to 6 into a ViewMore grid
 * tile. setData instead leaves itemCategory null, so addApp and removeApp redraw through
 * layoutPreview, which shows up to four plain icons. Children are placed by fixed ids (the
 * container is 11, the app views 12 upward), and the relative rules point at one another through
 * those numbers.
 */
package com.pritebex.androidphonelauncherpro.view.page.library

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.ItemTouchResult

class ViewLibrary  : RelativeLayout {


    /**
     * Non-null only after bind; addApp and removeApp use it to choose between relayoutIcons and
     * layoutPreview.
     */
    var itemCategory: ItemCategory? = null
    val titleView: TextM
    val iconContainer: RelativeLayout



    var touchResult  : ItemTouchResult ?= null
    /**
     * bind appends to this list without clearing it, so each call adds the matching apps again.
     */
    val apps = ArrayList<ItemApplication>()
    /**
     * Holds the last app view created with appIconChange equal to 2; relayoutIcons resets it to
     * null before rebuilding.
     */
    var featuredLibrary : ViewAppLibrary?= null
    /**
     * Set only when one of apps 3 to 6 has appIconChange 2; otherwise it stays null even when a
     * ViewMore tile is shown.
     */
    var moreView : ViewMore ?= null
    constructor(context: Context): super(context)
    init {
        // Sizes scale with screen width: at 1080 px the icon area is 432 px tall, the title
        // padding is 4 px and its text is 34.56 px.
        val scrW = getResources().displayMetrics.widthPixels


        iconContainer = RelativeLayout(context)
        iconContainer.id = 11
        // Runs after iconContainer is assigned, since it sets that view's background.
        updateBackground()
        addView(iconContainer, ViewGroup.LayoutParams.MATCH_PARENT, scrW * 2 / 5)



        titleView = TextM(context)
        titleView.setTextColor(Color.WHITE)
        titleView.setSingleLine()
        titleView.gravity = Gravity.CENTER
        titleView.setPadding((0.4f * scrW / 100).toInt(), 0, (0.4f * scrW / 100).toInt(), 0)
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scrW * 3.2f / 100)
        titleView.ellipsize = TextUtils.TruncateAt.END



        val params1 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // The title fills the space below the icon area, so the container must have its id before
        // this rule is added.
        params1.addRule(RelativeLayout.BELOW, iconContainer.id)
        addView(titleView, params1)


    }
    fun updateBackground() {
        // The tint depends on MyShare's theme flag; call this again after the theme changes to
        // refresh it.
        if (MyShare.isThemeLauncher(context)) {
            iconContainer.background = OtherUtils.createSmallCornerDrawable(getResources().getColor(R.color.colorTheme30), context)
        } else iconContainer.background = OtherUtils.createSmallCornerDrawable(getResources().getColor(R.color.black_10), context)
    }
    /**
     * Removes only the first entry whose package and class names contain the given strings; both
     * names must be non-null, or !! throws.
     */
    fun removeApp(packageName: String, activityName: String) {
        for (i in apps.indices){
         if (apps[i].packageName!!.contains(packageName)
             && apps[i].className!!.contains(activityName)) {
             apps.removeAt(i)
             // Only the first seven apps are drawn (three icons plus four in the grid), so
             // removals further down need no redraw.
             if (i < 7) {
                 if (itemCategory != null) relayoutIcons()
                 else layoutPreview()
             }
             return
         }
        }
    }

    /**
     * The id must be unique within iconContainer because sibling rules target it; the label is
     * hidden so the icon alone fills the cell.
     */
    fun createAppView(id: Int,application: ItemApplication, touchResult  : ItemTouchResult?) : ViewAppLibrary{
        val appView = ViewAppLibrary(context)
        appView.addView(appView.icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        appView.id = id
        appView.setItemTouchResult(touchResult)
        appView.label.visibility = GONE
        appView.setItem(application, false)
        if (application.appIconChange == 2) featuredLibrary = appView
        return appView
    }
    fun bind(touchResult: ItemTouchResult?, category: ItemCategory, arrayList: ArrayList<ItemApplication>) {
        this.itemCategory = category
        titleView.text = category.name
        this.touchResult = touchResult
       for (next in arrayList) {
            if (next.category == category.category) apps.add(next)
        }
        // An empty category keeps its place in the layout but is fully transparent.
        if (apps.size == 0) alpha = 0f
        else alpha = 1f
        relayoutIcons()
    }
    fun relayoutIcons() {
        featuredLibrary = null
        moreView = null
        iconContainer.removeAllViews()
        if (apps.size == 0) alpha = 0f
        else alpha = 1f
        val scrW = getResources().displayMetrics.widthPixels
        val padding = (3.5f * scrW / 100).toInt()
        // Slot 0 sits top-left, slot 1 shares its top at the right edge, and slot 2 shares its
        // start at the bottom; at 1080 px each cell is 162 px with a 37 px margin.
        for (i in 0..2) {
            if (i < apps.size) when (i) {
                0 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params.setMargins(padding, padding, 0, 0)
                    iconContainer.addView(appView, params)
                }
                1 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params2 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params2.addRule(RelativeLayout.ALIGN_TOP, 11 + 1)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params2.setMargins(0, 0, padding, 0)
                    iconContainer.addView(appView, params2)
                }
                2 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params2 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params2.addRule(RelativeLayout.ALIGN_START, 11+1)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params2.setMargins(0, 0, 0, padding)
                    iconContainer.addView(appView, params2)
                }
            }
        }
        // With fewer than three apps, no grid tile is added.
        if (apps.size < 3) return
        var canAddMore = false
        // Scans indices 3 to 6, the apps shown in the grid, for one marked with appIconChange 2.
        for (i in 3..6 ){
            if (i < apps.size && apps[i].appIconChange == 2){
                canAddMore = true
                break
            }
        }
        val view = ViewMore(context)
        view.addView(view.icon, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        view.setItemTouchResult(touchResult)
        view.category = itemCategory?.name
        view.arr = apps
        // The grid shows apps from index 3 up to index 6: five apps give a two-icon grid, and
        // seven or more give four.
        when   {
            apps.size == 4 -> {
                view.setImage(OtherUtils.createAppIconGrid(context, apps[3]))
            }
            apps.size == 5 -> {
                view.setImage(OtherUtils.createAppIconGrid(context, apps[3], apps[4]))
            }
            apps.size == 6 -> {
                view.setImage(OtherUtils.createAppIconGrid(context, apps[3], apps[4], apps[5]))
            }
            apps.size > 6 -> {
                view.setImage(OtherUtils.createAppIconGrid(context, apps[3], apps[4], apps[5], apps[6]))
            }
        }
        val params3 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
        params3.setMargins(0, 0, 0, padding)
        // Aligned under slot 1 (id 13) at the bottom, which completes the two-by-two square.
        params3.addRule(RelativeLayout.ALIGN_START, 11+2)
        params3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        iconContainer.addView(view, params3)
        if (canAddMore) moreView = view
    }
    /**
     * Unlike relayoutIcons, this draws a fourth plain icon in the bottom-right cell and builds no
     * grid tile or moreView.
     */
    fun layoutPreview() {
        iconContainer.removeAllViews()
        val scrW = getResources().displayMetrics.widthPixels
        val padding = (3.5f * scrW / 100).toInt()
        for (i in apps.indices) {
            if (i < 4) when (i) {
                0 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params.setMargins(padding, padding, 0, 0)
                    iconContainer.addView(appView, params)
                }
                1 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params2 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params2.addRule(RelativeLayout.ALIGN_TOP, 11 + 1)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_END)
                    params2.setMargins(0, 0, padding, 0)
                    iconContainer.addView(appView, params2)
                }
                2 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params2 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params2.addRule(RelativeLayout.ALIGN_START, 11 + 1)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params2.setMargins(0, 0, 0, padding)
                    iconContainer.addView(appView, params2)
                }
                3 -> {
                    val appView = createAppView(i + 12, apps[i], touchResult)
                    val params2 = RelativeLayout.LayoutParams(scrW * 15 / 100, scrW * 15 / 100)
                    params2.addRule(RelativeLayout.ALIGN_START, 11 + 2)
                    params2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                    params2.setMargins(0, 0, 0, padding)
                    iconContainer.addView(appView, params2)
                }
            } else {
                // Reaching index 8 removes that one entry and ends the loop at once, so the loop
                // never reads past the shortened list.
                if (i == 8){
                    apps.removeAt(i)
                    return
                }
            }
        }
    }
    /**
     * Replaces the first app whose package name contains the new one's, keeping its position. With
     * [A, B, C] and a match at B, the new app goes to index 1. With no match, remove stays 0 and
     * the app is inserted at the front.
     */
    fun addApp(appInfo: ItemApplication) {
        var remove = 0
        for (i in apps.indices){
            if (apps[i].packageName!!.contains(appInfo.packageName!!)) {
                apps.removeAt(i)
                remove = i
                break
            }
            }
        apps.add(remove, appInfo)
        // Redraws only when the change falls within the first seven drawn apps.
        if (remove < 7) {
            if (itemCategory != null) relayoutIcons()
            else layoutPreview()
        }
    }
    fun setData(touchResult: ItemTouchResult?) {
        // Leaves itemCategory null, so later changes redraw through layoutPreview.
        titleView.setText(R.string.more)
        this.touchResult   = touchResult
    }

}
