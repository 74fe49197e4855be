package customwidget

import android.os.Handler
import android.os.Looper
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetDayCounter
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.yandex.div.core.view2.ActionRunnable
import java.util.Calendar

/**
 * The day counter's date, then its time of day: the date sets the day of item.time and opens the
 * time picker (ActionRunnable 25) once the date dialog has closed; the time sets hour and minute.
 */
class DateSetListener(val owner: CustomWidgetDayCounter) :
    DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

    override fun onDateSet(view: DatePickerDialog?, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val item = owner.dayCounterItem ?: return
        item.time = Calendar.getInstance().apply {
            timeInMillis = item.time
            set(year, monthOfYear, dayOfMonth)
        }.timeInMillis
        owner.refreshViews()
        Handler(Looper.getMainLooper()).post(ActionRunnable(25, owner))
    }

    override fun onTimeSet(view: TimePickerDialog?, hourOfDay: Int, minute: Int, second: Int) {
        val item = owner.dayCounterItem ?: return
        item.time = setTime(item.time, hourOfDay, minute, second)
        owner.refreshViews()
    }

    companion object {
        /**
         * Keeps the day of millis and sets its time of day.
         */
        fun setTime(millis: Long, hourOfDay: Int, minute: Int, second: Int): Long =
            Calendar.getInstance().apply {
                timeInMillis = millis
                set(Calendar.HOUR_OF_DAY, hourOfDay)
                set(Calendar.MINUTE, minute)
                set(Calendar.SECOND, second)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
    }
}
