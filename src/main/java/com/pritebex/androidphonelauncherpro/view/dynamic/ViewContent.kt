/*
 * Builds a horizontal bar of three regions: a left row of views, a right row of views, and a
 * LayoutBlend between them whose horizontal extent is set only by RelativeLayout rules. Adding
 * views on the left stretches the centre from the left row's start to the right row's end and
 * slides both rows in. Clearing everything pins the centre to a narrow anchor in the middle. The
 * changing layout transition animates each of these rule swaps, and slideDistance and autoHide are
 * read at the moment the methods that use them run.
 */
package com.pritebex.androidphonelauncherpro.view.dynamic

import android.animation.LayoutTransition
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.LayoutBlend

class ViewContent(context: ServiceControl) : RelativeLayout(context) {
    val leftContainer: LinearLayout
    val rightContainer: LinearLayout
    val centerView: LayoutBlend
    val spacer: View

    /**
     * Pixel offset each row starts from when expandCenter slides it in; with 0 the rows only fade
     * in and do not move.
     */
    var slideDistance = 0
    /**
     * Read only by collapseCenter: when true, the collapsed centre also fades to fully transparent
     * over 400 ms.
     */
    var autoHide = false


    init {
        val lt = LayoutTransition()
        // CHANGING makes the container animate its children's bounds changes, so swapping the
        // centre's rules makes it glide rather than jump.
        lt.enableTransitionType(LayoutTransition.CHANGING)
        setLayoutTransition(lt)

        // Narrow anchor in the horizontal center, used when the left side is empty
        spacer = View(context)
        spacer.setId(9999)
        val lp0 = LayoutParams(10, ViewGroup.LayoutParams.MATCH_PARENT)
        lp0.addRule(CENTER_HORIZONTAL)
        addView(spacer, lp0)

        leftContainer = LinearLayout(context)
        leftContainer.setId(122)
        leftContainer.setOrientation(LinearLayout.HORIZONTAL)
        leftContainer.setGravity(Gravity.CENTER_VERTICAL)

        rightContainer = LinearLayout(context)
        rightContainer.setId(123)
        rightContainer.setOrientation(LinearLayout.HORIZONTAL)
        rightContainer.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)

        centerView = LayoutBlend(context)
        centerView.setId(125)
        centerView.setOrientation(LinearLayout.HORIZONTAL)
        centerView.setGravity(Gravity.END or Gravity.CENTER_VERTICAL)

        // The centre spans from the left row's start to the right row's end; the ids set above are
        // what these rules refer to.
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        lp.addRule(ALIGN_START, leftContainer.id)
        lp.addRule(ALIGN_END, rightContainer.id)

        // Added before the two rows, so both rows draw on top of the centre where they overlap it.
        addView(centerView, lp)
        addView(leftContainer, LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)

        val lp2 = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.MATCH_PARENT
        )
        lp2.addRule(ALIGN_PARENT_END)

        addView(rightContainer, lp2)
    }

    fun addToLeft(vararg views: View) {
        for (v in views) {
            leftContainer.addView(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }

        // Only additions on the left widen the centre; addToRight leaves the centre's rules
        // untouched.
        expandCenter()
    }

    fun addToRight(vararg views: View) {
        for (v in views) {
            rightContainer.addView(v, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
        }
    }

    fun clearAll() {
        leftContainer.removeAllViews()
        rightContainer.removeAllViews()
        centerView.removeAllViews()
        centerView.setBlend(false)
        // Runs after the left row has been emptied, so the early return in collapseCenter never
        // stops it here.
        collapseCenter()
    }

    fun collapseCenter() {
        // While the left row has any child, the centre stays expanded and nothing changes.
        if (leftContainer.childCount > 0) return
        val lp = centerView.layoutParams as LayoutParams

        // Drops any START_OF set by shiftCenterRight. Re-adding ALIGN_START and ALIGN_END with the
        // spacer's id replaces the row ids, so the centre shrinks to the spacer's 10-pixel column.
        lp.removeRule(START_OF)

        lp.addRule(ALIGN_START, spacer.id)
        lp.addRule(ALIGN_END, spacer.id)

        // Reassigning the params requests a new layout, and the CHANGING transition animates that
        // layout.
        centerView.layoutParams = lp;

        if (autoHide) {
            centerView.animate().alpha(0f).setDuration(400).setInterpolator(DecelerateInterpolator(1.0f)).start()
        }
    }


    val viewCenter: LayoutBlend
        get() = centerView

    fun expandCenter() {
        var lp = centerView.layoutParams as LayoutParams
        // Restores the full span in case shiftCenterRight had stopped the centre at the right row.
        lp.removeRule(START_OF)
        lp.addRule(ALIGN_START, leftContainer.id)
        lp.addRule(ALIGN_END, rightContainer.id)
        centerView.layoutParams = lp

        centerView.animate().alpha(1f).setDuration(350).setInterpolator(DecelerateInterpolator(1.0f)).start()

        // The rows move toward the edges. With slideDistance 40, the right row starts 40 px left
        // of its place and the left row starts 40 px right of it, both invisible, and each slides
        // out and fades in over 350 ms.
        rightContainer.alpha = 0f
        rightContainer.translationX = -slideDistance.toFloat()

        rightContainer.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(350)
            .start()

        leftContainer.alpha = 0f
        leftContainer.translationX = slideDistance.toFloat()

        leftContainer.animate()
            .alpha(1f)
            .translationX(0f)
            .setDuration(350)
            .start()
    }

    fun shiftCenterRight() {
        val lp = centerView.layoutParams as LayoutParams

        // The centre now ends at the right row's start rather than at its end, so the two no
        // longer overlap.
        lp.removeRule(ALIGN_END)
        lp.addRule(ALIGN_START, leftContainer.id)
        lp.addRule(START_OF, rightContainer.id)

        centerView.layoutParams = lp

        centerView.animate().alpha(1f).setDuration(350).setInterpolator(DecelerateInterpolator(1.0f)).start()
    }
}
