/*
 * Forwards a click to DialogRequestLockAndControl, and the zero code and every other code reach
 * the same dialog.onClick call.
 */
package app.dialog.click

import android.view.View
import com.pritebex.androidphonelauncherpro.dialog.DialogRequestLockAndControl

class RequestLockClickListener(
    private val dialog: DialogRequestLockAndControl,
    private val action: Int
) :
    View.OnClickListener {

    private val ZERO_CODE = 0

    override fun onClick(view: View?) {
        when (action) {
            ZERO_CODE -> {
                // The clicked view is required here, because !! throws when the view is null.
                dialog.onClick(view!!)
            }
            else -> {
                dialog.onClick(view!!)
            }
        }
    }

}
