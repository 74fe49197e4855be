/*
 * Big contact view with six avatars. Avatars 0 to 2 sit in the top row and 3 to 5 in the bottom
 * row, and each row has a row of names below it. Every size is a fraction of the screen width.
 * Avatar clicks store the number in phoneNumber through ViewContactBigPhoneClickListener, and
 * setData binds contacts by index through bindContact.
 */
package com.pritebex.androidphonelauncherpro.widget.W_custom_widd.custom

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.AvatarMessage
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.item.ItemContact
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetContact
import com.pritebex.androidphonelauncherpro.utils.MyShare

class ViewContactBig(context: Context) : BaseViewContact(context) {
    val textViews: Array<TextB?>
    val avatarViews: Array<AvatarMessage?>

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_VERTICAL
        avatarViews = arrayOfNulls(6)
        textViews = arrayOfNulls(6)
        val widthPixels = context.resources.displayMetrics.widthPixels
        // The side margin for the name rows is 2.21% of the width, e.g. 1080 gives 23.868,
        // truncated to 23.
        val marginHorizontal = (widthPixels.toFloat() * 2.21f / 100).toInt()
        val topAvatar = LinearLayout(context)
        topAvatar.orientation = HORIZONTAL
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each row is full width and as tall as
        // its content.
        addView(topAvatar, -1, -2)
        val topOrientation = LinearLayout(context)
        topOrientation.orientation = HORIZONTAL
        val paramTopOrien = LayoutParams(-1, -2)
        // The name row sits width/42 below its avatars, e.g. 1080/42 = 25 px.
        paramTopOrien.setMargins(marginHorizontal, widthPixels / 42, marginHorizontal, 0)
        addView(topOrientation, paramTopOrien)

        val bottomAvatar = LinearLayout(context)
        bottomAvatar.orientation = HORIZONTAL
        val paramAvatar = LayoutParams(-1, -2)
        // The bottom avatar row starts width/16 below the top names, e.g. 1080/16 = 67 px.
        paramAvatar.setMargins(0, widthPixels / 16, 0, 0)
        addView(bottomAvatar, paramAvatar)
        val bottomOrientation = LinearLayout(context)
        bottomOrientation.orientation = HORIZONTAL
        val paramBottomOrientation = LayoutParams(-1, -2)
        paramBottomOrientation.setMargins(marginHorizontal, widthPixels / 42, marginHorizontal, 0)
        addView(bottomOrientation, paramBottomOrientation)
        val listener = ViewContactBigPhoneClickListener(this)

        // The avatar side is 22.5% of the width, e.g. 1080 gives 243 px.
        val avatarSize = (widthPixels.toFloat() * 22.5f / 100).toInt()
        for (i in 0..5) {
            val avatar = AvatarMessage(context)
            avatar.phoneClickResult = listener
            // The avatar text size is 10.5% of the width, e.g. 113.4 for 1080.
            avatar.setTextSize(widthPixels.toFloat() * 10.5f / 100)
            avatarViews[i] = avatar
            val tv = TextB(context)
            tv.setSingleLine()
            tv.ellipsize = TextUtils.TruncateAt.END
            // Set in raw pixels (COMPLEX_UNIT_PX), so it scales with the width rather than the
            // font setting, e.g. 34.56 px at 1080.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, widthPixels.toFloat() * 3.2f / 100)
            tv.gravity = Gravity.CENTER_HORIZONTAL
            // Side padding is width/50, e.g. 21 px at 1080, keeping long names clear of their
            // neighbors.
            val pd = widthPixels / 50
            tv.setPadding(pd, 0, pd, 0)
            textViews[i] = tv
            // Each avatar comes after a 1-px-high spacer with weight 1, and each name takes one
            // weight-1 column. Together with the trailing spacer below, a row becomes spacer,
            // avatar, spacer, avatar, spacer, avatar, spacer, so free width splits into four equal
            // gaps.
            when {
                i < 3 -> {
                    //top
                    topAvatar.addView(View(context), LayoutParams(0, 1, 1f))
                    topAvatar.addView(avatar, avatarSize, avatarSize)
                    topOrientation.addView(tv, LayoutParams(0, -2, 1f))
                }

                else -> {
                    //bot
                    bottomAvatar.addView(View(context), LayoutParams(0, 1, 1f))
                    bottomAvatar.addView(avatar, avatarSize, avatarSize)
                    bottomOrientation.addView(tv, LayoutParams(0, -2, 1f))
                }
            }

            // The top row's trailing spacer is added at i = 3, after all three top avatars exist.
            // The bottom row's is added at i = 5, after its last avatar.
            when (i) {
                3 -> {
                    topAvatar.addView(View(context), LayoutParams(0, 1, 1f))
                }

                5 -> {
                    bottomAvatar.addView(View(context), LayoutParams(0, 1, 1f))
                }
            }
        }
        // The theme launcher gets black labels; otherwise labels are white.
        val theme = MyShare.isThemeLauncher(context)
        setTheme(theme)
    }

    override fun setData(widget: ItemWidgetContact?) {
        // All six slots are visited. A slot with no matching contact, or a null widget, gets the
        // placeholder from bindContact.
        for (i in 0..<avatarViews.size) {
            var app: ItemContact? = null
            if (widget != null && i < widget.getContacts().size) {
                app = widget.getContacts()[i]
            }
            val avatar = avatarViews[i]
            val tv = textViews[i]
            if (avatar == null || tv == null) continue
            bindContact(avatar, tv, app)
        }
    }

    override fun setTheme(white: Boolean) {
        // white = true means black text, chosen for a light background.
        val color = if (white) Color.BLACK else Color.WHITE
        for (tv in this.textViews) if (tv != null) tv.setTextColor(color)
    }
}
