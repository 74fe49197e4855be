/*
 * Bundles the music overlay: a rotating image view, a bar wave view, and the music window with its
 * layout params and state flags. Init sets up the accessibility overlay window with the same
 * flags, position and width rule as the other controls. It hooks a hide callback that detaches the
 * view, and forwards the view's track and position callbacks to the service's musicResult. shown
 * is only cleared in this class, never set, so the hide callback removes the view only after other
 * code adds it and sets shown. playing, paused, mode and app are not used in this class.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic

import android.graphics.PixelFormat
import android.graphics.Point
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.ImageRotate
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.ViewMusicWave
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewHideResult
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big.ViewMusic
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.MusicControlResult

class MusicControl(val service: ServiceControl, val windowManager: WindowManager) {
    /**
     * Both animated views are built with the control, and their animators are left unstarted.
     */
    val rotateView: ImageRotate = ImageRotate(service)
    val waveView: ViewMusicWave = ViewMusicWave(service)

    val view: ViewMusic
    val params: WindowManager.LayoutParams
    var shown = false
    var playing = false
    var paused = false

    var mode = 0
    var app: ItemApplication? = null

    init {
        val lrWidth = OtherUtils.getScreenShortSide(service)
        rotateView.adjustViewBounds = true
        params = WindowManager.LayoutParams()
        params.type = WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
        params.flags =
            (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
        params.gravity = Gravity.CENTER or Gravity.TOP
        params.format = PixelFormat.TRANSLUCENT
        val display = windowManager.defaultDisplay
        val realScreenSize = Point()
        display.getRealSize(realScreenSize)
        params.y = MyShare.getYDynamic(service)
        // On a 1440 px short side, padX is (1440 * 2.6 / 100).toInt() = 37, so the window is 1366
        // px wide.
        val padX = (lrWidth * 2.6f / 100f).toInt()
        params.width = lrWidth - padX * 2
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        view = ViewMusic(service)
        view.setViewHideResult(object : ViewHideResult {
            override fun onHidden() {
                // Checking shown before removing, and ignoring errors, keeps a repeated hide
                // callback from removing the view twice.
                if (shown) {
                    shown = false
                    try {
                        windowManager.removeView(view)
                    } catch (ignored: Exception) {
                    }
                }
            }
        })
        // Both callbacks are passed unchanged to the service's musicResult at the moment the view
        // reports them.
        view.musicCallback = object : MusicControlResult {
            override fun onTrackChanged(trackInfo: String) {
                service.musicResult.onTrackChanged(trackInfo)
            }

            override fun onPositionChanged(position: Long) {
                service.musicResult.onPositionChanged(position)
            }
        }
    }
}
