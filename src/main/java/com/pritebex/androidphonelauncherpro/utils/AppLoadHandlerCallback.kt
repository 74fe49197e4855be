/*
 * Turns worker messages into a result callback: what 1 passes both app lists to
 * result.onAppsLoaded, what 2 shows a toast, any other value is ignored, and true is returned
 * every time.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import java.util.ArrayList

class AppLoadHandlerCallback(val context: Context, val result: LoadAppsResult, val firstList: ArrayList<ItemApplication>, val secondList: ArrayList<ItemApplication>) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            1 -> result.onAppsLoaded(firstList, secondList)
            2 -> Toast.makeText(context, 2131952145, Toast.LENGTH_SHORT).show()
        }
        return true
    }

}
