/*
 * Builds, once at construction, a moon bitmap lit according to the first daily moonPhase, then
 * surrounds it with a white outer glow. A lit crescent or gibbous shape comes from a blurred
 * circle that either erases part of the moon (DST_OUT) or acts as a mask the moon is drawn into
 * (SRC_IN). draw scales the result to a quarter of the canvas width and swings it along an arc by
 * phase. update does nothing, and release recycles the bitmap.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

class ItemMoon(context: Context, itemWeather: ItemWeather) : BaseItemWeather(itemWeather) {
    private val rect = RectF()
    private var phase: Float? = null
    private var bitmap: Bitmap? = null

    init {
        // With no moonPhase, phase and bitmap both stay null and draw returns early, so draw's
        // phase!! is only reached when a phase was set.
        val moonPhase = itemWeather.daily?.get(0)?.moonPhase
        if (moonPhase != null) {
            phase = moonPhase
        }

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

        val tempBitmap = if (moonPhase == null) {
            null
        } else if (moonPhase in (0.49f..0.51f)) {
            BitmapFactory.decodeResource(context.resources, R.drawable.moon)
        } else {
            val decodeResource =
                BitmapFactory.decodeResource(context.resources, R.drawable.moon)
            val bitmapWidth = decodeResource.width.toFloat()
            val bitmapHeight = decodeResource.height.toFloat()

            val resultBitmap =
                Bitmap.createBitmap(
                    decodeResource.width,
                    decodeResource.height,
                    Bitmap.Config.ARGB_8888
                )

            val bitmapRect = RectF(0f, 0f, decodeResource.width.toFloat(), decodeResource.height.toFloat())
            val tempCanvas = Canvas(resultBitmap)
            paint.style = Paint.Style.FILL
            // Both branches put the shadow's edge at x = w - moveSpeed, where moveSpeed = 2 * w *
            // phase, so that edge sweeps from the right side toward the left as the phase grows.
            if (moonPhase < 0.5f) {
                //waxing (tang san)
                //dich chuyen hoac up day
                val blurHalf = bitmapWidth * moonPhase / 10
                // A phase of 0 would give a blur radius of 0, so the blur falls back to 1.
                val blur = if (blurHalf > 0) blurHalf else 1f
                paint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
                //dich chuyen man den
                val moveSpeed = bitmapWidth * moonPhase / 0.5f
                //radius left
                val r = computeGlowRadius(moonPhase, bitmapWidth) / 2
                //neu start, fec phase  0 -> 0,25
                if (moonPhase < 0.25f) {
                    //cat di
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    // Phase below 0.25: the whole moon is drawn, then the circle erases everything
                    // left of x = w - moveSpeed. Example w = 100, phase 0.1: moveSpeed = 20, r =
                    // 62.5, circle center 17.5, right edge 80, so about the right 20 px stay lit.
                    tempCanvas.drawBitmap(decodeResource, null, bitmapRect, null)
                    tempCanvas.save()
                    tempCanvas.translate(-(r - bitmapWidth / 2) - moveSpeed, 0f)
                    tempCanvas.drawCircle(bitmapWidth / 2, bitmapHeight / 2, r, paint)
                    tempCanvas.restore()
                } else {
                    //dap di
                    tempCanvas.save()
                    tempCanvas.translate(
                        r - bitmapWidth / 2 - moveSpeed + bitmapWidth,
                        0f
                    )
                    tempCanvas.drawCircle(bitmapWidth / 2, bitmapHeight / 2, r, paint)
                    tempCanvas.restore()
                    paint.maskFilter = null
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    tempCanvas.drawBitmap(decodeResource, null, bitmapRect, paint)
                }
            } else {
                //waning
                val phase = moonPhase - 0.5f
                //dich chuyen hoac up day
                val blurHalf = bitmapWidth * (0.5f - phase) / 10
                val blur = if (blurHalf > 0) blurHalf else 1f
                paint.maskFilter = BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL)
                //dich chuyen man den
                val moveSpeed = bitmapWidth * phase / 0.5f
                //radius left
                val r = computeGlowRadius(phase, bitmapWidth) / 2
                if (moonPhase > 0.75f) {
                    //cat di
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    // Above 0.75 the circle's left edge sits at w - moveSpeed and erases
                    // everything right of it. Example w = 100, moonPhase 0.8: phase 0.3, so the
                    // edge is at 40 and only x 0 to 40 stays lit.
                    tempCanvas.drawBitmap(decodeResource, null, bitmapRect, null)
                    tempCanvas.save()
                    tempCanvas.translate(
                        r - bitmapWidth / 2 - moveSpeed + bitmapWidth,
                        0f
                    )
                    tempCanvas.drawCircle(bitmapWidth / 2, bitmapHeight / 2, r, paint)
                    tempCanvas.restore()
                } else {
                    tempCanvas.save()
                    // 0.5 to 0.75: the circle's right edge sits at w - moveSpeed and the moon is
                    // kept only inside it. Example w = 100, moonPhase 0.6: the left 80 px are lit.
                    tempCanvas.translate(-(r - 0.5f * bitmapWidth) - moveSpeed, 0f)
                    tempCanvas.drawCircle(bitmapWidth / 2, bitmapHeight / 2, r, paint)
                    tempCanvas.restore()
                    paint.maskFilter = null
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
                    tempCanvas.drawBitmap(decodeResource, null, bitmapRect, paint)
                }
            }

            resultBitmap
        }

        if (tempBitmap != null) {
            // The canvas is enlarged by a padding of screen width / 15 so the outer glow is not
            // clipped; at 1080 px that is 72 px.
            val padding = context.resources.displayMetrics.widthPixels / 15
            val newBitmap =
                Bitmap.createBitmap(
                    tempBitmap.width + padding,
                    tempBitmap.height + padding,
                    Bitmap.Config.ARGB_8888
                )
            val newCanvas = Canvas(newBitmap)
            paint.xfermode = null
            paint.color = Color.WHITE
            paint.maskFilter = BlurMaskFilter(padding / 2f, BlurMaskFilter.Blur.OUTER)
            // Offset uses integer halving of the padding
            val offset = (padding / 2).toFloat()
            // The alpha mask, blurred outward in white, forms the halo, and the moon is drawn over
            // it at the same offset. A padding of 73 gives an offset of 36.
            newCanvas.drawBitmap(tempBitmap.extractAlpha(), offset, offset, paint)
            newCanvas.drawBitmap(tempBitmap, offset, offset, null)
            bitmap = newBitmap
        }
    }

    /**
     * Returns size scaled by a factor chosen by phase band; callers halve it to get the shadow
     * radius. Example size 100, value 0.1: that band gives 125.
     */
    private fun computeGlowRadius(value: Float, size: Float): Float {
        return if (value <= 0.04f) {
            size
        } else if (value <= 0.08f) {
            size * 105 / 100
        } else if (value <= 0.12f) {
            size * 125 / 100
        } else if (value <= 0.16f) {
            size * 150 / 100
        } else if (value <= 0.20f) {
            size * 250 / 100
        } else if (value <= 0.28f) {
            size * 520 / 100
        } else if (value <= 0.32f) {
            size * 250 / 100
        } else if (value <= 0.36f) {
            size * 250 / 100
        } else if (value <= 0.40f) {
            size * 250 / 100
        } else if (value <= 0.44f) {
            size * 250 / 100
        } else {
            size
        }
    }

    override fun release() {
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
    }

    override fun draw(canvas: Canvas?) {
        if (bitmap == null) return
        // Requires a non-null canvas.
        val myCanvas = canvas!!
        val screenWidth = myCanvas.width.toFloat()

        // The moon box is a quarter of the canvas width, centered horizontally, with its top at
        // width / 10. At 1080 this gives a box from 405 to 675 horizontally and 108 to 378
        // vertically.
        val left = (screenWidth - screenWidth * 4f / 16f) / 2
        val top = screenWidth / 10f
        rect.set(left, top, (screenWidth + screenWidth * 4f / 16f) / 2, screenWidth * 4f / 16f + top)
        myCanvas.save()
        // Rotating about a point 1.5 widths below the top turns the box by 15° at phase 0, 0° at
        // 0.5 and -15° at phase 1.
        myCanvas.rotate(
            (-15 + 30 * (1f - phase!!)),
            screenWidth / 2,
            screenWidth * 3f / 2f
        )

        rect.set(left, top, (screenWidth + screenWidth * 4f / 16f) / 2, screenWidth * 4f / 16f + top)
        myCanvas.drawBitmap(bitmap!!, null, rect, null)
        myCanvas.restore()

    }

    override fun update() {
    }
}
