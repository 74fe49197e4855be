/*
 * Animates one falling raindrop drawn as a teardrop path filled with a vertical gradient. The
 * constructor fixes the drop's size from the screen width and the scale arguments, builds the path
 * in local coordinates and picks a random start above the screen. draw only translates to
 * (offsetX, offsetY). update moves the drop down, respawns it at a random position and sway once
 * it has passed the bottom, and fades it with depth.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Shader
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.Random

class ItemRain(
    context: Context,
    dropWidthScale: Int,
    fallSpeedScale: Int, itemWeather: ItemWeather
) : BaseItemWeather(itemWeather) {
    private val random = Random()
    private val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()

    /**
     * A larger scale argument gives a slower or narrower drop; the height stays a fixed multiple
     * of the width.
     */
    private val fallSpeed = screenWidth / fallSpeedScale
    private val dropWidth = screenWidth / dropWidthScale
    private val dropHeight = 636f * dropWidth / 54f
    private val paint: Paint
    /**
     * Drops start at a random x within the screen and up to two drop heights above the top.
     */
    private var offsetX = (random.nextInt((screenWidth - dropWidth).toInt())).toFloat()
    private var offsetY = (-random.nextInt((dropHeight * 2).toInt())).toFloat()
    /**
     * A random speed offset of about ±fallSpeed / 10. Example fallSpeed 20: 2 - nextInt(4), giving
     * -1 to 2. nextInt needs fallSpeed / 5 to be at least 1.
     */
    private var sway = fallSpeed / 10 - random.nextInt((fallSpeed / 5).toInt())
    private val path: Path

    init {
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        val icon = itemWeather.current?.weather?.get(0)?.icon
        // An icon code that contains "n" selects the first gradient; any other code, or none,
        // selects the second.
        if(icon!=null&&icon.contains("n")){
            paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                dropHeight,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor("#20ffffff"),
                    Color.parseColor("#5affffff")
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }else{
            paint.shader = LinearGradient(
                0f,
                0f,
                0f,
                dropHeight,
                intArrayOf(
                    Color.TRANSPARENT,
                    Color.parseColor("#30ffffff"),
                    Color.parseColor("#aaffffff")
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }

        path = Path()
        // Teardrop: a tip at top center, a straight side down to the left, a semicircle across the
        // bottom from left to right, then back to the tip.
        path.moveTo(dropWidth / 2f, 0f)
        path.lineTo(0f, dropHeight - dropWidth)
        path.arcTo(0f, dropHeight - dropWidth, dropWidth, dropHeight, 180f, -180f, true)
        path.lineTo(dropWidth / 2f, 0f)

    }

    override fun release() {
    }

    override fun draw(canvas: Canvas?) {
        canvas?.save()
        canvas?.translate(offsetX, offsetY)
        canvas?.drawPath(path, paint)
        canvas?.restore()

    }

    override fun update() {
        offsetY = offsetY + fallSpeed + sway
        // Respawning happens only once the whole drop is below the bottom edge.
        if (offsetY > screenHeight + dropHeight) {
            offsetY = (-random.nextInt((dropHeight * 2).toInt())).toFloat()
            offsetX = (random.nextInt((screenWidth - dropWidth).toInt())).toFloat()

            //toc do roi
            sway = fallSpeed / 10 - random.nextInt((fallSpeed / 5).toInt())
        }
        // Alpha falls linearly with depth: 255 at offsetY 0, 90 halfway down, and it is held at
        // the floor of 20 past about 71% of the travel.
        val tempAlpha =
            ((255 - 330f * offsetY / (screenHeight + dropHeight)).toInt())
        val alpha = when {
            tempAlpha < 20 -> 20
            tempAlpha > 255 -> 255
            else -> tempAlpha
        }
        paint.alpha = alpha
    }
}
