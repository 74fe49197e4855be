/*
 * Shows an app library over a dimmed backdrop, with a vertically centred scroll area that holds a
 * text button above a PageShowAppLibrary grid. The view registers itself as the grid's
 * ItemAppClick. App choices and dismissals from the grid therefore pass through onAppClick and
 * onDismiss to resultListener. While no resultListener is set, every event is dropped.
 */
package com.pritebex.androidphonelauncherpro.view.viewmore

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import me.everything.android.ui.overscroll.OverScrollDecoratorHelper

class ViewShowLibrary : RelativeLayout, View.OnClickListener, PageShowAppLibrary.ItemAppClick {
    var resultListener: OnShowLibraryResult? = null
    private val showAllButton: TextB
    val libraryPage: PageShowAppLibrary

    constructor(context: Context) : super(context) {
        // The colour string is in ARGB form, giving a partly transparent black, so whatever lies
        // behind stays visible.
        setBackgroundColor(Color.parseColor("#30000000"))
        setOnClickListener(this)
        
        val scrollView = ScrollView(context)
        scrollView.setVerticalScrollBarEnabled(false)
        val scrollParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        scrollParams.addRule(CENTER_VERTICAL)
        addView(scrollView, scrollParams)
        // Adds bounce-style overscroll from the overscroll library to the scroll view.
        OverScrollDecoratorHelper.setUpOverScroll(scrollView)
        
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        scrollView.addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        
        showAllButton = TextB(context)
        showAllButton.setOnClickListener(SwitchClickListener(17, this))
        val width = resources.displayMetrics.widthPixels
        // At 1080 px this gives 86 px side padding, 194 px above and 43 px below, and a 72 px text
        // size.
        showAllButton.setPadding(width * 8 / 100, width * 18 / 100, width * 8 / 100, width * 4 / 100)
        showAllButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width / 15).toFloat())
        showAllButton.setTextColor(Color.WHITE)
        contentLayout.addView(showAllButton, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        
        libraryPage = PageShowAppLibrary(context)
        libraryPage.setOnClickListener(SwitchClickListener(16, libraryPage))
        // Because the grid's callbacks run through this view, they reach whichever resultListener
        // is set at the time of the click.
        libraryPage.setItemAppClick(this)
        contentLayout.addView(libraryPage, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    override fun onAppClick(app: ItemApplication) {
        if (resultListener != null) {
            resultListener!!.onAppClick(app)
        }
    }

    override fun onDismiss() {
        if (resultListener != null) {
            resultListener!!.onDismiss()
        }
    }

    // A tap on the dimmed background closes the library
    override fun onClick(v: View) {
        if (resultListener != null) {
            resultListener!!.onDismiss()
        }
    }

    fun setOnShowLibraryResult(resultListener: OnShowLibraryResult?) {
        this.resultListener = resultListener
    }
}
