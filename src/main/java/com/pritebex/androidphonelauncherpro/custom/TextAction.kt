/*
 * A notification action button that, when tapped, replies through MessageUtils if the action has
 * remote inputs or otherwise fires the action's PendingIntent, then asks its ActionResult to
 * remove it. Padding is derived from the screen's short side.
 */
package com.pritebex.androidphonelauncherpro.custom

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MessageUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class TextAction : TextB {
    var actionListener: ActionResult? = null
    var action: Notification.Action? = null

    interface ActionResult {
        fun onRemove()
    }

    constructor(context: Context) : super(context) {
        // Padding is the short side divided by 30, e.g. 36 px horizontal and 18 px vertical on a
        // 1080 px short side.
        val padding : Int = OtherUtils.getScreenShortSide(context) / 30
        super.setPadding(padding,padding/2,padding,padding/2)
        // Nothing happens on a click unless actionListener is set, and action must be non-null by
        // then.
        setOnClickListener { v: View? ->
            if (actionListener != null) {
                try {
                    if (action!!.remoteInputs != null) {
                        MessageUtils.sendReplyMessage(
                            v!!.context,
                            action,
                            action!!.remoteInputs,
                            null
                        )
                    } else {
                        action!!.actionIntent.send()
                    }
                } catch (e: PendingIntent.CanceledException) {
                    e.printStackTrace()
                }
                actionListener!!.onRemove()
            }
        }
    }
}
