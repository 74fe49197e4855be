package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.provider.Settings
import com.pritebex.androidphonelauncherpro.R

/**
 * The rotation-lock tile. Active (light, red icon) means auto-rotate is off. A confirmed tap
 * switches auto-rotate, which needs WRITE_SETTINGS.
 */
class ViewLock(context: Context) : ViewSilent(context, R.drawable.ic_rotation) {
    private var tapped = false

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
