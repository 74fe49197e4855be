/*
 * Animates one snowflake that falls, drifts sideways and spins, fading in near the top and out
 * lower down. respawn gives each flake a random size, speeds, start position, peak alpha, gradient
 * shader and one of four shapes; it runs at construction and whenever the flake leaves the screen.
 * The path and gradient are built in local coordinates from 0 to size, and draw translates to (x,
 * y) and rotates about the flake's center. update advances the position, sets paint.alpha and
 * respawns the flake when needed.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.Random

class ItemSnow(context: Context, itemWeather: ItemWeather) : BaseItemWeather(itemWeather) {
    private val random = Random()
    private val screenWidth = context.resources.displayMetrics.widthPixels.toFloat()
    private val screenHeight = context.resources.displayMetrics.heightPixels.toFloat()

    private var fallSpeed = 0f
    private var driftSpeed = 0f
    private var rotationSpeed = 0f
    private var x = 0f
    private var y = 0f
    private var size = 0f
    private var rotation = 0f
    private var path: Path
    private var paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var alphaStep: Int = 0
    private var maxAlpha: Int = 0

    init {
        paint.color = Color.WHITE
        paint.style = Paint.Style.FILL
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        path = Path()
        respawn()
    }

    override fun release() {

    }

    override fun draw(canvas: Canvas?) {
        canvas?.save()
        canvas?.translate(x, y)
        canvas?.rotate(rotation, size / 2, size / 2)
        canvas?.drawPath(path, paint)
        canvas?.restore()
    }

    override fun update() {
        x += driftSpeed
        y += fallSpeed
        rotation += rotationSpeed

        var alpha = paint.alpha
        // In the top two fifths alpha climbs by alphaStep per update from 0 up to maxAlpha.
        if (y < 2f * screenHeight / 5f) {
            if ((alpha + alphaStep) > maxAlpha) {
                alpha = maxAlpha
            } else {
                alpha += alphaStep
            }
        } else {
            // Below that, alpha is derived from depth, not from its previous value. Example
            // screenHeight 2000, maxAlpha 200, y 1100: 200 - 256 * 300 / 1200 = 136.
            alpha = (maxAlpha - 256 * (y - 2f * screenHeight / 5f) / (3f * screenHeight / 5f)).toInt()
        }
        alpha = when {
            alpha < 0 -> 0
            alpha > 256 -> 255
            else -> alpha
        }
        paint.alpha = alpha

        // Respawns below the bottom edge, or once the flake has passed a side edge in its drift
        // direction; with zero drift both sides are checked.
        if (y >= screenHeight + size || (driftSpeed>=0&&x>screenWidth) || (driftSpeed<=0&&x<-size)) {
            respawn()
        }
    }

    private fun respawn() {
        // Example width 1080: size is 12 plus 0 to 35 px.
        size = (screenWidth / 90f + random.nextInt((screenWidth / 30).toInt()))
        if (random.nextInt(2) == 0) {
            // A random side; right drift ranges from 0 to about 2.49 px per update and left drift
            // from -2.5 to about -0.01.
            driftSpeed = random.nextInt(200) / 80f // slide right
        } else {
            driftSpeed = (random.nextInt(200) - 200) / 80f //0->-2,5 slide left
        }
        x = (random.nextInt(screenWidth.toInt())).toFloat()
        // Starts up to a quarter screen width down, shifted up by three sizes, so most flakes
        // begin above the visible area.
        y = (random.nextInt((screenWidth / 4f).toInt()) - 3 * size)
        // At 1080 px wide this gives 4.32 to about 9.3 px per update.
        fallSpeed = (screenWidth / 250f + random.nextInt(500) / 100f)
        //init rotate
        rotationSpeed =
            CommonUtils.subtractScaledFloat(random.nextInt(100).toFloat(), 0.8f, 100f, 0.4f)
        // maxAlpha ranges from 40 to 255 and alphaStep from 2 to 6.
        maxAlpha = random.nextInt(216) + 40
        alphaStep = random.nextInt(5) + 2
        //create paint
        val icon = itemWeather?.current?.weather?.get(0)?.icon
        if(icon!=null&&icon.contains("n")){
            paint.shader = RadialGradient(
                size / 2,
                size / 2,
                size / 2,
                intArrayOf(
                    Color.parseColor("#efffffff"),
                    Color.parseColor("#a0ffffff"),
                    Color.parseColor("#60ffffff"),
                    Color.parseColor("#20ffffff"),
                    Color.parseColor("#05ffffff")
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }else {
            paint.shader = RadialGradient(
                size / 2,
                size / 2,
                size / 2,
                intArrayOf(
                    Color.WHITE,
                    Color.parseColor("#eaffffff"),
                    Color.parseColor("#a0ffffff"),
                    Color.parseColor("#40ffffff"),
                    Color.parseColor("#05ffffff")
                ),
                null,
                Shader.TileMode.CLAMP
            )
        }

        paint.strokeWidth = (random.nextInt((screenWidth / 250).toInt()) + 2).toFloat()
        // Alpha is reset so each respawned flake fades in again.
        paint.alpha = 0
        //create path
        path.reset()
        // 0 is a circle, 1 is two crossing ellipses, 2 is a thin horizontal ellipse, and 3 is four
        // circles centered on the edge midpoints of the size square.
        val type = random.nextInt(4)
        if (type == 0) {
            path.addCircle(size / 2, size / 2, size / 2, Path.Direction.CW)
        } else if (type == 1) {
            path.addOval(
                0f,
                size / 4,
                size,
                size * 3 / 4,
                Path.Direction.CW
            )
            path.addOval(
                size / 4,
                0f,
                size * 3 / 4,
                size,
                Path.Direction.CW
            )
        } else if (type == 2) {
            path.addOval(
                0f,
                2 * size / 5,
                size,
                3 * size / 5,
                Path.Direction.CW
            )
        } else if (type == 3) {
            path.addCircle(0f, size / 2, size / 2, Path.Direction.CW)
            path.addCircle(size / 2, 0f, size / 2, Path.Direction.CW)
            path.addCircle(size, size / 2, size / 2, Path.Direction.CW)
            path.addCircle(size / 2, size, size / 2, Path.Direction.CW)
        }

    }
}
