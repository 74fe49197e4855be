/*
 * Builds a search panel headed by a one-line label and an arrow. Under them sits a rounded box of
 * eight app slots in two rows of four, and below that a holder that starts out invisible. Every
 * size is a percentage of the screen width, so the layout scales with the display. setData copies
 * the given apps into suggestions and fills the slots in order, and it shows the second row only
 * while expanded is true. updateMoreVisibility applies that rule again later and collapses the
 * panel once four or fewer apps remain.
 */
package com.pritebex.androidphonelauncherpro.view.search.layout

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import app.click.ClickDispatcher
import app.click.TaggedClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp
import com.pritebex.androidphonelauncherpro.view.search.SearchResult
import java.util.ArrayList

class ViewSuggest : RelativeLayout {
    /**
     * Last list passed to setData, kept by reference even when that list was empty.
     */
    private var data: ArrayList<ItemApplication>? = null
    /**
     * Copy of the last non-empty list; updateMoreVisibility reads its size, so setData must have
     * filled it before that call.
     */
    var suggestions: ArrayList<ItemApplication>? = null
    var searchResult: SearchResult? = null
        private set
    /**
     * Whether the second row should show; setData and updateMoreVisibility read it, and
     * updateMoreVisibility clears it when four or fewer suggestions remain.
     */
    var expanded = false
    /**
     * The eight slot views in display order, so item i of the data always lands in slot i.
     */
    private val appViews = ArrayList<View>()
    val arrowView: ImageView
    private val suggestContainer: RelativeLayout
    private val moreRow: LinearLayout
    lateinit var cardContainer: RelativeLayout
    lateinit var frameContainer: FrameLayout

    constructor(context: Context) : super(context) {
        val width = resources.displayMetrics.widthPixels
        arrowView = ImageView(context)
        arrowView.id = 554
        // Side padding is 4.3% of the screen width, about 46 px on a 1080 px screen; the arrow
        // itself is 10.5% wide, about 113 px.
        arrowView.setPadding((4.3f * width / 100).toInt(), DEFAULT_VALUE, (4.3f * width / 100).toInt(), DEFAULT_VALUE)
        arrowView.setImageResource(R.drawable.arrow_search)
        arrowView.setOnClickListener(ClickDispatcher(8, this))
        val arrowParams = LayoutParams((10.5f * width / 100).toInt(), LayoutParams.MATCH_PARENT)
        arrowParams.addRule(ALIGN_PARENT_END)
        // Top and bottom are pinned to the label with id 555, so the arrow is exactly as tall as
        // the label even though the label is added later; RelativeLayout resolves these rules by
        // id, not by the order views are added.
        arrowParams.addRule(ALIGN_TOP, 555)
        arrowParams.addRule(ALIGN_BOTTOM, 555)
        addView(arrowView, arrowParams)
        val labelView = TextB(context)
        labelView.id = 555
        labelView.setPadding((4.5f * width / 100).toInt(), (1.5f * width / 100).toInt(), (4.5f * width / 100).toInt(), width * 2 / 100)
        labelView.setTextColor(Color.WHITE)
        labelView.setText(R.string.you_might_be_interested)
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (width * 5 / 100).toFloat())
        labelView.setSingleLine()
        labelView.ellipsize = TextUtils.TruncateAt.END
        val textParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        // The label takes the width left of the arrow, and because it is kept to one line,
        // overflow is cut with an ellipsis at the end.
        textParams.addRule(START_OF, arrowView.id)
        addView(labelView, textParams)
        suggestContainer = RelativeLayout(context)
        suggestContainer.id = generateViewId()
        // Must run after suggestContainer is assigned, because it sets that view's background.
        updateBackground(MyShare.isThemeLauncher(context))
        suggestContainer.layoutTransition = OtherUtils.createLinearFadeTransition()
        val containerParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        containerParams.addRule(BELOW, labelView.id)
        // Side margins of width / 50 come to 21 px on a 1080 px screen.
        containerParams.setMargins(width / 50, DEFAULT_VALUE, width / 50, DEFAULT_VALUE)
        addView(suggestContainer, containerParams)
        val topRow = LinearLayout(context)
        topRow.orientation = LinearLayout.HORIZONTAL
        topRow.id = 556
        val topRowParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        topRowParams.setMargins(width / 50, (2.3f * width / 100).toInt(), DEFAULT_VALUE, DEFAULT_VALUE)
        suggestContainer.addView(topRow, topRowParams)
        moreRow = LinearLayout(context)
        moreRow.id = generateViewId()
        moreRow.orientation = LinearLayout.HORIZONTAL
        val moreRowParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        moreRowParams.addRule(BELOW, topRow.id)
        moreRowParams.setMargins(width / 50, DEFAULT_VALUE, DEFAULT_VALUE, width / 50)
        suggestContainer.addView(moreRow, moreRowParams)
        val iconWidth = (width * 23 / 100).toFloat()
        // At 1080 px each slot is 248 by 263 px, so four slots (992 px) plus the row's 21 px start
        // margin fit inside the 1038 px box.
        val iconHeight = (24.4f * width / 100).toFloat()
        // Eight app slots: the first four go in the top row, the rest in the expandable row
        var i = 0
        while (i < 8) {
            val appView = ViewApp(getContext())
            appView.setOnClickListener(TaggedClickListener(4, this, appView))
            if (i < 4) {
                topRow.addView(appView, iconWidth.toInt(), iconHeight.toInt())
            } else {
                moreRow.addView(appView, iconWidth.toInt(), iconHeight.toInt())
            }
            appViews.add(appView)
            ++i
        }
        // Below the box goes a holder, invisible but still taking layout space, that wraps
        // frameContainer in a flat, transparent CardView with rounded corners.
        try {
            cardContainer = RelativeLayout(context)
            cardContainer.id = generateViewId()
            val cardParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            cardParams.addRule(ALIGN_PARENT_START)
            cardParams.addRule(ALIGN_PARENT_END)
            cardParams.setMargins(DEFAULT_VALUE, cardContainer.resources.getDimensionPixelSize(R.dimen._1sdp), DEFAULT_VALUE, DEFAULT_VALUE)
            cardContainer.setLayoutParams(cardParams)
            cardContainer.visibility = INVISIBLE
            val containerResultParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            // addView installs these params, which place the holder directly below the suggestion
            // box.
            containerResultParams.addRule(BELOW, suggestContainer.id)
            addView(cardContainer, containerResultParams)
            val cardView = CardView(context, null)
            val cardLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            cardLayoutParams.addRule(CENTER_VERTICAL)
            cardLayoutParams.setMargins(cardView.resources.getDimensionPixelSize(R.dimen._5sdp), cardView.resources.getDimensionPixelSize(R.dimen._5sdp), cardView.resources.getDimensionPixelSize(R.dimen._5sdp), cardView.resources.getDimensionPixelSize(2131165305))
            cardView.setLayoutParams(cardLayoutParams)
            cardView.setCardElevation(0f)
            cardView.setRadius(cardView.resources.getDimension(R.dimen._8sdp))
            cardView.setCardBackgroundColor(Color.TRANSPARENT)
            val contentLayout = RelativeLayout(context)
            contentLayout.setLayoutParams(LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            frameContainer = FrameLayout(context)
            frameContainer.setId(generateViewId())
            frameContainer.setLayoutParams(FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL))
            contentLayout.addView(frameContainer)
            cardView.addView(contentLayout)
            cardContainer.addView(cardView)
        } catch (e: Exception) {
        }
    }

    /**
     * Both branches draw the same rounded rectangle with a corner size of 3 * width / 25, which is
     * 129 on a 1080 px screen; they differ only in fill, the dark colour when true and the light
     * background otherwise.
     */
    fun updateBackground(isDarkTheme: Boolean) {
        val width = resources.displayMetrics.widthPixels
        if (isDarkTheme) {
            val color = resources.getColor(R.color.color_dark_light)
            suggestContainer.background = OtherUtils.createScaledRoundRect((3 * width / 25).toFloat(), color)
        } else {
            val color = resources.getColor(R.color.colorBackGroundLight)
            suggestContainer.background = OtherUtils.createScaledRoundRect((3 * width / 25).toFloat(), color)
        }
    }

    // With four apps or fewer the second row is hidden and the arrow is reset
    fun updateMoreVisibility() {
        // Example: seven suggestions with expanded true show the second row, while two suggestions
        // hide it and, if it was open, clear expanded and turn the arrow back to 0 degrees over
        // 300 ms.
        if (suggestions!!.size <= 4) {
            moreRow.visibility = GONE
            if (expanded) {
                expanded = false
                arrowView.animate().rotation(0f).setDuration(300).start()
            }
        } else {
            if (expanded) {
                moreRow.visibility = VISIBLE
            } else {
                moreRow.visibility = GONE
            }
        }
    }

    fun setData(data: ArrayList<ItemApplication>) {
        this.data = data
        // An empty list hides the whole panel and returns early, so suggestions and the slots keep
        // their previous contents.
        if (data.size == DEFAULT_VALUE) {
            visibility = GONE
            return
        }
        visibility = VISIBLE
        // suggestions holds its own copy, so later edits to the caller's list do not change it.
        if (suggestions == null) {
            suggestions = ArrayList(data)
        } else {
            suggestions!!.clear()
            suggestions?.addAll(data)
        }
        // Slots past the end of the list are cleared with null: six apps empty slots 6 and 7, and
        // ten apps show only the first eight, although suggestions holds all ten.
        for (i in appViews.indices) {
            if (i < data.size) {
                (appViews[i] as BaseView).setItem(data.get(i), false)
            } else {
                (appViews[i] as BaseView).setItem(null, false)
            }
        }
        // Only expanded decides the second row here; the count check is done in
        // updateMoreVisibility.
        if (expanded) {
            moreRow.visibility = VISIBLE
        } else {
            moreRow.visibility = GONE
        }
    }

    fun setSearchResult(result: SearchResult?) {
        this.searchResult = result
    }

    companion object {
        private const val DEFAULT_VALUE = 0
    }
}
