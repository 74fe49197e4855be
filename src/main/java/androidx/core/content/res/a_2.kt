package androidx.core.content.res

import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter

/**
 * The app's control center update, posted to the main thread: kind 3 shows the volume value on
 * the control center's volume slider.
 */
class a_2(private val value: Int, private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        (target as ViewControlCenter).volumeView.progress = value
    }
}
