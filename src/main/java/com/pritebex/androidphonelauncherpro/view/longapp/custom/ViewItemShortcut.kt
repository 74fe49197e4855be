/*
 * Builds one shortcut row: a label that fills the remaining width, followed by a small icon.
 * Tapping the row reports its shortcut to resultListener. Sizes scale with screen width, and the
 * text colour follows the launcher theme.
 */
package com.pritebex.androidphonelauncherpro.view.longapp.custom

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemShortcut
import com.pritebex.androidphonelauncherpro.utils.MyShare

@SuppressLint("ViewConstructor")
class ViewItemShortcut(context: Context) : LinearLayout(context), View.OnClickListener {

    var shortcut: ItemShortcut? = null
    val icon: ImageView
    val label: TextM
    var resultListener: ShortcutResult? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val width = context.getResources().getDisplayMetrics().widthPixels
        label = TextM(context)
        // Text size is 3.6% of screen width in pixels, about 38.9 px at 1080.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.6f * width / 100)
        // Zero width with weight 1 lets the label take all the space the icon leaves.
        addView(
            label, LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
            )
        )
        // Shared gap of 4.5% of width (48 px at 1080) used as the label's left margin and on both
        // sides of the icon.
        val pd = (4.5f * width / 100).toInt()
        val lp: LinearLayout.LayoutParams = label.getLayoutParams() as LinearLayout.LayoutParams
        lp.setMargins(pd, 0, 0, 0)
        icon = ImageView(getContext())
        // The icon is a square of 5.3% of width, 57 px at 1080 after truncation.
        addView(icon, (width * 5.3f / 100).toInt(), (width * 5.3f / 100).toInt())
        val lp2: LinearLayout.LayoutParams = icon.getLayoutParams() as LinearLayout.LayoutParams
        lp2.setMargins(pd, 0, pd, 0)
        setOnClickListener(this)
        // Black text on the launcher theme, white otherwise.
        if (MyShare.isThemeLauncher(context)) {
            label.setTextColor(Color.BLACK)
        } else {
            label.setTextColor(Color.WHITE)
        }
    }

    override fun onClick(v: View) {
        // With no listener set, taps are ignored, and shortcut may be passed as null.
        if (resultListener != null) {
            resultListener?.onShortcutSelected(shortcut)
        }
    }

    interface ShortcutResult {
        fun onShortcutSelected(shortcut: ItemShortcut?)
    }
}
