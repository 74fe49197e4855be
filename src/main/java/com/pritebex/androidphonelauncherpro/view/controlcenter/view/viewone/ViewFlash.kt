/*
 * Tile background that cross-fades between two rounded-rectangle layers, the off layer first and
 * the on layer second, under the control of setFlashOn. The corner radius is 22% of the screen's
 * short side. A stored flag keeps repeated calls with an unchanged state from starting the fade
 * again.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable

import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class ViewFlash(context: Context) : ViewOneChange(context) {

    val flashDrawable: TransitionDrawable

    init {
        // Integer math happens before the conversion, so 1080*22/100 gives 237 and then 237.0f.
        val radius = (OtherUtils.getScreenShortSide(getContext()) * 22 / 100).toFloat()

        val drawableOff = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#70000000"))
        val drawableOn = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#c3ffffff"))

        val layers = arrayOf<Drawable>(drawableOff, drawableOn)
        flashDrawable = TransitionDrawable(layers)
        background = flashDrawable
    }

    private var flashOn = false

    /** Follows the torch: fades to the light layer when on, back when off. */
    fun setFlashOn(on: Boolean) {
        if (flashOn == on) return
        flashOn = on
        // Both directions take 300 ms; startTransition fades from layer 0 to layer 1, and
        // reverseTransition fades back.
        if (on) flashDrawable.startTransition(300) else flashDrawable.reverseTransition(300)
    }
}
