package customwidget

import android.view.View
import com.pritebex.androidphonelauncherpro.widget.editwidget.custom.CustomWidgetDayCounter

/**
 * Click on one of the day counter editor's buttons (mode 0 and 1 the avatars, 2 rename, 3 date).
 * The editor's onClick tells them apart by the view itself.
 */
class ViewClickListener(val owner: CustomWidgetDayCounter, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        owner.onClick(view)
    }
}
