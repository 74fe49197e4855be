package customwidget

import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCountdown
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

/**
 * The countdown's target time of day, set on the day already picked.
 */
class CountdownTimeSetListener(val owner: CustomWidgetCountdown) : TimePickerDialog.OnTimeSetListener {
    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        val item = owner.widgetItem ?: return
        item.time = DateSetListener.setTime(item.time, hourOfDay, minute, second)
        owner.refreshPreview()
    }
}
