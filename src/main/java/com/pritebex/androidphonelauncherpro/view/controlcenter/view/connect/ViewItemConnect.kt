/*
 * Builds one connectivity tile as a vertical column: a circular icon, a bold single-line title and
 * a status line, all sized as fractions of the screen's short side. Callers set the icon and title
 * once, then call setActive or setContent to update the status text and the icon's circle.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewItemConnect(context: Context) : LinearLayout(context) {
    val titleView: TextB
    val subTextView: TextM
    val icon: ImageView
    /**
     * String overload; the Int overload below takes a string resource id instead.
     */
    fun setContent(text: String?) {
        subTextView.text = text
    }

    fun setContent(text: Int) {
        subTextView.setText(text)
    }

    fun setIconAndTitle(icon: Int, title: Int) {
        this.icon.setImageResource(icon)
        titleView.setText(title)
    }

    /**
     * Active shows the on string over a circle in the given colour; inactive ignores the colour
     * and uses a faint fixed circle with the off string.
     */
    fun setActive(color: Int, active: Boolean) {
        if (active) {
            subTextView.setText(R.string.connect_on)
            icon.setBackground(OtherUtils.createCircleDrawable(color))
        } else {
            subTextView.setText(R.string.connect_off)
            icon.setBackground(OtherUtils.createCircleDrawable(Color.parseColor("#30ffffff")))
        }
    }

    init {
        val size = OtherUtils.getScreenShortSide(context)
        // All sizes derive from the short side; for 1080 px: padding 43, icon 151, inner icon
        // padding 9, text 29.16 px, title top margin 13.
        val padding = size / 25
        setPadding(padding, 0, padding, 0)
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL

        val iconSize: Int = size * 14 / 100
        val p = size / 110

        icon = ImageView(context)
        icon.setPadding(p, p, p, p)
        addView(icon, iconSize, iconSize)

        titleView = TextB(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 2.7f / 100f)
            // A single line with an end ellipsis keeps long titles from changing the tile's
            // height.
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END

        }
        val layoutParams = LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.setMargins(0, size / 80, 0, 0)
        addView(titleView, layoutParams)

        subTextView = TextM(context).apply {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size * 2.7f / 100f)
            setSingleLine()
            ellipsize = TextUtils.TruncateAt.END
        }
        addView(subTextView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
