/*
 * Builds, entirely in code, a confirmation dialog with a title, a message, an illustration and
 * confirm/cancel buttons separated by one-pixel lines. Every size is derived from the screen width
 * in pixels, so the layout scales with the device instead of using dp resources. Both buttons hand
 * this dialog to a RequestLockClickListener with code 0 (confirm) or 1 (cancel). onClick tells the
 * PreviewClickListener only about the view with id 123 and then cancels the dialog.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.widget.ImageView
import android.widget.LinearLayout
import app.dialog.click.RequestLockClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.view.PreviewClickListener

/**
 * listener may be null; in that case confirming only closes the dialog.
 */
class DialogRequestLockAndControl(context: Context?, val listener: PreviewClickListener?) : BaseDialog(context) {
    val messageTextRes = R.string.request_lock_screen_and_control
    val imageResId = R.drawable.content_support_overlay_permission

    /**
     * Cancels the dialog for any view, but first calls onPreviewClick when the view is the confirm
     * button and a listener exists.
     */
    fun onClick(view: View) {
        // 123 must stay equal to the id given to positiveButton in onCreate, or confirming will no
        // longer reach the listener.
        if (listener != null && view.id == 123) {
            listener.onPreviewClick()
        }
        cancel()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All later sizes are fractions of this width, so the dialog scales with the device.
        val windowWidth = context.resources.displayMetrics.widthPixels
        val background = LinearLayout(context)
        background.gravity = Gravity.CENTER
        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.VERTICAL
        contentLayout.gravity = Gravity.CENTER_HORIZONTAL
        // The card is 72% of the screen width using integer math, e.g. 1080 px gives 77760 / 100 =
        // 777 px; its height follows its children.
        background.addView(contentLayout, windowWidth * 72 / 100, LayoutParams.WRAP_CONTENT)
        setContentView(background)

        // For example, 1080 / 25 = 43 px, which is reused for side margins and, scaled, for
        // vertical spacing.
        val horizontalPadding = windowWidth / 25
        contentLayout.background = OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)

        val titleView = TextB(context)
        titleView.setTextColor(Color.BLACK)
        // This is 4.3% of the width, e.g. 46.44 px on a 1080 px screen. Because it is applied with
        // COMPLEX_UNIT_PX, the user's font-scale setting does not change it.
        val textSize = 4.3f * windowWidth / 100f
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        val titleParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // With 43 px padding, the top margin is 43 * 4 / 3 = 57 px and the bottom margin is 43 / 6
        // = 7 px.
        titleParams.setMargins(
            horizontalPadding,
            horizontalPadding * 4 / 3,
            horizontalPadding,
            horizontalPadding / 6
        )
        contentLayout.addView(titleView, titleParams)
        titleView.setText(R.string.continue_btn)
        titleView.isSingleLine = true
        // A marquee only scrolls while the view is selected, so the next line is needed for long
        // titles to move.
        titleView.ellipsize = TextUtils.TruncateAt.MARQUEE
        titleView.isSelected = true

        val messageView = TextM(context)
        messageView.setText(messageTextRes)
        messageView.gravity = Gravity.CENTER_HORIZONTAL
        messageView.setTextColor(Color.BLACK)
        messageView.ellipsize = TextUtils.TruncateAt.END
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * windowWidth / 100)
        val messageParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        messageParams.setMargins(
            horizontalPadding,
            0, horizontalPadding, horizontalPadding * 4 / 3
        )
        contentLayout.addView(messageView, messageParams)

        val imageView = ImageView(context)
        imageView.setImageResource(imageResId)
        val imageWidth = windowWidth * 70 / 100
        // Keeps the image at a 1024:500 ratio, e.g. a 1080 px screen gives a width of 756 px and a
        // height of 500 * 756 / 1024 = 369 px.
        val imageHeight = 500 * imageWidth / 1024
        val imageParams: ViewGroup.MarginLayoutParams = LinearLayout.LayoutParams(
            imageWidth,
            imageHeight
        )
        imageParams.setMargins(0, 0, 0, horizontalPadding)
        contentLayout.addView(imageView, imageParams)

        // One-pixel divider between the image and the confirm button.
        contentLayout.addView(View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) }, LayoutParams.MATCH_PARENT, 1)

        val positiveButton = TextB(context)
        positiveButton.id = 123
        positiveButton.setTextColor(Color.parseColor("#3478f6"))
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        positiveButton.setText(R.string.confirm)
        // Code 0 marks the confirm action; the cancel button below uses 1.
        positiveButton.setOnClickListener(RequestLockClickListener(this, 0))
        positiveButton.gravity = Gravity.CENTER
        // 11.5% of the width, truncated, e.g. 124.2 becomes 124 px; both buttons share this
        // height.
        val buttonHeight = (11.5f * windowWidth / 100f).toInt()
        contentLayout.addView(positiveButton, LayoutParams.MATCH_PARENT, buttonHeight)

        contentLayout.addView(View(context).apply { setBackgroundColor(Color.parseColor("#30000000")) }, LayoutParams.MATCH_PARENT, 1)

        val negativeButton = TextM(context)
        negativeButton.id = 124
        negativeButton.setTextColor(Color.parseColor("#3478f6"))
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        negativeButton.setText(R.string.cancel)
        negativeButton.setOnClickListener(RequestLockClickListener(this, 1))
        negativeButton.gravity = Gravity.CENTER
        contentLayout.addView(negativeButton, LayoutParams.MATCH_PARENT, buttonHeight)
    }

    companion object {
        const val ZERO_CODE = 0
    }
}
