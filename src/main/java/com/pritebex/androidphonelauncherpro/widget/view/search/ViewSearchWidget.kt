/*
 * Lays out the top of the widget picker: a small centred handle, a ViewSearch restyled with grey
 * colours and a rounded bar, and a one-pixel divider on the bottom edge. setSearchResult only
 * forwards to that search view.
 */
package com.pritebex.androidphonelauncherpro.widget.view.search

import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.ViewSearch
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewSearchWidget(context: Context) : RelativeLayout(context) {
    val searchView: ViewSearch
    init {
        val width = context.resources.displayMetrics.widthPixels
        //set dot
        val dot = View(context)
        dot.setBackgroundResource(R.drawable.__picker_dot)
        // At 1080 px the handle is 103 by 14 px and sits 25 px from the top.
        val paramsDot = LayoutParams(
            (9.6f * width / 100).toInt(),
            (1.3f * width / 100).toInt()
        )
        paramsDot.addRule(CENTER_HORIZONTAL)
        paramsDot.setMargins(0, (2.4f * width / 100).toInt(), 0, 0)
        addView(dot, paramsDot)
        //set search
        searchView = ViewSearch(context)
        val color = resources.getColor(R.color.colorPrimary)
        val bg = Color.parseColor("#e1e1de")
        val icSearch = Color.parseColor("#7e7e81")
        val icCancel = Color.parseColor("#7e7e81")
        val hintColor = Color.parseColor("#7e7e81")
        // Child views are reached with safe calls, so any child that is null is simply left
        // unstyled.
        searchView.cancelView?.setTextColor(color)
        // Corner size is 17% of width, about 184 px at 1080.
        searchView.searchBar?.background = OtherUtils.createRoundedRectDrawable(
            searchView.resources.displayMetrics.widthPixels * 17.0f / 100, bg)
        searchView.searchIcon?.setColorFilter(icSearch)
        searchView.clearButton?.setColorFilter(icCancel)
        searchView.editText?.setHintTextColor(hintColor)
        searchView.editText?.setTextColor(Color.BLACK)
        val paramsSearch = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The handle and the search bar are both positioned from the top edge. At 1080 the 64 px
        // top margin clears the handle's bottom edge at 39 px.
        paramsSearch.setMargins(0, width * 3 / 50, 0, 0)
        addView(searchView, paramsSearch)
        //set division
        val division = View(context)
        division.setBackgroundColor(Color.parseColor("#e0adadad"))
        val paramsDivision = LayoutParams(LayoutParams.MATCH_PARENT,1)
        paramsDivision.addRule(ALIGN_PARENT_BOTTOM)
        addView(division,paramsDivision)
    }
    fun setSearchResult( item: ViewSearch.SearchResult?) {
        searchView.setSearchResult(item)
    }

}
