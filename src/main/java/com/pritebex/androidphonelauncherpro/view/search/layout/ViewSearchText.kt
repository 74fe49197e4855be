/*
 * Builds a rounded, theme-coloured list of three ItemTextSearch rows with web search, YouTube and
 * Google Play icons, separated by thin divider lines. Each row gets a SearchTextClick holding this
 * view and the row's position, 0, 1 or 2.
 */
package com.pritebex.androidphonelauncherpro.view.search.layout

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import app.comparator.SearchTextClick
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.search.custom.ItemTextSearch

/**
 * Danh sách gợi ý khi người dùng nhập xong từ khóa vào ô tìm kiếm
 */
class ViewSearchText(context: Context) : LinearLayout(context) {
    var title: String? = null
    val firstItem: ItemTextSearch
    val secondItem: ItemTextSearch
    val thirdItem: ItemTextSearch

    init {
        orientation = VERTICAL
        applyTheme(MyShare.isThemeLauncher(context))
        firstItem = ItemTextSearch(context).apply {
            setOnClickListener(SearchTextClick(this@ViewSearchText, 0))
        }
        addView(firstItem, -1, -2)
        // Dividers go only between rows, so three rows get two.
        addDivider()
        secondItem = ItemTextSearch(context).apply {
            setOnClickListener(SearchTextClick(this@ViewSearchText, 1))
        }
        addView(secondItem, -1, -2)
        addDivider()
        thirdItem = ItemTextSearch(context).apply {
            setOnClickListener(SearchTextClick(this@ViewSearchText, 2))
        }
        addView(thirdItem, -1, -2)
        firstItem.setData(R.drawable.ic_web_search)
        secondItem.setData(R.drawable.ic_youtube)
        thirdItem.setData(R.drawable.ic_android_google_play)
    }

    fun addDivider() {
        val divider = View(context).apply {
            setBackgroundColor(resources.getColor(R.color.edt_color))
        }
        // One pixel tall and indented on the left by 12.8% of the screen width, which is 138
        // pixels on a 1080-pixel screen.
        val params = RelativeLayout.LayoutParams(-1, 1).apply {
            setMargins((12.8f * resources.displayMetrics.widthPixels / 100f).toInt(), 0, 0, 0)
        }
        addView(divider, params)
    }

    /**
     * Uses the same corner radius as the other search sections, 3/25 of the width, with
     * transparent_black when isOn is true and transparent_white otherwise.
     */
    fun applyTheme(isOn: Boolean) {
        if (isOn) {
            background = OtherUtils.createScaledRoundRect(
                (3 * resources.displayMetrics.widthPixels / 25).toFloat(),
                resources.getColor(R.color.transparent_black)
            )
        } else {
            background = OtherUtils.createScaledRoundRect(
                (3 * resources.displayMetrics.widthPixels / 25).toFloat(),
                resources.getColor(R.color.transparent_white)
            )
        }
    }
}
