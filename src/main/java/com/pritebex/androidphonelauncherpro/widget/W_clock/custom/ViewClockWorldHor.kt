/*
 * Shows a wide world-clock bitmap built from the ItemWidgetClock, with four rotating second-hand
 * images in a row across its top. bindImage sizes and places the row from the clock width, creates
 * one animator per image and starts them. setAnimating starts or stops all four as a group keyed
 * on the first animator. refresh redraws only the background, from both width and height.
 */
package com.pritebex.androidphonelauncherpro.widget.W_clock.custom

import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView

import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetClock
import com.pritebex.androidphonelauncherpro.widget.W_clock.utils.UtilsClock

@SuppressLint("ViewConstructor")
class ViewClockWorldHor : BaseViewClock {
     /**
      * Created by bindImage; null before it.
      */
     var imSec1: ImageView? = null
     var imSec2: ImageView? = null
     var imSec3: ImageView? = null
     var imSec4: ImageView? = null

    constructor(context: Context) : super(context) {
    }

    /**
     * Rotation animators for imSec1 to imSec4, in the same order.
     */
    var aRotate1: ObjectAnimator? = null
    var aRotate2: ObjectAnimator? = null
    var aRotate3: ObjectAnimator? = null
    var aRotate4: ObjectAnimator? = null

    override fun setAnimating(isAnimating: Boolean) {
        if (imBg == null || clockwidth <= 0) {
            return
        }
        if (isAnimating){
            // If the first animator is running, the whole group counts as running, so nothing is
            // redrawn.
            aRotate1?.let { if (it.isRunning) return }
            val bitmapClock = itemWidgetClock?.let { UtilsClock.createWorldClocksBitmap(context, clockwidth, clockheight, it) }
            imBg?.setImageBitmap(bitmapClock)
            imSec1?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            imSec2?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            imSec3?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            imSec4?.setImageBitmap(UtilsClock.createSecondHandIcon(clockwidth))
            aRotate1?.start()
            aRotate2?.start()
            aRotate3?.start()
            aRotate4?.start()
        }else{
            aRotate1?.let { if (it.isRunning) {
                aRotate1?.cancel()
                aRotate2?.cancel()
                aRotate3?.cancel()
                aRotate4?.cancel()
            } }
        }

    }


    override fun bindImage(imageView: ImageView, clockWidth: Int, clockHeight: Int) {
        super.bindImage(imageView, clockWidth, clockHeight)
        // Icon size is 23.6% and the gap is 2.8% of the width, both truncated; with clockWidth 842
        // that is 198 and 23 px, so the row spans 23 + 4 × 198 = 815 px.
        val sizeSec = (clockWidth*23.6f/100f).toInt()
        val space = (clockWidth*2.8f/100f).toInt()
        val imageSecond = UtilsClock.createSecondHandIcon(sizeSec)
        imSec1 = ImageView(context).apply {
            // The ids let the later images anchor to this one and to each other through ALIGN_TOP
            // and END_OF; the fourth image needs none, since nothing refers to it.
            id = 123
            setImageBitmap(imageSecond)
        }
        var paramImage = LayoutParams(
            sizeSec,
            sizeSec
        )
        // Only the first image gets margins; the others sit directly after it with no gap.
        paramImage.setMargins(space, space, 0, 0)
        addView(imSec1, paramImage)

        imSec2 = ImageView(context).apply {
            id = 124
            setImageBitmap(imageSecond)
        }
        paramImage = LayoutParams(sizeSec,
            sizeSec
        )
        // Each later image aligns its top with imSec1, which keeps the row on one line.
        imSec1?.let { paramImage.addRule(ALIGN_TOP, it.id) }
        imSec1?.let { paramImage.addRule(END_OF, it.id) }
        addView(imSec2, paramImage)

        imSec3 = ImageView(context).apply {
            id = 125
            setImageBitmap(imageSecond)
        }
        paramImage = LayoutParams(
            sizeSec,
            sizeSec
        )
        imSec1?.let { paramImage.addRule(ALIGN_TOP, it.id) }
        imSec2?.let { paramImage.addRule(END_OF, it.id) }
        addView(imSec3, paramImage)
        imSec4 = ImageView(context).apply { setImageBitmap(imageSecond) }
        paramImage = LayoutParams(
            sizeSec,
            sizeSec
        )
        imSec1?.let { paramImage.addRule(ALIGN_TOP, it.id) }
        imSec3?.let { paramImage.addRule(END_OF, it.id) }
        addView(imSec4, paramImage)
        // The !! holds because all four images were assigned above.
        aRotate1 = UtilsClock.createRotationAnimator(imSec1!!)
        aRotate2 = UtilsClock.createRotationAnimator(imSec2!!)
        aRotate3 = UtilsClock.createRotationAnimator(imSec3!!)
        aRotate4 = UtilsClock.createRotationAnimator(imSec4!!)
        aRotate1?.start()
        aRotate2?.start()
        aRotate3?.start()
        aRotate4?.start()
    }
    override fun refresh() {
        if (imBg == null || clockwidth <= 0) {
            return
        }
        val bitmapClock = itemWidgetClock?.let { UtilsClock.createWorldClocksBitmap(context, clockwidth, clockheight, it) }
        imBg?.setImageBitmap(bitmapClock)
    }

    fun setItemWidgetClock1(itemWidgetClock: ItemWidgetClock) {
        this.itemWidgetClock = itemWidgetClock
        // Before bindImage, imBg is null, so only the item is stored.
        imBg?.setImageBitmap(UtilsClock.createWorldClocksBitmap(context, clockwidth, clockheight, itemWidgetClock))
    }
}
