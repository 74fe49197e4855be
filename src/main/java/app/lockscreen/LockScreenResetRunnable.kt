/*
 * Runnable that, in mode 0, returns ViewLockScreen to its resting state: it stops a running
 * animation, marks the screen not visible, disables scroll touches, hides notifications and calls
 * fullScroll on the scroll view. It then clears any open passcode pad. Any other mode only hides
 * the pad.
 */
package app.lockscreen

import android.view.View
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.view.lockscreen.ViewLockScreen

class LockScreenResetRunnable(
    val screen: ViewLockScreen,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                val binding = screen.binding
                val anim = binding.animView
                // The animator is cancelled only when the view is visible and the animator is
                // running.
                if (anim.visibility == View.VISIBLE) {
                    val animator = anim.animator
                    if (animator.isRunning) {
                        animator.cancel()
                    }
                }

                screen.visible = false

                val scroll = screen.scrollView
                scroll.setTouchDisable(true)

                screen.notificationView?.hideAllNotifications()
                screen.notificationManager!!.hideLockScreen()

                scroll.fullScroll(33)

                // Clears a half-typed passcode and restores the lock screen views
                val pad = screen.padNumber
                // Pad reset runs only while the pad is visible. It empties the typed digits,
                // restores the prompt, sets the dot count to 0 and makes the faded views fully
                // opaque again.
                if (pad.visibility == View.VISIBLE) {
                    val input = pad.inputBuffer
                    input.delete(0, input.length)

                    pad.actionText.setText(R.string.input_your_password)
                    pad.dotIndicator.setNumber(0)
                    pad.setAlpha(0.0f)
                    pad.visibility = View.GONE

                    screen.notificationView?.setAlpha(1.0f)
                    screen.notificationView?.viewContent?.setAlpha(1.0f)

                    screen.flashlightIcon.setAlpha(1.0f)
                    screen.leftIcon.setAlpha(1.0f)
                    screen.hintText.setAlpha(1.0f)
                }
            }
            else -> {
                screen.padNumber.setVisibility(View.GONE)
            }
        }
    }
}
