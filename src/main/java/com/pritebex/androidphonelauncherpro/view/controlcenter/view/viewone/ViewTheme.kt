/*
 * Builds a control-center toggle tile that switches between a dark and a light look. A second icon
 * is laid over the inherited one, and a two-layer rounded background cross-fades between a
 * translucent dark fill and a translucent light fill. One ValueAnimator tints both icons between
 * white and black. setDark drives the background transition, that tint animator and a half-turn
 * rotation of both icons together. The dark flag starts true to match the background's first
 * layer, and init then calls setDark with the stored launcher theme flag, so only a light setting
 * animates at creation.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.widget.ImageView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.anim.PathInterpolatorCompat

class ViewTheme(cont: Context) :
    ViewOneChange(cont) {

    companion object {
        const val TYPE = 0
    }

    private val icon2: ImageView
    private val background: TransitionDrawable
    private val animator: ValueAnimator
    /**
     * Records which state the background and tint are in. setDark compares against it, so repeated
     * calls with the same value start no animation.
     */
    private var dark = true

    init {
        val sh = OtherUtils.getScreenShortSide(cont)
        // Padding is 4.4% of the screen's short side; for example, 1080 px gives 47 after
        // truncation.
        val marginTop = (sh * 4.4f / 100).toInt()

        icon2 = ImageView(cont).apply {
            setPadding(marginTop, marginTop, marginTop, marginTop)
        }
        addView(icon2, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        icon.setImageResource(R.drawable.ic_baseline_wb_sunny_24)
        icon2.setImageResource(R.drawable.ic_baseline_brightness_4_24)

        val radius = (OtherUtils.getScreenShortSide(context) * 22 / 100).toFloat()
        val rect1 = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#70000000"))
        val rect2 = OtherUtils.createScaledRoundRect(radius, Color.parseColor("#c3ffffff"))
        background = TransitionDrawable(arrayOf<Drawable>(rect1, rect2))
        setBackground(background)

        // Running forward takes the tint from white to black for the light state, and reverse()
        // returns it to white for the dark state.
        animator = ValueAnimator.ofArgb(Color.WHITE, Color.BLACK)
        animator.duration = 300
        animator.addUpdateListener {
            icon.setColorFilter(it.animatedValue as Int)
            icon2.setColorFilter(it.animatedValue as Int)
        }

        setDark(MyShare.isThemeLauncher(cont))
    }

    fun setDark(dark: Boolean) {
        if (this.dark != dark) {
            this.dark = dark
            val bgIcon = icon
            val bgIcon2 = icon2
            val bg = background
            val animator = animator
            if (dark) {
                bg.reverseTransition(300)
                animator.reverse()
                val duration = 500L
                val a=0f
                bgIcon.animate().rotation(a).setDuration(duration)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.16, 0.545, 0.455, 1.0))
                    .start()
                bgIcon2.animate().rotation(a).setDuration(duration)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.16, 0.545, 0.455, 1.0))
                    .start()
            } else {
                bg.startTransition(300)
                animator.start()
                val duration = 500L
                // The two icons turn 180 degrees in opposite directions; the dark branch brings
                // both back to 0.
                val a=-180f
                val a2 = 180f
                bgIcon.animate().rotation(a).setDuration(duration)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.16, 0.545, 0.455, 1.0))
                    .start()
                bgIcon2.animate().rotation(a2).setDuration(duration)
                    .setInterpolator(PathInterpolatorCompat.createPathInterpolator(0.16, 0.545, 0.455, 1.0))
                    .start()
            }
        }
    }

}
