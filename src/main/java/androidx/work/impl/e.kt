package androidx.work.impl

import android.widget.TextView
import androidx.work.impl.utils.PreferenceUtils
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.IntroActivity
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.service.ServiceTask

/**
 * Returns a value chosen by kind. Unknown kinds return value unchanged.
 */
class e(val kind: Int, val value: Any?) : () -> Any? {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                (value as WorkContinuationImpl).enqueue()
            }
            1 -> {
                // Return last cancel time
                (value as PreferenceUtils).getLastCancelAllTimeMillis()
            }
            2 -> {
                (value as WorkManagerImpl).rescheduleEligibleWork()
            }
            // Evaluates to the skip text view, or null if the layout has no such view.
            3 -> {
                IntroActivity.START_PAGE
                (value as IntroActivity).findViewById<TextView>(R.id.txt_skip)
            }
            4 -> {
                // Return new ServiceTask
                ServiceTask(value as ServiceControl, 3)
            }
            // Cases 5 and 6 both give an iterator, one for arrays and one for any Iterable.
            5 -> {
                (value as Array<*>).iterator()
            }
            6 -> {
                (value as Iterable<*>).iterator()
            }
            else -> value
        }
    }
}
