package androidx.activity

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.act.AnalogClockEditActivity
import com.pritebex.androidphonelauncherpro.act.AnalogClockSizeListener
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

/**
 * The app's deferred view task, chosen by kind. Kind 3 turns the clock icon's second hand (first)
 * once every 2 s without end, redrawing the face of the activity (second) at size (third) on each
 * turn. Any other kind loads the app icon of first on the calling (worker) thread and sets it on
 * the image view (second) on the view's thread.
 */
class g_2(private val first: Any?, private val second: Any?, private val third: Int, private val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            3 -> {
                val rotateAnimator = ObjectAnimator.ofFloat(first as View, "rotation", 0f, 360f)
                rotateAnimator.duration = 2000L
                rotateAnimator.repeatCount = ObjectAnimator.INFINITE
                rotateAnimator.addListener(AnalogClockSizeListener(second as AnalogClockEditActivity, third))
                rotateAnimator.start()
                // The views are rebuilt on each resume, so the turn ends for good once they leave.
                (first as View).addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) {}
                    override fun onViewDetachedFromWindow(v: View) { rotateAnimator.cancel() }
                })
            }
            else -> {
                val imageView = second as ImageView
                val icon = (first as ItemApplication).loadIcon(imageView.context)
                imageView.post { imageView.setImageBitmap(icon) }
            }
        }
    }
}
