/*
 * Shows one contact as a large centred avatar with a single-line name below it, sized from the
 * screen width. setData binds only the widget's first contact. Touches on the avatar go to a
 * SwitchTouchListener built with 3 and this view.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.AvatarMessage
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.MyShare

class ViewContactSmall(context: Context): BaseViewContact(context) {
    val avatar: AvatarMessage
    val title: TextB

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER
        val width = resources.displayMetrics.widthPixels
        avatar = AvatarMessage(context).apply {
            setTextSize(10.5f * width / 100)
        }
        title = TextB(context).apply {
            isSingleLine = true
            ellipsize = TextUtils.TruncateAt.END
            val margin = width / 50
            setPadding(margin, 0, margin, 0)
        }
        // Safe to call here because title is already assigned; it only sets the text colour, not
        // the layout.
        setTheme(MyShare.isThemeLauncher(context))

        // For a 1080 px screen the avatar is 243 px square and the name text is 34.56 px.
        val avatarSize = (22.5f * width / 100).toInt()
        val text = 3.2f * width / 100
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, text)
        addView(avatar, avatarSize, avatarSize)
        addView(title, LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        ).apply {
            setMargins(0, width / 40, 0, 0)
        })

        avatar.setOnTouchListener(SwitchTouchListener(3, this))
    }

    override fun setData(itemWidget: ItemWidgetContact?) {
        // A null widget leaves whatever was bound before in place, while the medium view binds
        // null items in that case.
        if (itemWidget != null) {
            val item: ItemContact? = itemWidget.getFirstContact()
            bindContact(avatar, title, item)
        }
    }

    override fun setTheme(isDark: Boolean) {
        // isDark true gives black text and false gives white, the same mapping the medium view
        // uses.
        if (isDark) {
            title.setTextColor(Color.BLACK)
        } else {
            title.setTextColor(Color.WHITE)
        }
    }
}
