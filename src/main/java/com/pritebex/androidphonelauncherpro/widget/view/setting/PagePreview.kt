/*
 * Drives one preview card: it places the card horizontally by its index relative to the current
 * page and keeps it gently tilting. The card's resting translation is (index - page) * pageOffset.
 * moveToPage animates the card to that spot for a new page, and setSwipeOffset shifts it live
 * during a drag. The endless tilt starts on construction and is exposed so its owner can cancel
 * it.
 */
package com.pritebex.androidphonelauncherpro.widget.view.setting

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.cardview.widget.CardView

class PagePreview(view: CardView, index: Int, size: Int) {
    @JvmField
    val card: CardView
    private val index: Int
    private var page = 0
    private val screenWidth: Float
    private val pageOffset: Float
    @JvmField
    val animator: AnimatorSet

    init {
        card = view
        this.index = index
        screenWidth = card.resources.displayMetrics.widthPixels.toFloat()
        // Half the screen plus half the card, minus a small overlap. For example, with a 1080 px
        // screen and size 842: 540 + 421 - 43.2 = 917.8 px between neighbouring pages.
        pageOffset = screenWidth / 2f + (size / 2).toFloat() - screenWidth / 25f
        card.translationX = (index - page).toFloat() * pageOffset
        val rotateX = ObjectAnimator.ofFloat(card, "rotationX", -3.6f, 3.6f)
        rotateX.duration = 7000
        rotateX.repeatCount = ValueAnimator.INFINITE
        rotateX.repeatMode = ValueAnimator.REVERSE
        rotateX.interpolator = AccelerateDecelerateInterpolator()
        val rotateY = ObjectAnimator.ofFloat(card, "rotationY", -2f, 2f)
        rotateY.duration = 7000
        rotateY.repeatCount = ValueAnimator.INFINITE
        rotateY.repeatMode = ValueAnimator.REVERSE
        rotateY.interpolator = AccelerateDecelerateInterpolator()
        animator = AnimatorSet()
        animator.playTogether(rotateX, rotateY)
        if (!animator.isStarted) animator.start()
    }

    fun moveToPage(pageIndex: Int) {
        page = pageIndex
        card.animate().translationX((index - pageIndex).toFloat() * pageOffset)
            .setDuration(300).setInterpolator(DecelerateInterpolator(1.3f)).start()
    }

    /**
     * A drag the full screen width shifts the card by exactly one pageOffset from its resting
     * spot.
     */
    fun setSwipeOffset(move: Float) {
        val translation = ((index - page).toFloat() * pageOffset
                + pageOffset * (move / screenWidth))
        card.translationX = translation
    }
}
