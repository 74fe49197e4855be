/*
 * Routes the close, add and settings buttons of a BaseSettingWidget. Each click logs an event and
 * then hides the widget, opens the widget picker, or asks orgView to show the editor for this
 * widget's item.
 */
package app.widget.setting

import android.view.View
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.widget.view.setting.BaseSettingWidget

class SettingWidgetClickListener(val widget: BaseSettingWidget, private val action: Int) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                // The label comes from BaseSettingWidget::class rather than the widget's runtime
                // class, so every subclass logs under the same name.
                MyLauncherApp.logCustomEvent(
                    widget.context,
                    BaseSettingWidget::class.java.simpleName,
                    "CloseWidgetClick"
                )
                widget.hide(false)
            }
            1 -> {
                MyLauncherApp.logCustomEvent(
                    widget.context,
                    BaseSettingWidget::class.java.simpleName,
                    "AddWidgetClick"
                )
                widget.notifyPicker()
            }
            else -> {
                MyLauncherApp.logCustomEvent(
                    widget.context,
                    BaseSettingWidget::class.java.simpleName,
                    "SettingWidgetClick"
                )
                // Any action other than 0 and 1 lands here. If orgView is null the safe call skips
                // the editor, and only the event is logged.
                widget.orgView?.showWidgetEditor(null, widget.itemWidget)
            }
        }
    }
}
