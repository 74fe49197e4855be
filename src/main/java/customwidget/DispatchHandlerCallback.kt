package customwidget

import android.os.Handler
import android.os.Looper
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetCountdown
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.yandex.div.core.view2.ActionRunnable
import java.util.Calendar

/**
 * The countdown's target date: sets the day of item.time, then hands over to the time picker
 * (ActionRunnable 24, CountdownTimeSetListener) once the date dialog has closed.
 */
class DispatchHandlerCallback(val owner: CustomWidgetCountdown) : DatePickerDialog.OnDateSetListener {
    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val item = owner.widgetItem ?: return
        item.time = Calendar.getInstance().apply {
            timeInMillis = item.time
            set(year, monthOfYear, dayOfMonth)
        }.timeInMillis
        owner.refreshPreview()
        Handler(Looper.getMainLooper()).post(ActionRunnable(24, owner))
    }
}
