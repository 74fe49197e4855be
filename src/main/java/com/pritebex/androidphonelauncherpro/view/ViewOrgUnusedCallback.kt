package com.pritebex.androidphonelauncherpro.view

import android.os.Handler
import android.os.Message

/**
 * A Handler callback whose handleMessage throws a NullPointerException for every message.
 */
class ViewOrgUnusedCallback : Handler.Callback {
    override fun handleMessage(msg: Message): Boolean {
        throw NullPointerException()
    }
}
