/*
 * Adds a full-size RelativeLayout inside the widget card as the host for subclass content. It also
 * sets up a centred, padded text view with the Ads string in white on a dark background. setItem
 * attaches the container only after ViewWidget.setItem has built the card.
 */
package com.pritebex.androidphonelauncherpro.view.page.app

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.itemapp.BaseItem

@SuppressLint("ViewConstructor")
open class ViewWidgetAds(context: Context) : ViewWidget(context) {
    val adsContainer: RelativeLayout
    val tvAds: TextM

    init {
        adsContainer = RelativeLayout(context)
        // TextView init:
        val padding = (resources.displayMetrics.widthPixels * 3 / 100)
        tvAds = TextM(context).apply {
            setTextColor(Color.WHITE)
            setBackgroundColor(Color.parseColor("#e0000000"))
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.displayMetrics.widthPixels.toFloat() * 3 / 100f
            )
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setText(R.string.Ads)
        }
    }

    override fun setItem(baseItem: BaseItem?, refresh: Boolean) {
        super.setItem(baseItem, false)
        cardWidget.addView(adsContainer, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
}
