/*
 * Shows a grid bitmap of clocks built from the ItemWidgetClock, with four rotating second-hand
 * images placed in the four quarters around an invisible centre point. bindImage creates the four
 * images and their animators and starts them. setAnimating starts or stops all four together,
 * taking the first animator's state as the state of the group. refresh redraws only the
 * background.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.custom

import android.animation.ObjectAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

class ViewClockWorld(context: Context) : BaseViewClock(context) {
    /**
     * These stay null until bindImage creates them, so every use goes through a safe call.
     */
    var secImage1: ImageView? = null
    var secImage2: ImageView? = null
    var secImage3: ImageView? = null
    var secImage4: ImageView? = null

    /**
     * One animator per second-hand image, created in bindImage.
     */
    private var rotateAnimator1: ObjectAnimator? = null
    private var rotateAnimator2: ObjectAnimator? = null
    private var rotateAnimator3: ObjectAnimator? = null
    private var rotateAnimator4: ObjectAnimator? = null

    init {
        // Invisible centre anchor the four second-hand images are laid out around
        val v = View(context)
        // The layout rules in bindImage use this id to place each quarter relative to this view.
        v.id = 1212
        val p = LayoutParams(1, 1)
        p.addRule(CENTER_IN_PARENT)
        addView(v, p)
    }

    override fun setAnimating(isAnimating: Boolean) {
        if (imBg == null || clockwidth <= 0) {
            return
        }
        if (isAnimating) {
            // Only the first animator is checked, because the four are always started and
            // cancelled together.
            rotateAnimator1?.let { if (it.isRunning) return }
            // Without an item, the background is set to null, which clears it.
            val bitmapClock = itemWidgetClock?.let { UtilsClock.createGridClocksBitmap(context, clockwidth, it) }
            imBg?.setImageBitmap(bitmapClock)
            secImage1?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            secImage2?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            secImage3?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            secImage4?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            rotateAnimator1?.start()
            rotateAnimator2?.start()
            rotateAnimator3?.start()
            rotateAnimator4?.start()
        }else{
            rotateAnimator1?.let { if (it.isRunning) {
                rotateAnimator1?.cancel()
                rotateAnimator2?.cancel()
                rotateAnimator3?.cancel()
                rotateAnimator4?.cancel()
            } }
        }
    }

    override fun bindImage(imageView: ImageView, clockWidth: Int, clockHeight: Int) {
        super.bindImage(imageView, clockWidth, clockHeight)
        // Each quarter gets half the width less a margin; with clockWidth 453, sClockWidth is 226,
        // space is 22 and the second-hand icon is 204 px.
        val sClockWidth = clockWidth/2
        val space = clockWidth/20
        val imageSecond = UtilsClock.createSecondHandIcon(sClockWidth - space)
        secImage1 = ImageView(context).apply { setImageBitmap(imageSecond) }
        var paramImage = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        // Top-left quarter: above and before the centre anchor, inset by space from the top and
        // start edges; the other three quarters mirror this.
        paramImage.addRule(ABOVE, 1212)
        paramImage.addRule(START_OF, 1212)
        paramImage.setMargins(space, space, 0, 0)
        addView(secImage1, paramImage)
        secImage2 = ImageView(context).apply { setImageBitmap(imageSecond) }
        paramImage = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        paramImage.addRule(ABOVE, 1212)
        paramImage.addRule(END_OF, 1212)
        paramImage.setMargins(0, space, space, 0)
        addView(secImage2, paramImage)
        secImage3 = ImageView(context).apply { setImageBitmap(imageSecond) }
        paramImage = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        paramImage.addRule(BELOW, 1212)
        paramImage.addRule(START_OF, 1212)
        paramImage.setMargins(space, 0, 0, space)
        addView(secImage3, paramImage)
        secImage4 = ImageView(context).apply { setImageBitmap(imageSecond) }
        paramImage = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
        paramImage.addRule(BELOW, 1212)
        paramImage.addRule(END_OF, 1212)
        paramImage.setMargins(0, 0, space, space)
        addView(secImage4, paramImage)
        // The !! holds because the four images were just assigned above.
        rotateAnimator1 = UtilsClock.createRotationAnimator(secImage1!!)
        rotateAnimator2 = UtilsClock.createRotationAnimator(secImage2!!)
        rotateAnimator3 = UtilsClock.createRotationAnimator(secImage3!!)
        rotateAnimator4 = UtilsClock.createRotationAnimator(secImage4!!)
        rotateAnimator1?.start()
        rotateAnimator2?.start()
        rotateAnimator3?.start()
        rotateAnimator4?.start()
    }

    override fun refresh() {
        if (imBg == null || clockwidth <= 0) {
            return
        }
        // Redraws the background only; the second-hand images and animators are left as they are.
        val bitmapClock = itemWidgetClock?.let { UtilsClock.createGridClocksBitmap(context, clockwidth, it) }
        imBg?.setImageBitmap(bitmapClock)
    }

    fun setItemWidgetClock1(itemWidgetClock: ItemWidgetClock) {
        this.itemWidgetClock = itemWidgetClock
        // Draws using clockwidth as it stands; if this is called before bindImage, imBg is null
        // and only the item is stored.
        imBg?.setImageBitmap(UtilsClock.createGridClocksBitmap(context, clockwidth, itemWidgetClock))
    }
}
