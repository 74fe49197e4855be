/*
 * Builds a horizontal row that shows one contact name on a single ellipsized line, followed by a
 * fixed-width divider. Every size is a fraction of screen width. Both constructors run initViews,
 * so the children exist before setItemContact fills or dims the title.
 */
package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.item.ItemContact

class ViewItemContact : LinearLayout {
    var titleText: TextM?= null
    var divider: View?= null
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun initViews() {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val width = resources.displayMetrics.widthPixels
        titleText = TextM(context)
        titleText?.setTextColor(Color.parseColor("#3478f6"))
        // Text size is 4% of screen width in pixels, e.g. 43.2 px on a 1080 px wide screen.
        titleText?.setTextSize(TypedValue.COMPLEX_UNIT_PX,width*4f/100)
        titleText?.gravity = Gravity.CENTER_VERTICAL
        titleText?.setSingleLine()
        titleText?.ellipsize = TextUtils.TruncateAt.END
        // Zero width with weight 1 lets the title take all the room left over after the divider's
        // fixed width.
        var params = LayoutParams(0,LayoutParams.MATCH_PARENT,1f)
        params.setMargins((4.4f*width/100).toInt(),0,0,0)
        addView(titleText,params)

        divider = View(context)
        divider?.setBackgroundResource(R.drawable.bg_divider)
        // Divider width is 12.4% of screen width (133 px at 1080), with a 1% end margin (10 px).
        params = LayoutParams((12.4f*width/100).toInt(),LayoutParams.MATCH_PARENT)
        params.setMargins(0,0,width/100,0)
        addView(divider,params)
    }

    fun setItemContact(itemContact: ItemContact?) {
        val name = itemContact?.name
        // A null item and a null name both show the none string at 40% alpha. A real name sets
        // alpha back to 1, which clears any earlier dimmed state.
        if (name!=null) {
            titleText?.alpha = 1f
            titleText?.text = name
        } else {
            titleText?.alpha = 0.4f
            titleText?.setText(R.string.none)

        }
    }
}
