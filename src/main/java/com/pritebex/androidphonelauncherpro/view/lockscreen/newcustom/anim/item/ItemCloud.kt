/*
 * Draws one cloud bitmap that drifts left at a speed proportional to the current wind speed and
 * wraps back to the right once it has fully left the screen. The constructor decodes the bitmap,
 * picks a random height, width and starting x, and builds bounds that keep the bitmap's aspect
 * ratio. draw translates the canvas by offsetX and update shifts offsetX, so the bounds themselves
 * never move. release recycles the bitmap, after which draw does nothing.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.Random

class ItemCloud(
    context: Context,
    speedDivide: Float,
    cloudDrawable: Int,
    alpha: Int,
    color: Int, itemWeather: ItemWeather
) : BaseItemWeather(itemWeather) {
    /**
     * Requires current and windSpeed to be non-null, otherwise !! throws; e.g. windSpeed 4 with
     * speedDivide 0.5 moves the cloud 2 px per update.
     */
    private val speed = itemWeather.current?.windSpeed!! * speedDivide
    private val screenWidth = context.resources.displayMetrics.widthPixels
    private var bitmap: Bitmap? = BitmapFactory.decodeResource(context.resources, cloudDrawable)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var offsetX: Float
    private val width: Float
    private val bounds: RectF

    init {
        paint.alpha = alpha
        // -1 means no tint; any other color is multiplied into the bitmap's pixels.
        if (color != -1) {
            val colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY)
            paint.colorFilter = colorFilter
        }
        val random = Random()
        //toa do y
        val startY =
            random.nextInt(screenWidth * 4 / 9) + screenWidth / 100f
        //chieu rong bong may
        width = screenWidth / 2.8f + random.nextInt(screenWidth * 4 / 9)
        //toa do x
        offsetX = (random.nextInt(
            (screenWidth + width).toInt()
        ) - width)
        // Height keeps the bitmap's aspect ratio: a 200x100 bitmap drawn 400 px wide gets h = 200.
        val h = bitmap!!.height * width / bitmap!!.width
        bounds = RectF(0f, startY, width, startY + h)
    }

    override fun release() {
        if (bitmap != null) {
            bitmap!!.recycle()
            bitmap = null
        }
    }

    override fun draw(canvas: Canvas?) {
        if (bitmap == null) return

        canvas?.save()
        canvas?.translate(offsetX, 0f)
        canvas?.drawBitmap(bitmap!!, null, bounds, paint)
        canvas?.restore()

    }

    override fun update() {
        if (speed == 0f) return
        offsetX -= speed
        // The right edge (offsetX + width) has passed x = 0, so the cloud restarts past the right
        // side and must travel width px before it becomes visible again.
        if (offsetX < -width)
            offsetX = screenWidth + width
    }
}
