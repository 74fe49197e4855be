/*
 * Base control-center tile: a rounded translucent panel that starts invisible, fades and scales in
 * once a slide value passes 150, follows the slide vertically, and fades out when the value drops
 * back below. The shown and animating flags are shared by onSlide and hide so each transition
 * starts once. Subclasses can override onHidden and shouldIntercept, and startAnimation replays a
 * press pulse built in init.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter

open class BaseViewControl(context: Context) : RelativeLayout(context) {

    open fun shouldIntercept(venter: ViewControlCenter?): Boolean {
        return false
    }

    interface BaseTouchDownResult {
        fun onTouched(baseViewControl: BaseViewControl)
    }

    var baseTouchDownResult: BaseTouchDownResult? = null
    var animating = false
    var shown = false
    /**
     * Multiplier for the slide translation; at its default of 0 the tile fades in but never moves.
     */
    var speed = 0f
    val animatorSet: AnimatorSet

    open fun onHidden() {

    }

    /**
     * Clears shown immediately so onSlide will not call hide again; animating stays true for the
     * 250 ms fade, then onHidden runs.
     */
    fun hide() {
        shown = false
        animating = true
        animate().alpha(0f).scaleX(0.8f).scaleY(0.8f).setDuration(250)
            .withEndAction {
                animating = false
                onHidden()
            }.start()
    }

    fun onSlide(f: Float) {
        var f = f
        // Subtract the 150 threshold: f = 270 with speed 1.2 leaves 120 and gives translationY =
        // 120 * 1.2 / 6 = 24.
        f -= 150.toFloat()
        if (f < 0) {
            if (shown) {
                hide()
            }
            return
        }
        if (!shown) {
            shown = true
            pivotX = (width / 2).toFloat()
            pivotY = (height / 2).toFloat()
            scaleX = 0.8f
            scaleY = 0.8f
            animating = true
            animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(250)
                .withEndAction {
                    animating = false
                }.start()
        }
        // Stop a running show/hide animation once it is no longer in progress
        if (!animating) {
            animate().cancel()
        }
        translationY = f * speed / 6f
    }

    open fun startAnimation() {
        pivotX = (width / 2).toFloat()
        pivotY = (height / 2).toFloat()
        if (animatorSet.isRunning) {
            animatorSet.cancel()
        }
        // Cancelling first restarts the pulse from scale 1 when taps come faster than its 400 ms
        // length (200 ms out, 200 ms back).
        animatorSet.start()
    }

    init {
        val normalColor = Color.parseColor("#70000000")
        // Corner size is 22% of the screen's short side, so 1080 px gives 237 px.
        val size = (22 * OtherUtils.getScreenShortSide(context)) / 100
        setBackground(OtherUtils.createScaledRoundRect(size.toFloat(), normalColor))
        alpha = 0f
        setOnTouchListener(SwitchTouchListener(5, this))

        val scaleXHolder = PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0.96f)
        val scaleYHolder = PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0.96f)
        val objectAnimator: ObjectAnimator =
            ObjectAnimator.ofPropertyValuesHolder(this, scaleXHolder, scaleYHolder).setDuration(200)
        objectAnimator.repeatCount = 1
        objectAnimator.repeatMode = ObjectAnimator.REVERSE
        objectAnimator.interpolator = LinearInterpolator()
        val animatorSet = AnimatorSet()
        animatorSet.play(objectAnimator)
        this.animatorSet = animatorSet
    }
}
