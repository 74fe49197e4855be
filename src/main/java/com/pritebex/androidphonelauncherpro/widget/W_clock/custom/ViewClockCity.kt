/*
 * Shows one clock dial as a background bitmap, with a rotating second-hand image on top. The
 * second hand spins from bindImage onward; setAnimating pauses it, and when restarting it redraws
 * the dial from the item's firstTime.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.custom

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

@SuppressLint("ViewConstructor")
class ViewClockCity(context: Context) : BaseViewClock(context) {
    val cityImage: ImageView
    private val rotateAnimator: ObjectAnimator

    init {
        cityImage = ImageView(context)
        // This is added in init, so the background bound later at index 0 ends up behind it.
        addView(cityImage, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        rotateAnimator = UtilsClock.createRotationAnimator(cityImage)
    }

    override fun setAnimating(isAnimating: Boolean) {
        // Does nothing until bindImage has supplied a background and a positive width.
        if (imBg == null || clockwidth <= 0) {
            return
        }
        val animator = rotateAnimator
        if (isAnimating){
            // If the animator is already running, return early so repeated calls do not redraw the
            // dial or restart the second hand.
            if (animator.isRunning) return
            imBg?.setImageBitmap(UtilsClock.drawClock(context, clockwidth, 100*clockwidth/709.2f,
                true, true, true, itemWidgetClock?.firstTime))
            val imageSecond = UtilsClock.createSecondHandIcon(clockwidth)
            cityImage.setImageBitmap(imageSecond)
            animator.start()

        }else{
            if (!animator.isRunning) return
            animator.cancel()
        }
    }

    override fun bindImage(imageView: ImageView, clockWidth: Int, clockHeight: Int) {
        super.bindImage(imageView, clockWidth, clockHeight)
        val imageSecond = UtilsClock.createSecondHandIcon(clockWidth)
        cityImage.setImageBitmap(imageSecond)
        rotateAnimator.start()
    }

    override fun refresh() {
        if (imBg == null || clockwidth <= 0) {
            return
        }
        imBg?.setImageBitmap(UtilsClock.drawClock(context, clockwidth, 100*clockwidth/709.2f,
            true, true, true, itemWidgetClock?.firstTime))
    }

    fun setItemWidgetClock1(itemWidgetClock: ItemWidgetClock) {
        this.itemWidgetClock = itemWidgetClock
        // Before bindImage, imBg is null and nothing is drawn; the dial appears on the next
        // refresh or restart.
        imBg?.setImageBitmap(UtilsClock.drawClock(context, clockwidth, 100*clockwidth/709.2f,
            true, true, true, itemWidgetClock.firstTime))
    }
}
