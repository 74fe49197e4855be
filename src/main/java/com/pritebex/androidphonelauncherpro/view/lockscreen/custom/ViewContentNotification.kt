/*
 * Lays out one notification as a header row, with the title and its post time, above the body
 * text. setNotification fills all three fields from the notification's extras and postTime. A
 * missing title or body becomes empty text. Every size is a fraction of the screen's short side,
 * so the layout scales with the device.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.app.Notification
import android.service.notification.StatusBarNotification
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextL
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * Standard notification content: title and post time on one row, the text below.
 */
class ViewContentNotification(wrapper: ContextThemeWrapper) : LinearLayout(wrapper) {
    val titleText: TextB
    val timeText: TextM
    val contentText: TextL

    init {
        orientation = VERTICAL
        val screenWidth = OtherUtils.getScreenShortSide(wrapper)
        val padding = screenWidth * 4 / 100
        // There is no left padding. The top, right and bottom each get 4% of the short side, for
        // example 43 px on a 1080 px side.
        setPadding(0, padding, padding, padding)
        val header = LinearLayout(context)
        titleText = TextB(context)
        titleText.setSingleLine()
        titleText.ellipsize = TextUtils.TruncateAt.END
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.8f / 100f)
        // A width of 0 with weight 1 gives the title only the space the time leaves. A long title
        // is then cut with an ellipsis instead of pushing the time out.
        header.addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        timeText = TextM(context)
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.3f / 100f)
        header.addView(timeText, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        contentText = TextL(context)
        // The body is limited to three lines and ends in an ellipsis.
        contentText.maxLines = 3
        contentText.ellipsize = TextUtils.TruncateAt.END
        contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 3.6f / 100f)
        addView(contentText, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setNotification(sbn: StatusBarNotification) {
        val extras = sbn.notification.extras
        titleText.text = extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""
        // The expanded text is preferred, then the short text, then an empty string.
        contentText.text = extras.getCharSequence(Notification.EXTRA_BIG_TEXT)
            ?: extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""
        timeText.text = OtherUtils.formatRelativeTime(context, sbn.postTime)
    }
}
