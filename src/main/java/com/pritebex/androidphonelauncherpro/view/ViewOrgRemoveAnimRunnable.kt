/*
 * Collapses showLibraryView toward the touch point stored under "motionx" and "motiony", which
 * default to 0. Each child scales and fades to zero about that point, with staggered starts. The
 * container itself fades over 500 ms, and then ViewOrgRemoveAnimEndRunnable removes it. Any
 * exception, including one from the sort, aborts the whole sequence silently.
 */
package com.pritebex.androidphonelauncherpro.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MyShare
import java.util.Comparator

class ViewOrgRemoveAnimRunnable(val owner: ViewOrg.RemoveAnim) : Runnable {
    override fun run() {
        try {
            val org = owner.org
            // With no library view there is nothing to collapse, so the function returns.
            val viewGroup = org.showLibraryView ?: return
            val childCount = viewGroup.childCount
            val views: MutableList<View> = ArrayList()
            for (i in 0 until childCount) {
                views.add(viewGroup.getChildAt(i))
            }
            val posx = MyShare.getPreferences(org.context).getInt("motionx", 0).toFloat()
            val posy = MyShare.getPreferences(org.context).getInt("motiony", 0).toFloat()
            // Children closest to the touch point shrink first
            views.sortWith(Comparator.comparingDouble(ViewDistanceFunction(1, posx, posy)))
            val animatorSet = AnimatorSet()
            val animList: MutableList<Animator?> = ArrayList()
            for (i in views.indices) {
                val view = views[i]
                // Each child's pivot is the stored point measured from that child's position in
                // the parent, so every child shrinks toward the same spot.
                view.pivotX = posx - view.x
                view.pivotY = posy - view.y
                val anim = ObjectAnimator.ofPropertyValuesHolder(
                    view,
                    PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                    PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                    PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                )
                // Children start in groups of three: delays for indices 0 to 5 are 0, 30, 60, 100,
                // 130 and 160 ms. With 12 children, the last one starts at 360 ms and ends at 660
                // ms, which is after the container's 500 ms fade.
                anim.startDelay = 100 * (i / 3) + 30 * (i % 3).toLong()
                anim.setDuration(300)
                animList.add(anim)
            }
            animatorSet.playTogether(animList)
            animatorSet.start()
            viewGroup.animate().alpha(0f).setDuration(500)
                .withEndAction(ViewOrgRemoveAnimEndRunnable(this)).start()
        } catch (e: Exception) {
        }
    }
}
