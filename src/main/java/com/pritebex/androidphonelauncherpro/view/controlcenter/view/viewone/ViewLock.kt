package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.provider.Settings
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The rotation-lock tile. Active (light, red icon) means auto-rotate is off. A confirmed tap
 * switches auto-rotate, which needs WRITE_SETTINGS.
 */
class ViewLock(context: Context) : BaseViewOne(context) {
    private var active = false
    private var tapped = false
    private val transition: TransitionDrawable

    init {
        val radius = (OtherUtils.getScreenShortSide(context) * 22 / 100).toFloat()
        transition = TransitionDrawable(
            arrayOf<Drawable>(
                OtherUtils.createScaledRoundRect(radius, Color.parseColor("#70000000")),
                OtherUtils.createScaledRoundRect(radius, Color.parseColor("#c3ffffff"))
            )
        )
        background = transition
        icon.setImageResource(R.drawable.ic_rotation)
        icon.setColorFilter(Color.WHITE)
    }

    fun setActive(active: Boolean, animate: Boolean) {
        if (this.active == active) return
        this.active = active
        val duration = if (animate) 300 else 0
        if (active) transition.startTransition(duration) else transition.reverseTransition(duration)
        icon.setColorFilter(if (active) Color.parseColor("#ff3b30") else Color.WHITE)
    }

    override fun startAnimation() {
        tapped = true
        super.startAnimation()
    }

    /** Runs after a confirmed tap, and at the end of a hide, when the tile is no longer shown. */
    override fun onHidden() {
        if (!tapped || !shown) {
            tapped = false
            return
        }
        tapped = false
        if (!Settings.System.canWrite(context)) return
        val rotation = if (Settings.System.getInt(context.contentResolver, "accelerometer_rotation", 0) == 1) 0 else 1
        Settings.System.putInt(context.contentResolver, "accelerometer_rotation", rotation)
        setActive(rotation != 1, true)
    }
}
