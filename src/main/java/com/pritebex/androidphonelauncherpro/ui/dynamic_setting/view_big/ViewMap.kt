/*
 * Maps-style notification card on a green background. It has a header row with the maps logo and
 * name, the sub text and a "now" label, a large icon at the top end, and below these the title,
 * body and one action button. setDataNotification copies these fields from a Notification's
 * extras, large icon and first action, and keeps that action's PendingIntent in contentIntent.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.annotation.SuppressLint
import android.app.Notification
import android.app.PendingIntent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextW
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchClickListener
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

@SuppressLint("ViewConstructor")
class ViewMap(context: ServiceControl) : BaseViewBig(context) {
    private val subtextView: TextW
    private val iconView: ImageView
    var contentIntent: PendingIntent? = null
    private val bodyTextView: TextW
    private val actionButton: TextW
    private val titleView: TextW

    init {
        val screenWidth = OtherUtils.getScreenShortSide(context)
        val screenWidth1 = OtherUtils.getScreenShortSide(context).toFloat()
        // Same 6.5% corner radius as BaseViewBig, on a green fill that replaces the base black
        // background.
        val innerPadding1 = screenWidth1 * 6.5f / 100.0f
        setBackground(
            OtherUtils.createRoundedRectDrawable(
                innerPadding1,
                0xFF188038.toInt()
            )
        )
        // padding is 4% and the icon size 9% of the short side: 43 px and 97 px for 1080.
        val padding = (screenWidth * 4 / 100)
        val dp45 = (screenWidth * 9 / 100)
        iconView = ImageView(context)
        iconView.setId(99)
        val params = RelativeLayout.LayoutParams(dp45, dp45)
        // The large icon sits at the top end; the header row and the text column both stop at its
        // start edge.
        params.addRule(ALIGN_PARENT_END)
        params.setMargins(padding, padding, padding, padding)
        addView(iconView, params)


        val topLayout = LinearLayout(context)
        topLayout.setId(100)
        topLayout.setOrientation(LinearLayout.HORIZONTAL)
        topLayout.setGravity(Gravity.CENTER_VERTICAL)
        val params2 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        // The header row is aligned with the icon's top and fills the width to its start.
        params2.addRule(START_OF, iconView.getId())
        params2.addRule(ALIGN_TOP, iconView.getId())
        params2.setMargins(padding, 0, 0, 0)
        addView(topLayout, params2)

        val value = 6.2f
        val dp_2: Int = (screenWidth1 * value / 100.0f).toInt()
        val logoImage = ImageView(getContext())
        logoImage.setId(100)
        logoImage.setImageResource(R.drawable.ic_gg_map)
        // The logo is a square of 6.2% of the short side, 66 px for 1080.
        topLayout.addView(logoImage, dp_2, dp_2)

        val maps = TextW(context)
        maps.setTextColor(Color.WHITE)
        maps.setScaledText(3.2f, 400)
        maps.setText(R.string.google_maps)
        val params5: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params5.setMargins(padding, 0, padding / 3, 0)
        topLayout.addView(maps, params5)

        val view1 = View(context)
        view1.setBackground(OtherUtils.createLargeCircleDrawable(Color.WHITE))
        // Small white dots separate the header items; each is a square of short side / 150 px, 7
        // px for 1080.
        topLayout.addView(view1, screenWidth / 150, screenWidth / 150)

        subtextView = TextW(context)
        subtextView.setTextColor(Color.WHITE)
        subtextView.setScaledText(3.2f, 400)
        subtextView.setSingleLine()
        subtextView.setEllipsize(TextUtils.TruncateAt.MARQUEE)
        // Zero width with weight 1: the sub text takes whatever space the header row has left and
        // scrolls as a single marquee line.
        val params6: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f
        )
        params6.setMargins(padding / 3, 0, padding / 3, 0)
        topLayout.addView(subtextView, params6)

        val view2 = View(context)
        view2.setBackground(OtherUtils.createLargeCircleDrawable(Color.WHITE))
        topLayout.addView(view2, screenWidth / 150, screenWidth / 150)

        val now = TextW(context)
        now.setTextColor(Color.WHITE)
        now.setScaledText(3.2f, 400)
        now.setText(R.string.now)
        val params7: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params7.setMargins(padding / 3, 0, 0, 0)
        topLayout.addView(now, params7)

        val textLayout = LinearLayout(context)
        textLayout.setOrientation(LinearLayout.VERTICAL)
        val params3 = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params3.addRule(BELOW, topLayout.getId())
        params3.addRule(START_OF, iconView.getId())
        // A start margin of logo size plus two paddings lines the text column up with the name
        // after the logo: 43 + 66 + 43 = 152 px for 1080.
        params3.setMargins(dp_2 + padding * 2, padding * 2 / 3, 0, 0)
        addView(textLayout, params3)

        titleView = TextW(context)
        titleView.setScaledText(3.6f, 600)
        titleView.setTextColor(Color.WHITE)
        titleView.setSingleLine()
        textLayout.addView(titleView, LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)

        bodyTextView = TextW(context)
        bodyTextView.setScaledText(3.4f, 600)
        bodyTextView.setTextColor(Color.WHITE)
        val params4: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        )
        params4.setMargins(0, 0, 0, padding * 2 / 3)
        textLayout.addView(bodyTextView, params4)

        actionButton = TextW(context)
        actionButton.setScaledText(3.6f, 500)
        actionButton.setTextColor(Color.WHITE)
        actionButton.setPadding(0, padding / 3, 0, padding / 3)
        // The listener receives the code 15 and this view.
        actionButton.setOnClickListener(SwitchClickListener(15, this))
        val params8: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        params8.setMargins(0, 0, 0, padding * 2 / 3)
        textLayout.addView(actionButton, params8)
    }

    fun setDataNotification(n: Notification?) {
        // A null notification leaves every field as it was.
        if (n == null) return
        // Missing sub text or body text empties that field, while a missing title hides the title
        // row instead.
        val subText = n.extras.getCharSequence(Notification.EXTRA_SUB_TEXT)
        if (subText != null) {
            subtextView.setText(subText)
        } else {
            subtextView.setText("")
        }
        val title = n.extras.getCharSequence(Notification.EXTRA_TITLE)
        if (title != null) {
            titleView.setText(title)
            titleView.setVisibility(View.VISIBLE)
        } else {
            titleView.setVisibility(View.GONE)
        }
        val text = n.extras.getCharSequence(Notification.EXTRA_TEXT)
        if (text != null) {
            bodyTextView.setText(text)
        } else {
            bodyTextView.setText("")
        }
        // The large icon is loaded synchronously through Icon.loadDrawable. When it is absent or
        // fails to load, resource 0 clears the image.
        val largeIcon = n.getLargeIcon()
        if (largeIcon != null) {
            val drawable = largeIcon.loadDrawable(context)
            if (drawable != null) {
                iconView.setImageDrawable(drawable)
            } else {
                iconView.setImageResource(0)
            }
        } else {
            iconView.setImageResource(0)
        }
        // Only the first action is used: its title becomes the button text and its PendingIntent
        // goes into contentIntent. With no actions, the button is hidden and this method leaves
        // contentIntent unchanged.
        val actions = n.actions
        if (actions != null && actions.size > 0) {
            actionButton.setVisibility(View.VISIBLE)
            val actionTitle = actions[0].title
            if (actionTitle != null) {
                actionButton.setText(actionTitle)
            } else {
                actionButton.setText("")
            }
            contentIntent = actions[0].actionIntent
            return
        }
        actionButton.setVisibility(View.GONE)
    }
}
