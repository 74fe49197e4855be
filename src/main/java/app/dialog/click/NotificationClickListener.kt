/*
 * Forwards a click to DialogNotification, and action 0, action 1 and every other code all make the
 * same dialog.onClick call with the clicked view.
 */
package app.dialog.click

import android.view.View
import com.pritebex.androidphonelauncherpro.dialog.DialogNotification

class NotificationClickListener(private val dialog: DialogNotification, private val action: Int) :
    View.OnClickListener {

    companion object {
        /**
         * Only code 0 has a name, yet it selects the same call as the other codes.
         */
        private const val DEFAULT_VALUE = 0
    }

    override fun onClick(view: View?) {
        when (action) {
            DEFAULT_VALUE -> {
                dialog.onClick(view!!)
            }
            1 -> {
                dialog.onClick(view!!)
            }
            else -> {
                dialog.onClick(view!!)
            }
        }
    }
}
