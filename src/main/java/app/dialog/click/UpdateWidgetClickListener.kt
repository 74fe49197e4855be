/*
 * Forwards a click to DialogUpdateWidget with the clicked view, and both branches make the same
 * call whatever the action code is.
 */
package app.dialog.click

import android.view.View
import com.pritebex.androidphonelauncherpro.dialog.DialogUpdateWidget

class UpdateWidgetClickListener(
    private val dialog: DialogUpdateWidget,
    private val action: Int
) : View.OnClickListener {

    private val DEFAULT_VALUE = 0
    override fun onClick(view: View?) {
        when (action) {
            DEFAULT_VALUE -> {
                // The view must be non-null, because !! throws otherwise.
                dialog.onClick(view!!)
            }
            else -> {
                dialog.onClick(view!!)
            }
        }
    }

}
