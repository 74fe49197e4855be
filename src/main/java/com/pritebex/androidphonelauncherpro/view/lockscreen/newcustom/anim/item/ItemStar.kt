/*
 * Draws one star at a fixed random position whose glow flickers if it lies in the top two fifths
 * of the screen. Stars lower down get a fixed alpha that falls with height and are drawn without
 * glow. draw always paints the plain circle, then adds a blurred copy whose blur grows with glow.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import java.util.Random

class ItemStar(context: Context) : BaseItemWeather(null) {
    private val paint: Paint
    private val x: Float
    private val y: Float
    private val radius: Float
    private val maxBrightness: Float
    private var glow: Float
    private var flickerDirection: Int = 1
    private var inUpperSky = false

    init {
        // Initialize the paint object
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val random = Random()
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        // Set random position within the canvas bounds
        val screenWidth = context.resources.displayMetrics.widthPixels
        val screenHeight = context.resources.displayMetrics.heightPixels
        x = Random().nextInt(screenWidth).toFloat()
        y = Random().nextInt(screenHeight).toFloat()
        // Set random radius and brightness
        radius = Random().nextInt(screenWidth / 240) + 1.4f
        maxBrightness = (Random().nextInt(screenWidth / 100) + 2).toFloat()
        glow = (random.nextInt(100) * maxBrightness) / 100f

        inUpperSky = y <= (2 * screenHeight / 5f)
        if (!inUpperSky) {
            // Alpha runs from 105 just below the two-fifths line down to 5 at the bottom edge;
            // upper stars keep the paint's default alpha.
            paint.alpha = (105 - (100 * (y - (2 * screenHeight / 5f)) / (3 * screenHeight / 5f)).toInt())
        }
    }

    override fun release() {
    }

    override fun draw(canvas: Canvas?) {
        // Draw the star with a glow effect
        paint.maskFilter = null
        canvas?.drawCircle(x, y, radius, paint)
        // At a glow of 0 the blurred pass is skipped.
        if (glow > 0 && inUpperSky) {
            paint.maskFilter = BlurMaskFilter(glow * 2, BlurMaskFilter.Blur.NORMAL)
            canvas?.drawCircle(x, y, radius, paint)
        }
    }

    override fun update() {
        // Update the glow effect of the star
        if (inUpperSky) {
            // Glow moves by 0.1 per update and reverses direction at 0 and at maxBrightness.
            glow += flickerDirection / 10f
            if (glow <= 0)
                flickerDirection = 1
            else if (glow >= maxBrightness)
                flickerDirection = -1
        }
    }
}
