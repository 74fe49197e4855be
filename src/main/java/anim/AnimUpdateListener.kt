package anim

import android.animation.ValueAnimator
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.ViewGuild
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.ViewAnimBg
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewContent

/**
 * One frame of an owner's 0 to 1 animator: mode 5 the unlock hint, 6 the assistive button's snap
 * to an edge, 8 the weather items, 9 the lock screen content's entrance.
 */
class AnimUpdateListener(val owner: Any, val mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        when (mode) {
            5 -> {
                val view = owner as ViewGuild
                if (!view.pulseEnabled) return
                // The hand icon rises one icon height from its place on each cycle.
                view.iconRect?.let { it.offsetTo(it.left, view.iconTop - (it.height() * value).toInt()) }
                view.invalidate()
            }
            6 -> {
                val view = owner as ViewStartAssis
                val params = view.layoutParams ?: return
                // The button travels offset from edgePosition, along y for a top or bottom snap.
                val position = view.edgePosition + (view.offset * value).toInt()
                if (view.snapVertical) params.y = position else params.x = position
                try {
                    if (view.parent != null) view.windowManager?.updateViewLayout(view, params)
                } catch (e: Exception) {
                }
            }
            8 -> {
                val view = owner as ViewAnimBg
                // While a load rebuilds the list, it is left alone.
                if (view.isLoading) return
                for (item in view.clouds) item.update()
                view.invalidate()
            }
            else -> {
                val view = owner as ViewContent
                view.animProgress = value
                view.invalidate()
            }
        }
    }
}
