/*
 * Vertical, end-aligned block showing a notification's relative post time. When the notification
 * has a custom content view, that view is inflated below the time, and setNotification rebuilds
 * the children on each call.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.service.notification.StatusBarNotification
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.widget.LinearLayout
import androidx.core.graphics.toColorInt
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewContentCustom(wrapper: ContextThemeWrapper) : LinearLayout(wrapper) {
    val contentText: TextL

    init {
        setOrientation(VERTICAL)
        setGravity(Gravity.END)
        val screenWidth = OtherUtils.getScreenShortSide(wrapper)
        contentText = TextL(context)
        contentText.setId(121)
        contentText.setGravity(Gravity.CENTER_VERTICAL)
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.3f / 100f)
        contentText.setTextColor("#7e000000".toColorInt())
        contentText.setPadding(0, 0, 0, screenWidth / 50)
    }

    fun setNotification(sbn: StatusBarNotification) {
        // Clearing first lets contentText be re-added without a parent conflict and keeps repeated
        // calls from stacking views.
        removeAllViews()
        addView(contentText, LayoutParams(-2, -2))
        contentText.setText(OtherUtils.formatRelativeTime(getContext(), sbn.postTime))
        val contentView = sbn.notification.contentView
        // Without a custom contentView, only the time line is shown.
        if (contentView != null) {
            addView(
                contentView.apply(getContext(), this),
                -2,
                15 * OtherUtils.getScreenShortSide(getContext()) / 100
            )
        }
    }
}
