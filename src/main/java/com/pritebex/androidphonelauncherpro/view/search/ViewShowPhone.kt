/*
 * Builds a RelativeLayout holding one dark CardView whose size comes from the screen width and
 * which starts invisible. Clicks on the layout itself go through ClickDispatcher.
 */
package com.pritebex.androidphonelauncherpro.view.search

import app.click.ClickDispatcher

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.cardview.widget.CardView

@SuppressLint("ViewConstructor")
class ViewShowPhone(context: Context) : RelativeLayout(context) {

    val card: CardView
    var showPhoneResult: ShowPhoneResult? = null

    companion object {
        const val CLICK_TAG: Int = 0
    }

    init {
        val displayMetrics = resources.displayMetrics
        val width = displayMetrics.widthPixels
        // Padding is 3.5% of the width. For 1080 px, 1080*63/1800 gives 37 after integer division,
        // and that value is reused for the corner radius, elevation and margins.
        val padding = width * 63 / 1800

        card = CardView(context,null)
        card.setCardBackgroundColor(Color.parseColor("#474747"))
        card.radius = padding.toFloat()
        card.cardElevation = padding.toFloat()
        // Scale and alpha both start at zero, so the card shows nothing until both are raised.
        card.scaleX = 0f
        card.scaleY = 0f
        card.alpha = 0f
        val params = LayoutParams((width.toFloat() * 66.7f / 100).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
            params.setMargins(padding, padding, padding, padding)
        addView(card, params)

        setOnClickListener(ClickDispatcher(4,this))
    }

    interface ShowPhoneResult {

        fun onEnd()
    }
}
