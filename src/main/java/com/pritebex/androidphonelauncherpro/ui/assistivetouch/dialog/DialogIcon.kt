/*
 * Builds a fixed-size picker panel that back or outside touches cannot close. A four-column emoji
 * grid fills the space above two text rows, one to add a picture and one to cancel, with one-pixel
 * dividers between them. Both rows send clicks through DialogIconClick into onClick, which tells
 * them apart by view id. The picture row opens the system content chooser for JPEG or PNG images
 * on the assistive touch's activity, and every click then cancels the dialog.
 */
package com.pritebex.androidphonelauncherpro.ui.assistivetouch.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNewAction
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmoji
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class DialogIcon(context: Context, val action: ViewAssistiveTouchUiNewAction) : Dialog(context) {
    companion object Const {
        const val MODE_GALLERY = 0
    }

    /**
     * The window has no title and a transparent colour, and back or outside touches do not close
     * it; only code that calls cancel or dismiss does.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.let {
            CommonUtils.setWindowColor(
                Color.TRANSPARENT,
                it
            )
        }
        setCancelable(false)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This result chooses the panel fill at the end of onCreate.
        val isDark = MyShare.isThemeLauncher(context)
        val width = context.resources.displayMetrics.widthPixels
        val l = LinearLayout(context)
        l.gravity = Gravity.CENTER
        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL
        container.gravity = Gravity.CENTER_HORIZONTAL
        // The panel is 72% of the width wide and 130% of it tall: 1080 px gives 777 × 1404 px
        // after integer division.
        l.addView(container, width * 72 / 100, width * 130 / 100)
        setContentView(l)
        val pad = width / 30
        if (true) {
            // Height 0 with weight 1 lets the grid take whatever height is left after the dividers
            // and the two fixed rows.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
            lp.setMargins(0, pad, 0, pad)
            val rcv = RecyclerView(context, null)
            container.addView(rcv, lp)
            rcv.adapter = AdapterEmoji(context, DialogIconCreateListener(this))
            rcv.layoutManager = GridLayoutManager(context, 4)
        }
        run {
            val stroke = View(context)
            stroke.setBackgroundColor(Color.parseColor("#30000000"))
            container.addView(stroke, LinearLayout.LayoutParams.MATCH_PARENT, 1)
        }
        if (true) {
            val txtGallery = TextB(context)
            // onClick checks for id 2 to launch the image chooser; the cancel row keeps the
            // default id, so it only dismisses.
            txtGallery.id = 2
            txtGallery.setTextColor(Color.parseColor("#3478f6"))
            // Text size is 4.3% of the width, about 46 px at 1080 px.
            txtGallery.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                4.3f * width / 100
            )
            txtGallery.setText(R.string.add_picture)
            txtGallery.setOnClickListener(DialogIconClick(this, MODE_GALLERY))
            txtGallery.gravity = Gravity.CENTER
            // Each row is 11.5% of the width tall, 124 px at 1080 px.
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 115 / 1000)
            container.addView(txtGallery, lp)
        }
        run {
            val stroke = View(context)
            stroke.setBackgroundColor(Color.parseColor("#30000000"))
            container.addView(stroke, LinearLayout.LayoutParams.MATCH_PARENT, 1)
        }
        if (true) {
            val txtCancel = TextM(context)
            txtCancel.setTextColor(Color.parseColor("#3478f6"))
            txtCancel.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                width.toFloat() * 4.3f / 100
            )
            txtCancel.setText(R.string.cancel)
            txtCancel.setOnClickListener(DialogIconClick(this, 1))
            txtCancel.gravity = Gravity.CENTER
            val lp = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, width * 115 / 1000)
            container.addView(txtCancel, lp)
        }
        // A true result from isThemeLauncher gets the near-white fill, and false gets the dark
        // grey one.
        if (isDark) {
            container.background =
                OtherUtils.createScreenRadiusDrawable(Color.parseColor("#eaffffff"), context)
        } else {
            container.background =
                OtherUtils.createScreenRadiusDrawable(Color.parseColor("#ea333333"), context)
        }
    }
    @SuppressLint
    fun onClick(view: View) {
        if (view.id == 2) {
            val act = action.viewAssistiveTouch.activity
            act.apply {
                // Any exception, such as no app being able to handle the intent, is caught and
                // ignored so the dialog still closes.
                try {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                        .setType("image/*")
                        .addCategory(Intent.CATEGORY_OPENABLE)
                    intent.putExtra(
                        Intent.EXTRA_MIME_TYPES, arrayOf(
                            "image/jpeg",
                            "image/png"
                        )
                    )
                    // The result goes to that activity's onActivityResult with request code 3.
                    startActivityForResult(
                        Intent.createChooser(
                            intent,
                            this.getString(R.string.app_name)
                        ), 3
                    )
                } catch (e: java.lang.Exception) {

                }
            }
        }
        // Runs for both rows, after the chooser has started or failed.
        cancel()
    }
}
