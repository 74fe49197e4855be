/*
 * Forwards a click to DialogChangeBg, and every action value ends in the same dialog.onClick call
 * with the clicked view, so the action code does not change the outcome.
 */
package app.dialog.click

import android.view.View
import com.pritebex.androidphonelauncherpro.dialog.DialogChangeBg

class ChangeBgClickListener(private val dialog: DialogChangeBg, private val action: Int) :
    View.OnClickListener {

    private val DEFAULT_VALUE = 0

    override fun onClick(view: View?) {
        when (action) {
            DEFAULT_VALUE -> {
                // The clicked view must be non-null here, because !! throws otherwise.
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
