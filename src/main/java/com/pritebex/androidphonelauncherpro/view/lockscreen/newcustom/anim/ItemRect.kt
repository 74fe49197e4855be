/*
 * Places a bitmap at a random offset of 0 to 39 on each axis, then scales size and offsets by a
 * percentage while keeping the bitmap's aspect ratio.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim

import android.graphics.Bitmap
import android.graphics.RectF
import java.util.Random

class ItemRect(val bitmap: Bitmap, i: Int) {
    val offsetY: Float
    val offsetX: Float
    val size: Float

    init {
        offsetX = Random().nextInt(40).toFloat()
        size = i.toFloat()
        offsetY = Random().nextInt(40).toFloat()
    }

    /**
     * For example, size 100, offsets 20 and 30, i of 50 and a 200 x 100 bitmap give the rect (10,
     * 15, 60, 40).
     */
    fun computeRect(rectF: RectF, i: Float) {
        val size = (this.size * i) / 100f
        val offsetX = (this.offsetX * i) / 100f
        val offsetY = (this.offsetY * i) / 100f
        rectF.set(offsetX, offsetY, offsetX + size, (size * bitmap.height) / bitmap.width + offsetY)
    }
}
