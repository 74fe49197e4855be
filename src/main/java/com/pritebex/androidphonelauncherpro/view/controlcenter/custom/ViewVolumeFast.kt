/*
 * Slide-in media volume bar that rests off the left edge at 70% scale. It slides in on each volume
 * change and slides out 1.5 s after the last one. Dragging it sets the music volume, and the
 * holding flag keeps outside updates from moving the bar under the finger.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.custom

import android.graphics.Color
import android.media.AudioManager
import android.os.Handler
import android.view.View
import android.widget.RelativeLayout
import com.yandex.div.core.view2.ActionRunnable

import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.OnProgressChange
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.ViewProgress
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewprogress.ViewStatusVolume

class ViewVolumeFast(serviceControl: ServiceControl?) : RelativeLayout(serviceControl),
    OnProgressChange {
    var audioManager: AudioManager? = null
    private val handler: Handler = Handler()
    private val hideRunnable: HideRunnable = HideRunnable()
    var controlCenterCallback: HideViewVolumeResult? = null
    var shown: Boolean = false
    private var holding: Boolean = false
    var volumeProgress: ViewProgress? = null

    init {
        // All sizes scale with the screen's short side. At 1080 px the bar is 151 x 426 px, with a
        // 43 px left margin.
        val shortSide: Int = OtherUtils.getScreenShortSide(context)
        val progress: ViewProgress? = serviceControl?.let { ViewProgress(it) }
        volumeProgress = progress
        progress?.setOnProgressChange(this)
        progress?.setStatus(
            ViewStatusVolume(
                serviceControl
            ), shortSide * 17 / 100
        )
        progress?.alpha = 1.0f
        val width: Int = (14.0f * shortSide / 100.0f).toInt()
        val paramHeight: Int = (shortSide * 39.5f / 100.0f).toInt()
        val layoutParams: LayoutParams = LayoutParams(width, paramHeight)
        layoutParams.addRule(CENTER_VERTICAL)
        layoutParams.setMargins(shortSide / 25, 0, 0, 0)
        addView(progress, layoutParams)
        progress?.pivotX = width / 2.0f
        progress?.pivotY = paramHeight / 2.0f
        progress?.scaleX = 0.7f
        progress?.scaleY = 0.7f
        // The bar starts a quarter of the short side to the left (-270 px at 1080), which is where
        // HideRunnable returns it.
        progress?.translationX = -shortSide * 25.0f / 100.0f
        if (progress != null) {
            val progressBar = progress.progressBar
            progressBar.progressColor = Color.parseColor("#feffffff")
            progressBar.trackColor = Color.parseColor("#70000000")
            progressBar.invalidate()
        }
    }

    override fun onLongClick(view: View?) {
    }

    override fun onPress() {
        holding = true
        handler.removeCallbacks(this.hideRunnable)
    }

    /**
     * Stream 3 is AudioManager.STREAM_MUSIC and i is a percent. With a maximum of 15 and i = 50,
     * the index is 750 / 100 = 7, and flag 0 asks for no system volume UI.
     */
    override fun onProgressChanged(i: Int, seekBar: View?) {
        audioManager?.let {
            it.setStreamVolume(
                3,
                (it.getStreamMaxVolume(3) * i) / 100,
                0
            )
        }
    }

    override fun onRelease() {
        holding = false
        handler.postDelayed(this.hideRunnable, 1500)
    }

    fun syncProgress(i: Int) {
        if (!holding) {
            // Converts a stream index to a percent, so index 7 of 15 gives 700 / 15 = 46.
            volumeProgress?.progress = ((i * 100) / (audioManager?.getStreamMaxVolume(3) ?: 0))
        }
    }

    /**
     * A media volume change from outside, in percent: the bar follows it, and while the control
     * center is closed this view slides in on its own window and hides 1.5 s later.
     */
    fun updateVolume(i: Int) {
        if (!holding) volumeProgress?.progress = i
        // With no callback set, or while the control center window is added, only the bar's value
        // changes.
        val manager = controlCenterCallback?.controlCenterManager ?: return
        if (manager.controlCenterAdded) return
        // volumeShowing is set before addView and cleared if addView throws, so the view is
        // attached to the window only once.
        if (!manager.volumeShowing) {
            manager.volumeShowing = true
            try {
                manager.windowManager.addView(this, manager.volumeParams)
            } catch (e: Exception) {
                manager.volumeShowing = false
                return
            }
        }
        shown = true
        // Animates back to translation 0 and full scale over 300 ms, the reverse of HideRunnable.
        volumeProgress?.animate()?.translationX(0f)?.scaleX(1f)?.scaleY(1f)?.setDuration(300)?.withEndAction(null)?.start()
        handler.removeCallbacks(hideRunnable)
        // The hide is rescheduled on every change, so the bar hides 1.5 s after the last one
        // unless the user is holding it.
        if (!holding) handler.postDelayed(hideRunnable, 1500)
    }

    /**
     * Slides the bar back off screen at 0.7 scale over 300 ms, then runs ActionRunnable with this
     * view.
     */
    inner class HideRunnable : Runnable {
        public override fun run() {
            shown = false
            volumeProgress?.animate()?.translationX(-OtherUtils
                .getScreenShortSide(context) * 25.0f / 100.0f)
                ?.scaleX(0.7f)?.scaleY(0.7f)?.setDuration(300)
                ?.withEndAction(ActionRunnable(23, this@ViewVolumeFast))?.start()
        }
    }
}
