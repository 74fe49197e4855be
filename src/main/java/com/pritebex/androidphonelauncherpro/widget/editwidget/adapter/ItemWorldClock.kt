/*
 * Builds a vertical row with one line of white text above a thin divider, sizing both from the
 * screen width. AdapterPickContact and AdapterTimezone use it as their row view and set its text
 * through setTextCity.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.custom.TextM

class ItemWorldClock(context: Context):LinearLayout(context) {
    val cityText:TextM
    init {
        setOrientation(VERTICAL)
        val screenWidth= resources.displayMetrics.widthPixels
        // The padding is 4.5% of the screen width, so 48 px on a 1080 px screen. It is reused as
        // the divider's left inset so the divider lines up with the text.
        val paddingItem = (4.5f * screenWidth / 100).toInt()
        cityText = TextM(context)
        cityText.setTextColor(Color.WHITE)
        // In pixel units the text size is 3.7% of the screen width, about 40 px at 1080 px, and it
        // ignores the user's font scale.
        cityText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.7f * screenWidth / 100)
        cityText.setSingleLine()
        cityText.setPadding(paddingItem, paddingItem, paddingItem, paddingItem)
        addView(cityText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

        val divider = View(context)
        divider.setBackgroundColor(Color.parseColor("#3d3d41"))
        // The divider is 1 px tall at any density.
        val  ll = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        ll.setMargins(paddingItem, 0, 0, 0)
        addView(divider, ll)

    }

    /**
     * Passing null clears the text.
     */
    fun setTextCity(city:String?){
        cityText.text = city
    }
}
