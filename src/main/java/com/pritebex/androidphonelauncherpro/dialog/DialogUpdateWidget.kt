/*
 * Builds a yes/no dialog in code that asks whether the user wants weather updates. Its layout
 * matches the lock-request dialog without the image: a card 72% of the screen wide, a marquee
 * title, a message, and two full-width buttons below one-pixel dividers. All sizes come from the
 * screen width in pixels. The buttons pass this dialog to an UpdateWidgetClickListener with code 0
 * (ok) or 1 (cancel). onClick closes the dialog without checking which view was tapped.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.LinearLayout
import app.dialog.click.UpdateWidgetClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class DialogUpdateWidget protected constructor() : BaseDialog(null) {
    /**
     * The view is ignored, so both buttons have the same effect here.
     */
    fun onClick(view: View) {
        cancel()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val windowWidth = context.resources.displayMetrics.widthPixels

        val root = LinearLayout(context)
        root.gravity = Gravity.CENTER

        val content = LinearLayout(context)
        content.orientation = LinearLayout.VERTICAL
        content.gravity = Gravity.CENTER_HORIZONTAL
        // Content width is windowWidth * 72 / 100 with integer division, e.g. 777 px on a 1080 px
        // screen.
        root.addView(content, windowWidth * 72 / 100, LayoutParams.WRAP_CONTENT)
        setContentView(root)

        // For example, 1080 / 25 = 43 px, which sets the side margins and, scaled, the vertical
        // gaps.
        val padding = windowWidth / 25
        content.background = OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)

        val title = TextB(context)
        title.setTextColor(Color.BLACK)
        // Shared by the title and both buttons and applied as raw pixels, so system font scaling
        // does not affect it, e.g. 46.44 px at a width of 1080.
        val titleSize = 4.3f * windowWidth / 100
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        val titleParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // With 43 px padding the margins are 43 left and right, 57 on top and 7 below.
        titleParams.setMargins(
            padding, padding * 4 / 3, padding, padding / 6
        )
        content.addView(title, titleParams)
        title.setText(R.string.do_you_want_receive_weather)
        title.isSingleLine = true
        title.ellipsize = TextUtils.TruncateAt.MARQUEE
        // Selection is what starts the marquee scrolling for a title that does not fit on one
        // line.
        title.isSelected = true

        val message = TextM(context)
        message.setText(R.string.when_weather_change)
        message.gravity = Gravity.CENTER_HORIZONTAL
        message.setTextColor(Color.BLACK)
        message.ellipsize = TextUtils.TruncateAt.END
        // The message uses 3.3% of the width, e.g. 35.64 px on a 1080 px screen.
        message.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * windowWidth / 100)
        val messageParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        messageParams.setMargins(
            padding,
            0, padding, padding * 4 / 3
        )
        content.addView(message, messageParams)

        // One-pixel divider above the ok button.
        content.addView(View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) }, LayoutParams.MATCH_PARENT, 1)

        val positiveBtn = TextB(context)
        positiveBtn.id = 123
        positiveBtn.setTextColor(Color.parseColor("#3478f6"))
        positiveBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        positiveBtn.setText(R.string.ok)
        // Code 0 identifies the ok action; the cancel button uses 1.
        positiveBtn.setOnClickListener(UpdateWidgetClickListener(this, 0))
        positiveBtn.gravity = Gravity.CENTER
        // Button height is 11.5% of the width, truncated, e.g. 124 px for a 1080 px screen.
        val btnHeight = (11.5f * windowWidth / 100f).toInt()
        content.addView(positiveBtn, LayoutParams.MATCH_PARENT, btnHeight)

        content.addView(View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) }, LayoutParams.MATCH_PARENT, 1)

        val negativeBtn = TextM(context)
        negativeBtn.id = 124
        negativeBtn.setTextColor(Color.parseColor("#3478f6"))
        negativeBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize)
        negativeBtn.setText(R.string.cancel)
        negativeBtn.setOnClickListener(UpdateWidgetClickListener(this, 1))
        negativeBtn.gravity = Gravity.CENTER
        content.addView(negativeBtn, LayoutParams.MATCH_PARENT, btnHeight)
    }

    /**
     * Declares no members.
     */
    interface UpdateResult

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
