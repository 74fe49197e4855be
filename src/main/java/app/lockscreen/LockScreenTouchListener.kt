/*
 * Touch listener that calls ViewLockScreen.pulse on the touched view at ACTION_DOWN in both modes.
 * It returns false, so the event is not consumed and the view still gets its own touch handling.
 */
package app.lockscreen

import android.view.MotionEvent
import android.view.View
import com.pritebex.androidphonelauncherpro.view.lockscreen.ViewLockScreen

class LockScreenTouchListener(
    val screen: ViewLockScreen,
    val mode: Int
) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (mode) {
            0 -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    ViewLockScreen.pulse(v)
                }
            }
            else -> {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    ViewLockScreen.pulse(v)
                }
            }
        }
        return false
    }
}
