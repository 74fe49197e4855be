/*
 * Shows a modal notice built entirely in code: a marquee title, a message, and a vertical stack of
 * full-width buttons whose set depends on which constructor ran. The constructors only store text
 * and flags. onCreate reads showConfirmButton and showDangerButton to decide which rows to add, so
 * those flags are fixed before the dialog is first shown. Every button goes through onClick, which
 * maps the view id to a DialogResult callback and then closes the dialog.
 */
package com.pritebex.androidphonelauncherpro.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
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
import com.pritebex.androidphonelauncherpro.other.LocaleHelper
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class DialogNotification : BaseDialog {
    /**
     * Set to true only by the constructors that take confirmText; when false, onCreate adds no
     * confirm row and the dialog offers only the cancel row.
     */
    private val showConfirmButton: Boolean
    /**
     * Turned on only by the six-argument constructor; it adds the id-1234 row and enlarges the
     * title and message text by 5 px.
     */
    private var showDangerButton = false
    /**
     * Nullable: when null, every button still closes the dialog but reports nothing.
     */
    private val result: DialogResult?
    private val message: String
    private var confirmText: String? = null
    private val title: String

    constructor(
        context: Context,
        title: String,
        message: String,
        result: DialogResult?,
    ) : super(
        context
    ) {
        // Leaves confirmText null and showConfirmButton false, so only the title, message and
        // cancel row appear.
        this.result = result
        this.title = title
        this.message = message
        this.showConfirmButton = false
    }

    constructor(
        context: Context,
        title: String,
        message: String,
        confirmText: String?,
        result: DialogResult?,

    ) : super(context) {
        // Adds a confirm row whose label comes from confirmText, but no danger row.
        this.showConfirmButton = true
        this.result = result
        this.title = title
        this.message = message
        this.confirmText = confirmText

    }

    constructor(
        context: Context,
        title: String,
        message: String,
        confirmText: String?,
        result: DialogResult?,
        defaultValue: Int,
    ) : super(context) {
        // Same layout as the confirm constructor plus the danger row above it.
        this.showConfirmButton = true
        this.result = result
        this.title = title
        this.message = message
        this.confirmText = confirmText
        this.showDangerButton = true
    }

    /**
     * Builds a new hairline view on each call, because an Android view can have only one parent;
     * callers give it MATCH_PARENT width and a height of 1 px.
     */
    private fun createDivider(): View {
        val divider = View(context)
        divider.setBackgroundColor(Color.parseColor("#30000000"))

        return divider
    }

    @SuppressLint
    fun onClick(view: View) {
        if (result != null)
            // Ids are assigned in onCreate: 123 is the confirm row and 1234 the danger row. The
            // cancel row's 124 matches neither, so it fires no callback.
            if (view.id == 123) {
                result.onConfirm()
            } else if (view.id == 1234) {
                result.onCancel3()
            }
        // Runs after any callback, and also when result is null, so every button closes the
        // dialog.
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
        // The body is 72% of the screen width; on a 1080 px screen, integer division gives
        // 1080*72/100 = 777 px.
        rootLayout.addView(body, screenWidth * 72 / 100, ViewGroup.LayoutParams.WRAP_CONTENT)
        setContentView(rootLayout)
        // Base spacing unit, 1080/25 = 43 px on a 1080 px screen; the title margins below come
        // from it (43*4/3 = 57 top, 43/6 = 7 bottom).
        val normalSpace = (screenWidth / 25)
        body.background =
            OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)

        val titleTxt = TextB(context)
        titleTxt.setTextColor(Color.BLACK)
        // Text scales with screen width, not density: 4.3% of 1080 px gives 46.44 px, and every
        // button label reuses this size.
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
        // Marquee scrolling of a single-line TextView runs only while the view is selected or
        // focused, which is why isSelected is set.
        titleTxt.isSelected = true

        val detailTxt = TextM(context)
        detailTxt.text = message
        detailTxt.gravity = Gravity.CENTER_HORIZONTAL
        detailTxt.setTextColor(Color.BLACK)
        detailTxt.ellipsize = TextUtils.TruncateAt.END
        detailTxt.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            3.3f * screenWidth / 100f
        )
        val lpNormalSpace = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        lpNormalSpace.setMargins(normalSpace, 0, normalSpace, normalSpace*4/3)
        body.addView(detailTxt, lpNormalSpace)

        // Separates the message from the first button row, whichever row that turns out to be.
        body.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1)

        // Overwrites the sizes set above, for example 46.44 + 5 = 51.44 px for the title on a 1080
        // px screen; the danger label itself keeps defaultTextSize.
        if(showDangerButton){
            titleTxt.setTypeface(null, Typeface.BOLD);
            titleTxt.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                defaultTextSize + 5
            )
            detailTxt.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                (3.3f * screenWidth / 100f) + 5
            )

            val cancelButton3 = TextB(context)
            cancelButton3.id=1234
            cancelButton3.setTextColor(Color.parseColor("#f51616"))
            cancelButton3.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
            cancelButton3.text = context.getString(R.string.don_t_show_this_message_again)
            cancelButton3.setOnClickListener {
                onClick(it)
            }
            cancelButton3.gravity = Gravity.CENTER
            // Each button row is 11.5% of the screen width tall: 1080*11.5/100 = 124.2, truncated
            // to 124 px.
            val heightConfirmButton3: Int = (screenWidth* 11.5f/ 100f).toInt()
            body.addView(
                cancelButton3,
                ViewGroup.LayoutParams.MATCH_PARENT,
                heightConfirmButton3
            )
            body.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1)
        }


      // The order of addView calls is the visual order, so the confirm row sits below the danger
      // row when both exist.
      if(showConfirmButton){
          val confirmButton = TextB(context)
          confirmButton.id = 123
          confirmButton.setTextColor(Color.parseColor("#3478f6"))
          confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
          confirmButton.text = confirmText
          confirmButton.setOnClickListener {
              onClick(it)
          }
          confirmButton.gravity = Gravity.CENTER
          val heightConfirmButton: Int = (screenWidth* 11.5f/ 100f).toInt()
          body.addView(
              confirmButton,
              ViewGroup.LayoutParams.MATCH_PARENT,
              heightConfirmButton
          )
          body.addView(createDivider(), ViewGroup.LayoutParams.MATCH_PARENT, 1)
      }
        val cancelButton = TextM(context)
        // 124 matches no branch in onClick, so this row only closes the dialog.
        cancelButton.id=124
        cancelButton.setTextColor(Color.parseColor("#3478f6"))
        cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize.toFloat())
       cancelButton.text = LocaleHelper.getLocalizedString(R.string.cancel, context)
        cancelButton.setOnClickListener {
            onClick(it)
        }
        cancelButton.gravity = Gravity.CENTER
        val heightCancelButton: Int = (screenWidth* 11.5f/ 100f).toInt()
        // Always added last and without a trailing divider, so it forms the bottom edge of the
        // dialog.
        body.addView(cancelButton, ViewGroup.LayoutParams.MATCH_PARENT, heightCancelButton)


    }
}
