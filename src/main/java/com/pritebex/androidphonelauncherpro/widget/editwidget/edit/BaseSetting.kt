package com.pritebex.androidphonelauncherpro.widget.editwidget.edit

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.view.ViewOrg
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

/**
 * Card shown by ViewEditWidget over a widget being edited: a header row (id 121) with the kind's
 * icon, title and the widget's name, and rl below it for the subclass's own controls. The card is
 * dark until a subclass recolours it. refresh() applies the edits when the card closes.
 */
open class BaseSetting(context: Context) : CardView(context) {
    val rl = RelativeLayout(context)
    val llTitle = LinearLayout(context)
    val ivIcon = ImageView(context)
    val tvTitle = TextB(context)
    val tvName = TextM(context)
    var viewOrg: ViewOrg? = null
    var onWidgetSetting: OnWidgetSetting? = null
    private var viewWidgetField: ViewWidget? = null

    /** Subclasses override this to bind the widget; setViewWidget1 stores it without that. */
    open var _viewWidget: ViewWidget?
        get() = viewWidgetField
        set(value) {
            viewWidgetField = value
        }

    init {
        val w = resources.displayMetrics.widthPixels
        radius = w * 5.5f / 100
        cardElevation = 0f
        setCardBackgroundColor(Color.parseColor("#1c1c1e"))
        addView(rl, -1, -1)

        val margin = (3.7f * w / 100).toInt()
        llTitle.id = 121
        llTitle.orientation = LinearLayout.HORIZONTAL
        llTitle.gravity = Gravity.CENTER_VERTICAL
        val iconSize = (10f * w / 100).toInt()
        llTitle.addView(ivIcon, iconSize, iconSize)
        val llText = LinearLayout(context)
        llText.orientation = LinearLayout.VERTICAL
        tvTitle.setTextColor(Color.WHITE)
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 4f * w / 100)
        tvTitle.setSingleLine()
        tvName.setTextColor(Color.parseColor("#8e8e8f"))
        tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, 3.2f * w / 100)
        tvName.setSingleLine()
        tvName.ellipsize = TextUtils.TruncateAt.END
        llText.addView(tvTitle, -2, -2)
        llText.addView(tvName, -2, -2)
        val paramsText = LinearLayout.LayoutParams(0, -2, 1f)
        paramsText.setMargins(margin, 0, margin, 0)
        llTitle.addView(llText, paramsText)
        val params = RelativeLayout.LayoutParams(-1, -2)
        params.setMargins(margin, margin, margin, margin / 2)
        rl.addView(llTitle, params)
    }

    fun setViewWidget1(viewWidget: ViewWidget?) {
        viewWidgetField = viewWidget
    }

    fun setInfo(icon: Int, title: Int, name: String?) {
        ivIcon.setImageResource(icon)
        tvTitle.setText(title)
        tvName.text = name
    }

    /** Writes the edits into the widget; ViewEditWidget calls it when the card closes. */
    open fun refresh() {}
}
