/*
 * Shows library search results as a vertical list. setData copies and sorts the given apps and
 * binds them to an AdapterApp, which reports taps back through onAppClick. A tapped app is passed
 * to the PageLibraryResult set beforehand. Both taps and scroll state changes hide the soft
 * keyboard.
 */
package com.pritebex.androidphonelauncherpro.view.page.library

import android.view.View
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.comparator.FunctionComparator
import app.comparator.SortComparator
import com.pritebex.androidphonelauncherpro.act2.HomeActivity
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterApp
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import java.util.ArrayList
import java.util.Collections

class LayoutSearchApp(activity: HomeActivity) :
    RelativeLayout(activity), AdapterApp.ItemAppClick {
    val recyclerView: RecyclerView
    var adapter: AdapterApp? = null
    private var apps: ArrayList<ItemApplication>? = null
    var pageIndex = 0
    private var bannerHeightListener: BannerHeightListener? = null
    private var pageLibraryResult: PageLibraryResult? = null
    fun setPageLibraryResult(pageLibraryResult: PageLibraryResult?) {
        this.pageLibraryResult = pageLibraryResult
    }

    /** Lists the apps, by name, that the library search filters. */
    fun setData(list: ArrayList<ItemApplication>) {
        // The list is copied before sorting, so the caller's list keeps its order.
        apps = ArrayList(list).also { Collections.sort(it, FunctionComparator(SortComparator(0), 0)) }
        // The adapter's header height is taken from pageIndex.
        adapter = AdapterApp(apps!!, this).also { it.headerHeight = pageIndex }
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
    }

    fun setBannerHeightListener(listener: BannerHeightListener) {
        bannerHeightListener = listener
    }

    override fun onAppClick(item: ItemApplication, view: View) {
        val location = IntArray(2)
        getLocationInWindow(location)
        // A tap is dropped while this layout sits more than 30 px from the window's left edge. For
        // example, at x = -45 during a slide the tap is ignored, while at x = 12 it goes through.
        if (Math.abs(location[0].toDouble()) > 30) {
            return
        }

        if (pageLibraryResult != null) {
            pageLibraryResult!!.onAppSelected(item)
        }

        if (view != null) ActionUtils.hideKeyboard(context, view)
    }

    interface BannerHeightListener

    init {
        recyclerView = RecyclerView(context!!, null)
        // Leaves 100 px of space below the last row.
        recyclerView.setPadding(0, 0, 0, 100)
        recyclerView.setHasFixedSize(true)
        recyclerView.setNestedScrollingEnabled(true)
        addView(recyclerView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Any change in scroll state, including the start of a drag, hides the keyboard.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                ActionUtils.hideKeyboard(context, recyclerView)
            }
        })
    }
}
