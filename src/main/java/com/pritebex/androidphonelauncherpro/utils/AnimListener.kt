/*
 * Animation listener whose start and repeat callbacks do nothing; only the end callback has a
 * body.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.view.animation.Animation

class AnimListener : Animation.AnimationListener {
    override fun onAnimationStart(animation2: Animation) {
    }

    override fun onAnimationEnd(animation2: Animation) {
        throw NullPointerException()
    }

    override fun onAnimationRepeat(animation2: Animation) {
    }
}
