/*
 * Lays out up to four contacts as a row of evenly spaced avatars above a row of single-line names,
 * with every size taken as a share of the screen width. All avatars share one tap callback that
 * stores the reported number in the inherited phoneNumber field. setData fills slot i with the
 * i-th contact, or null when there is none, and passes each avatar/name pair to bindContact.
 * setTheme colours only the names, black for dark and white otherwise, and init calls it once at
 * the end.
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

class ViewContactMedium(context: Context): BaseViewContact(context) {
    /**
     * Index-paired with titles, so slot i in both arrays belongs to the same contact; init fills
     * all four entries, so setData and setTheme never meet a null slot after construction.
     */
    val avatars = arrayOfNulls<AvatarMessage>(4)
    val titles = arrayOfNulls<TextB>(4)

    init {
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_VERTICAL

        val width = resources.displayMetrics.widthPixels

        val avatarLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        addView(avatarLayout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        val titleLayout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }
        // About 2.08% of screen width, e.g. 1080 px gives 22 px side margins, and width / 42 gives
        // a 25 px gap above the name row.
        val margin = (resources.displayMetrics.widthPixels * 2.08f / 100).toInt()
        addView(titleLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            setMargins(margin, width / 42, margin, 0)
        })
        // Square avatar about 16.1% of screen width, e.g. 1080 * 16.1 / 100 = 173.88, truncated to
        // 173 px.
        val avatarSize = (width * 16.1f / 100).toInt()
        val phoneResult = object : AvatarMessage.PhoneClickResult {
            override fun onPhoneClick(phoneNumber: String?) {
                this@ViewContactMedium.phoneNumber = phoneNumber
            }
        }

        // Each pass adds a spacer and then an avatar, while each name takes an equal weighted
        // share of its row, so name i sits roughly under avatar i.
        for (i in 0 until 4) {
            val avatar = AvatarMessage(context).apply {
                this.phoneClickResult = phoneResult
                setTextSize(8f * width / 100)
            }
            avatars[i] = avatar
            val title = TextB(context).apply {
                isSingleLine = true
                ellipsize = TextUtils.TruncateAt.END
                setTextSize(TypedValue.COMPLEX_UNIT_PX, width * 2.75f / 100)
                gravity = Gravity.CENTER_HORIZONTAL
                val margin = width / 50
                setPadding(margin, 0, margin, 0)
            }
            titles[i] = title

            // Weighted spacers spread the avatars evenly across the row.
            avatarLayout.addView(View(context),  LinearLayout.LayoutParams(
                0, 1, 1f
            ))
            avatarLayout.addView(avatar, avatarSize, avatarSize)
            titleLayout.addView(title, LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT, 1f
            ))
        }

        // The closing spacer makes five equal gaps around four avatars, so the outer gaps match
        // the inner ones.
        avatarLayout.addView(View(context),  LinearLayout.LayoutParams(
            0, 1, 1f
        ))

        // Runs after the loop because setTheme walks titles; any earlier call would find them
        // empty and colour nothing.
        setTheme(MyShare.isThemeLauncher(context))
    }

    override fun setData(itemWidget: ItemWidgetContact?) {
        for (i in 0 until 4) {
            val item: ItemContact? =
                if (itemWidget != null && i < itemWidget.getContacts().size) {
                    itemWidget.getContacts()[i]
                } else {
                    null
                }
            val avatar = avatars[i]
            val title = titles[i]
            if (avatar != null && title != null) {
                bindContact(avatar, title, item)
            }
        }
    }

    override fun setTheme(isDark: Boolean) {
        val color = if (isDark) Color.BLACK else Color.WHITE
        for (title in titles) {
            title?.setTextColor(color)
        }
    }
}
