package com.pritebex.androidphonelauncherpro.custom

import android.graphics.Bitmap
import kotlin.math.abs

/**
 * Stack blur: each pixel becomes the average of its neighbours within radius along a row and then
 * a column, weighted by radius + 1 - distance, with the edge pixels repeated past the border.
 */
object StackBlur {
    fun blurBitmap(bitmap: Bitmap, radius: Int): Bitmap {
        val out = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val w = out.width
        val h = out.height
        val pixels = IntArray(w * h)
        out.getPixels(pixels, 0, w, 0, 0, w, h)
        for (y in 0 until h) blurLine(pixels, y * w, 1, w, radius)
        for (x in 0 until w) blurLine(pixels, x, w, h, radius)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    /**
     * Blurs n pixels starting at start, step apart. The weighted sum moves one pixel by dropping the
     * pixels at and behind the centre (sumOut) and adding the ones ahead of it (sumIn).
     */
    private fun blurLine(pixels: IntArray, start: Int, step: Int, n: Int, r: Int) {
        val line = IntArray(n) { pixels[start + it * step] }
        val result = IntArray(n) { line[it] and -0x1000000 }
        val div = (r + 1) * (r + 1)
        for (shift in intArrayOf(16, 8, 0)) {
            fun at(i: Int) = (line[i.coerceIn(0, n - 1)] shr shift) and 0xff
            var sum = 0
            var sumOut = 0
            var sumIn = 0
            for (k in -r..r) sum += (r + 1 - abs(k)) * at(k)
            for (k in -r..0) sumOut += at(k)
            for (k in 1..r + 1) sumIn += at(k)
            for (x in 0 until n) {
                result[x] = result[x] or ((sum / div) shl shift)
                sum += sumIn - sumOut
                sumOut += at(x + 1) - at(x - r)
                sumIn += at(x + r + 2) - at(x + 1)
            }
        }
        for (i in 0 until n) pixels[start + i * step] = result[i]
    }
}
