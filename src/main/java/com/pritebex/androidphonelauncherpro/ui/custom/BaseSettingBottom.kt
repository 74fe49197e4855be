package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.click.ClickDispatcher
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * Base of the settings sheets that sit at the bottom of a screen: a dimmed backdrop that closes
 * the sheet when tapped, and the white [content] panel that the subclass fills.
 */
open class BaseSettingBottom(context: Context) : RelativeLayout(context) {
    companion object {
        const val initMarker = 0
    }

    /** The view the sheet was added to; close() takes the sheet out of it. */
    var parentLayout: ViewGroup? = null
    val content = RelativeLayout(context)

    init {
        val width = resources.displayMetrics.widthPixels
        setBackgroundColor(Color.parseColor("#66000000"))
        setOnClickListener(ClickDispatcher(0, this))
        content.background = OtherUtils.createRoundedRectDrawable(width / 25f, Color.WHITE)
        // Taps on the panel stay on it instead of reaching the backdrop.
        content.isClickable = true
        content.setPadding(0, 0, 0, width / 20)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        lp.addRule(ALIGN_PARENT_BOTTOM)
        addView(content, lp)
    }

    /** A hairline across the panel just below [above]. */
    fun addDivider(above: View) {
        val divider = View(context)
        divider.setBackgroundColor(Color.parseColor("#1F000000"))
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, 1)
        lp.addRule(BELOW, above.id)
        content.addView(divider, lp)
    }

    /** Slides the panel down, then removes the sheet from parentLayout. */
    fun close() {
        content.animate().translationY(content.height.toFloat()).setDuration(250L)
            .withEndAction(MultiTaskRunnable(0, this)).start()
    }
}
