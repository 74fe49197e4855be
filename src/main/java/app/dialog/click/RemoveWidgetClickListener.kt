/*
 * Logs which DialogRemoveWidget button was pressed and then forwards the clicked view to the
 * dialog's onClick.
 */
package app.dialog.click

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.dialog.DialogRemoveWidget

class RemoveWidgetClickListener(private val dialog: DialogRemoveWidget, private val action: Int) :
    View.OnClickListener {

    private val DEFAULT_VALUE = 0

    override fun onClick(view: View?) {
        // Action 0 logs "CancelClick" and any other value logs "RemoveClick". The action only
        // picks the event name, and the dialog receives the same call either way, which needs a
        // non-null view.
        when (action) {
            DEFAULT_VALUE -> {
                MyLauncherApp.logCustomEvent(
                    dialog.context,
                    "DialogRemoveWidget",
                    "CancelClick"
                )
                dialog.onClick(view!!)
            }
            else -> {
                MyLauncherApp.logCustomEvent(
                    dialog.context,
                    "DialogRemoveWidget",
                    "RemoveClick"
                )
                dialog.onClick(view!!)
            }
        }

    }
}
