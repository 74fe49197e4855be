/*
 * Builds a settings card with a RecyclerView that groups apps under nine fixed categories. init
 * sets up the card and fills the category list. setAllApp must then be called to attach the
 * adapter. Its first call sorts the apps and creates an AdapterCategory with its layout manager.
 * Later calls only refresh the existing adapter and do not pass their argument on.
 */
package com.pritebex.androidphonelauncherpro.ui.library

import app.click.IndexedClickListener
import app.comparator.FunctionComparator
import app.comparator.SortComparator

import android.graphics.Color

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AppLibraryActivity
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.library.adapter.AdapterCategory

import java.util.Collections

class ViewLibrarySettingNew(activity: AppLibraryActivity) : BaseSetting(activity),
    AdapterCategory.ItemCategoryResult {
    val activity: AppLibraryActivity
    val recyclerView: RecyclerView
    val categories = ArrayList<ItemCategory>()
    /**
     * Null until the first setAllApp call, which is how that method tells a first call from a
     * later one.
     */
    var categoryAdapter: AdapterCategory? = null
    var selectedIndex = DEFAULT_SELECTED

    init {
        this.activity = activity
        setOnClickListener(IndexedClickListener(7))
        setTitle(R.string.tip_category)
        hideTitle()
        setBackgroundColor(Color.TRANSPARENT)
        val cardLayout = createCardLayout()
        // These padding values are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        cardLayout.setPadding(10, 30, 10, 30)
        recyclerView = RecyclerView(activity, null)
        // -1 for width and height is MATCH_PARENT, so the list fills the card.
        cardLayout.addView(recyclerView, -1, -1)
        // Ids 0 to 7 are followed by -1 for "other", and add order is display order. The names
        // follow the ids LoadApps.getAppCategory gives, which the library groups by.
        categories.add(ItemCategory().apply {
            this.category = 0
            this.name = activity.getString(R.string.tip_cat_game)
        })
        categories.add(ItemCategory().apply {
            this.category = 1
            this.name = activity.getString(R.string.tip_cat_audio)
        })
        categories.add(ItemCategory().apply {
            this.category = 2
            this.name = activity.getString(R.string.tip_cat_video)
        })
        categories.add(ItemCategory().apply {
            this.category = 3
            this.name = activity.getString(R.string.tip_cat_image)
        })
        categories.add(ItemCategory().apply {
            this.category = 4
            this.name = activity.getString(R.string.tip_cat_social)
        })
        categories.add(ItemCategory().apply {
            this.category = 5
            this.name = activity.getString(R.string.tip_cat_news)
        })
        categories.add(ItemCategory().apply {
            this.category = 6
            this.name = activity.getString(R.string.tip_cat_map)
        })
        categories.add(ItemCategory().apply {
            this.category = 7
            this.name = activity.getString(R.string.tip_cat_tool)
        })
        categories.add(ItemCategory().apply {
            this.category = -1
            this.name = activity.getString(R.string.tip_other)
        })
    }

    fun setAllApp(arrayList: ArrayList<ItemApplication>) {
        if (categoryAdapter == null) {
            // Sorts the caller's list in place, so the caller sees the new order too. This happens
            // only on the first call.
            Collections.sort(arrayList, FunctionComparator(SortComparator(4), 4))
            categoryAdapter = AdapterCategory(arrayList, categories, this)
            recyclerView.adapter = categoryAdapter
            recyclerView.layoutManager = LinearLayoutManager(getContext())
        } else {
            // The list given on this call is not used. The adapter keeps its first list and only
            // redraws, without sorting again.
            categoryAdapter!!.notifyDataSetChanged()
        }
    }

    companion object {
        const val DEFAULT_SELECTED = 0
    }
}
