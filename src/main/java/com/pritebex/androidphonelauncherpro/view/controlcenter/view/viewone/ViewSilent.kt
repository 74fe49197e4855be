/*
 * Shows a two-state tile whose background and icon tint change together. Subclasses can pass
 * another icon through iconRes. The background is a two-layer TransitionDrawable: its first layer
 * shows while inactive, and its second fades in when the tile is active. setActive is the only
 * place that moves the transition.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The silent tile; ViewControlCenter switches the ringer mode on a tap. Active (light, red icon)
 * means silent. ViewLock shows its state the same way with another icon.
 */
open class ViewSilent(context: Context, iconRes: Int = R.drawable.ic_silent) : BaseViewOne(context) {
    private var active = false
    private val transition: TransitionDrawable

    init {
        // The corner radius is 22% of the screen's short side. For example, 1080 px gives 237.
        val radius = (OtherUtils.getScreenShortSide(context) * 22 / 100).toFloat()
        transition = TransitionDrawable(
            arrayOf<Drawable>(
                OtherUtils.createScaledRoundRect(radius, Color.parseColor("#70000000")),
                OtherUtils.createScaledRoundRect(radius, Color.parseColor("#c3ffffff"))
            )
        )
        background = transition
        icon.setImageResource(iconRes)
        icon.setColorFilter(Color.WHITE)
    }

    fun setActive(active: Boolean, animate: Boolean) {
        // The transition is only started or reversed on a real change, which keeps the background
        // in step with active.
        if (this.active == active) return
        this.active = active
        // A duration of 0 switches the background at once, with no fade.
        val duration = if (animate) 300 else 0
        if (active) transition.startTransition(duration) else transition.reverseTransition(duration)
        icon.setColorFilter(if (active) Color.parseColor("#ff3b30") else Color.WHITE)
    }
}
