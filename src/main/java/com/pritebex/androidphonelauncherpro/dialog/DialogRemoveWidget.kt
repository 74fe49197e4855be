/*
 * Shows a confirmation dialog built in code: a marquee title, centred content text, and one row
 * that holds Cancel and a caller-labelled action button in equal halves. The constructor only
 * stores its four inputs. onCreate builds the whole view tree each time the dialog is created.
 * Both buttons go through onClick, which calls result.onConfirm only for the action button and
 * closes the dialog in either case.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class DialogRemoveWidget:BaseDialog{
    /**
     * Non-null here, so onClick calls onConfirm without a null check.
     */
    private val result: DialogResult
    private val title: String
    private val content: String
    /**
     * Label of the action button; the cancel side always uses R.string.cancel.
     */
    private val action: String

    constructor(
        context: Context,
        title: String,
        content: String,
        action: String,
        result: DialogResult,

        ) : super(context) {
        this.result = result
        this.title = title
        this.content = content
        this.action = action

    }

    @SuppressLint
    fun onClick(view: View) {
        // 123 is the action button. Cancel has id 124 and goes straight to cancel().
        if (view.id == 123) {
            result.onConfirm()
        }
        cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenWidth = context.resources.displayMetrics.widthPixels
        val rootLayout = LinearLayout(context)
        rootLayout.gravity = Gravity.CENTER
        val body = LinearLayout(context)
        body.orientation = LinearLayout.VERTICAL
        body.gravity = Gravity.CENTER_HORIZONTAL

        // The body is 72% of the screen width, for example 777 px on a 1080 px screen.
        rootLayout.addView(body, screenWidth * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(rootLayout)
        // Spacing unit of 1/25 of the screen width (43 px at 1080) used for the margins below.
        val normalSpace = (screenWidth / 25)
        body.background =
            OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)

        val titleTxt = TextB(context)
        titleTxt.setTextColor(Color.BLACK)
        // 4.3% of the screen width, 46.44 px at 1080; both buttons reuse this size.
        val defaultTextSize =  4.3f* screenWidth / 100f
        titleTxt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            defaultTextSize
        )
        val lpTitle = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpTitle.setMargins(normalSpace, normalSpace*4/3, normalSpace, normalSpace / 6)
        body.addView(titleTxt, lpTitle)

        titleTxt.text = title
        titleTxt.isSingleLine = true
        titleTxt.ellipsize = TextUtils.TruncateAt.MARQUEE
        // The marquee scrolls only while the view is selected.
        titleTxt.isSelected = true

        val detailTxt = TextM(context)
        detailTxt.text = content
        detailTxt.gravity = Gravity.CENTER_HORIZONTAL
        detailTxt.setTextColor(Color.BLACK)
        detailTxt.ellipsize = TextUtils.TruncateAt.END
        detailTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.3f * screenWidth / 100f)
        val lpNormalSpace = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpNormalSpace.setMargins(normalSpace, 0, normalSpace, normalSpace*4/3)
        body.addView(detailTxt, lpNormalSpace)

        body.addView(View(context).apply {
            setBackgroundColor(Color.parseColor("#30000000"))
        }, ViewGroup.LayoutParams.MATCH_PARENT, 1)

        // The apply block adds the row to body as soon as it is built. The row is 11.5% of the
        // screen width tall (124 px at 1080) and is in place before its buttons are added.
        val row = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            body.addView(this, ViewGroup.LayoutParams.MATCH_PARENT, (screenWidth* 11.5f/ 100f).toInt())
        }
        val cancelButton = TextM(context)
        cancelButton.id=124
        cancelButton.setTextColor(Color.parseColor("#3478f6"))
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        cancelButton.setText(R.string.cancel)
        cancelButton.setOnClickListener {
            onClick(it)
        }
        cancelButton.gravity = Gravity.CENTER
        // A width of 0 with weight 1 lets the two buttons split the row equally, less the 1 px
        // divider between them.
        row.addView(cancelButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f))
        // Vertical 1 px divider between the buttons; the addView order places Cancel first and the
        // action button second.
        row.addView(View(context).apply {
            setBackgroundColor(Color.parseColor("#30000000"))
        }, 1, ViewGroup.LayoutParams.MATCH_PARENT)
        val confirmButton = TextB(context)
        confirmButton.id = 123
        confirmButton.setTextColor(Color.parseColor("#ea4e3d"))
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
        confirmButton.text = action
        confirmButton.setOnClickListener {
            onClick(it)
        }
        confirmButton.gravity = Gravity.CENTER
        row.addView(confirmButton, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT,1f))
    }
}
