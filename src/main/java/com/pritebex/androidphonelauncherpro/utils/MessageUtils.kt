package com.pritebex.androidphonelauncherpro.utils

import android.app.Notification
import android.app.RemoteInput
import android.content.Context
import android.content.Intent
import android.os.Bundle

object MessageUtils {
    /**
     * Answers a notification's reply action: text goes in as the result of each of its remote
     * inputs and the action's PendingIntent is sent with them. It throws
     * PendingIntent.CanceledException when the sender has gone.
     */
    fun sendReplyMessage(context: Context, action: Notification.Action?, remoteInputs: Array<RemoteInput>, text: String?) {
        val results = Bundle()
        for (input in remoteInputs) results.putCharSequence(input.resultKey, text)
        val intent = Intent()
        RemoteInput.addResultsToIntent(remoteInputs, intent, results)
        action!!.actionIntent.send(context, 0, intent)
    }
}
