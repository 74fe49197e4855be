/*
 * Handles clicks on assistive-touch items. Each listener is built with the owning UI, its activity
 * and a fixed id, and every click first checks the UI's assistiveSwitch status. When the switch is
 * on, the listener logs one custom event whose name depends on the id and then passes the clicked
 * view to the UI's onItemClick. When the switch is off, the click does nothing. Every id reaches
 * the same onItemClick, so the id changes only the logged event name.
 */
package app.assistive

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.ViewAssistiveTouchUiNew

/**
 * Ids 0 to 6 each log their own event name. Any other value, negatives included, falls to the else
 * branch and logs AssistiveIconClick.
 */
class AssistiveTouchClickListener(
    val touchUi: ViewAssistiveTouchUiNew,
    val activity: AssistiveTouchActivity,
    val id: Int
) : View.OnClickListener {
    /**
     * The view is forced non-null with !! only inside the switch-on branches, so a null view
     * throws only when the switch is on.
     */
    override fun onClick(view: View?) {
        when (id) {
            0 -> if (touchUi.assistiveSwitch.status) {
                // The event is logged before onItemClick runs, so it is recorded even if the item
                // handler then fails.
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "Single_TapClick"
                )
                touchUi.onItemClick(view!!)
            }
            1 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "Double_TapClick"
                )
                touchUi.onItemClick(view!!)
            }
            2 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "Long_PressClick"
                )
                touchUi.onItemClick(view!!)
            }
            3 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "Custom_MenuClick"
                )
                touchUi.onItemClick(view!!)
            }
            4 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "Custom_DeviceClick"
                )
                touchUi.onItemClick(view!!)
            }
            5 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "FavoriteClick"
                )
                touchUi.onItemClick(view!!)
            }
            6 -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "BackgroundColorClick"
                )
                touchUi.onItemClick(view!!)
            }
            else -> if (touchUi.assistiveSwitch.status) {
                MyLauncherApp.logCustomEvent(
                    activity,
                    "AssistiveTouchActivity",
                    "AssistiveIconClick"
                )
                touchUi.onItemClick(view!!)
            }
        }
    }
}
