package com.pritebex.androidphonelauncherpro.ui.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import app.click.ClickDispatcher
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.ui.controlcenter.item.ItemIcon

/**
 * One row of the control-center tile lists: the control's or app's icon, its title, and an add
 * (imAction) or remove button that reports through clickListener (ClickDispatcher 1).
 */
class LayoutCustomControl(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    var clickListener: LayoutClick? = null
    private val iconImage = ImageView(context)
    private val titleText = TextM(context)
    private val actionImage = ImageView(context)

    init {
        val widthScreen = resources.displayMetrics.widthPixels
        val padding = widthScreen * 4 / 100
        val sizeIcon = widthScreen * 12 / 100
        gravity = Gravity.CENTER_VERTICAL
        setPadding(padding, padding / 3, padding, padding / 3)
        actionImage.setPadding(padding / 3, padding / 3, padding / 3, padding / 3)
        addView(actionImage, LayoutParams(sizeIcon, sizeIcon))
        iconImage.setPadding(padding / 4, padding / 4, padding / 4, padding / 4)
        addView(iconImage, LayoutParams(sizeIcon, sizeIcon))
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthScreen * 3.8f / 100f)
        titleText.setTextColor(Color.parseColor("#17222a"))
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.END
        titleText.setPadding(padding / 2, 0, 0, 0)
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        actionImage.setOnClickListener(ClickDispatcher(1, this))
    }

    /** True in the list of controls not yet chosen (an add button), false in the chosen list. */
    fun setImAction(imAction: Boolean) {
        actionImage.setImageResource(if (imAction) R.drawable.ic_add else R.drawable.ic_remove)
    }

    /** An app shows its own icon; a built-in control the drawable held in index. */
    fun setApp(item: ItemIcon) {
        if (item.icon != null) iconImage.setImageDrawable(item.icon) else iconImage.setImageResource(item.index)
        titleText.text = item.title
    }

    fun setLayoutClick(listener: LayoutClick?) {
        clickListener = listener
    }
}
