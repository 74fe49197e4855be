/*
 * Builds the quick apps section of the search screen. A header row holds a title and a more/hide
 * toggle, above a rounded, theme-coloured container of ten ItemAppSearch rows that are created
 * once and reused. setData gathers the apps of every library that has a category, sorts them and
 * hides the section. refreshExpandState keeps the first three rows shown while the rest follow the
 * expanded flag. Clicks on the toggle and on each row go to ClickDispatcher and
 * TaggedClickListener objects that hold a reference to this view.
 */
package com.pritebex.androidphonelauncherpro.view.search.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.click.ClickDispatcher
import app.click.TaggedClickListener
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.library.ViewLibrary
import com.pritebex.androidphonelauncherpro.view.search.SearchResult
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemAppSearch
import java.util.Collections

class ViewSearchApp(context: Context) : RelativeLayout(context) {

    /**
     * Refilled from MyShare.createCategories on each setData call, and null until the first one.
     */
    var recentApps: ArrayList<ItemCategory>? = null
    val allItems = ArrayList<ItemApplication>()
    val moreButton: TextM
    val resultContainer: LinearLayout
    val itemViews = ArrayList<View>()
    /**
     * Reset to false by setData; refreshExpandState reads it to choose the toggle text and whether
     * rows four to ten are shown.
     */
    var expanded = false
    var searchResult: SearchResult? = null

    init {
        val width = resources.displayMetrics.widthPixels

        moreButton = TextM(context).apply {
            setTextColor(Color.parseColor("#aaffffff"))
            // Fixed ids let the RelativeLayout rules refer to these views. This button aligns its
            // top and bottom with 555, the title, so it spans the title's height even though the
            // title is added after it.
            id = 554
            setText(R.string.more)
            // Sizes scale with screen width: on a 1080-pixel screen this side padding is 46 pixels
            // and the text size is 27 pixels.
            setPadding(
                (4.3f * width / 100f).toInt(),
                0,
                (4.3f * width / 100f).toInt(),
                0
            )
            gravity = Gravity.CENTER_VERTICAL
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 2.5f * width / 100f)
            setOnClickListener(ClickDispatcher(6, this@ViewSearchApp))
        }
        var params = LayoutParams(-2, -1).apply {
            addRule(ALIGN_PARENT_END)
            addRule(ALIGN_TOP, 555)
            addRule(ALIGN_BOTTOM, 555)
        }
        addView(moreButton, params)

        params = LayoutParams(-1, -2).apply {
            // The title takes only the width left of the button, so a long title is cut with an
            // ellipsis and does not run under the button.
            addRule(START_OF, moreButton.id)
        }
        val textUpdate = TextB(context).apply {
            id = 555
            setPadding(
                (4.5f * width / 100f).toInt(),
                (1.5f * width / 100f).toInt(),
                (4.5f * width / 100f).toInt(),
                (2 * width / 100)
            )
            setTextColor(Color.WHITE)
            setText(R.string.Quick_apps)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, (5 * width / 100).toFloat())
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(textUpdate, params)

        resultContainer = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }
        // Must run after resultContainer is assigned, since applyTheme sets that container's
        // background.
        applyTheme(MyShare.isThemeLauncher(context))
        resultContainer.layoutTransition = OtherUtils.createLinearFadeTransition()
        params = LayoutParams(-1, -2).apply {
            addRule(BELOW, textUpdate.id)
            setMargins((width) / 50, 0, (width) / 50, 0)
        }
        addView(resultContainer, params)

        val resultCount = 10

        for (i in 0 until resultCount) {
            val item = ItemAppSearch(context).apply {
                setOnClickListener(TaggedClickListener(2, this@ViewSearchApp, this))
            }
            resultContainer.addView(item, -1, -2)
            itemViews.add(item)
        }

    }

    /**
     * Gives the container a rounded background, transparent_black when isOn is true and
     * transparent_white otherwise. The radius is 3/25 of the screen width in integer math, so 1080
     * pixels gives 129.
     */
    fun applyTheme(isOn: Boolean) {
        if (isOn) resultContainer.background = OtherUtils.createScaledRoundRect(
            (3 * resources.displayMetrics.widthPixels / 25).toFloat(),
            resources.getColor(R.color.transparent_black)
        )
        else resultContainer.background = OtherUtils.createScaledRoundRect(
            (3 * resources.displayMetrics.widthPixels / 25).toFloat(),
            resources.getColor(R.color.transparent_white)
        )
    }

    fun setData(arrayList: ArrayList<ViewLibrary>) {
        recentApps = MyShare.createCategories(context)
        expanded = false
        refreshExpandState()
        visibility = GONE
        allItems.clear()
        // Only libraries with a non-null itemCategory add their apps. The list is cleared first,
        // so repeated calls do not pile up duplicates.
        for (list in arrayList) if (list.itemCategory != null) allItems.addAll(list.apps)
        Collections.sort(allItems, FunctionComparator(SortComparator(0), 0))
    }

    fun refreshExpandState() {
        moreButton.setText(if (expanded) R.string.hide else R.string.more)
        for ((index, child) in itemViews.withIndex()) {
            // The first three rows are always visible, so the collapsed state still shows three,
            // and the toggle only affects rows four to ten.
            if (index < 3) {
                (child as ItemAppSearch).setVisibility(true)
            } else {
                (child as ItemAppSearch).setVisibility(expanded)
            }
        }
    }
}
