/*
 * Animates lightning strikes that alternate between an idle countdown and a short flash sequence,
 * both advanced by update() once per frame. On entry to a flash, randomize() picks the bolt's
 * position, size, tilt and sprite, one of three glow alpha curves and optionally a linear or
 * radial screen glow; draw() then uses flashFrame and thunderFrame to index the glow and bolt
 * alpha tables. Bolt sprites are regions of one asset bitmap whose bounds come from two JSON asset
 * files, parsed with Gson into a single list.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.item.ItemJsonThunder
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

import java.io.IOException
import java.util.Random

class ItemThunder(
    context: Context,
    itemWeather: ItemWeather
) :
    BaseItemWeather(itemWeather) {
    private var flashing = false
    private var flashFrame = 0
    private var thunderFrame = 0
    private var alphaSet = 0
    private var angle = 0f
    private var delay = 0
    private var shaderType = 0
    private var thunderIndex = 0
    private var size = 0f
    private var centerX = 0f
    private var centerY = 0f
    private val thunders = ArrayList<ItemJsonThunder>()
    private var thunderBitmap: Bitmap? = null

    private val random: Random = Random()

    private val screenWidth: Int
    private val bitmapPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Glow alpha per flashFrame, chosen by alphaSet: A pulses and then spikes again at frame 12, B
     * pulses once, C spikes at frame 1 before its pulse; each has 14 entries.
     */
    private val flashAlphaA = intArrayOf(
        0, 50, 150, 200, 255, 255, 200, 150, 50, 0, 0, 0, 255, 0
    )
    private val flashAlphaB = intArrayOf(
        0, 50, 150, 200, 255, 255, 200, 150, 50, 0, 0, 0, 0, 0
    )
    private val flashAlphaC = intArrayOf(
        0, 255, 0, 0, 50, 150, 200, 255, 255, 200, 150, 50, 0, 0
    )
    /**
     * Bolt alpha per thunderFrame; its 24 entries also set how long a flash lasts.
     */
    private val fadeAlphas = intArrayOf(
        10, 50, 150, 200, 255, 255, 255, 255, 255, 240, 225, 210, 195, 170, 155, 130, 115, 100, 85, 60, 45,
        30, 15, 0
    )
    private val srcRect = Rect()
    private val dstRect = RectF()

    init {
        thunders.addAll(loadThunders(context, "thunder/thunder_y.json"))
        thunders.addAll(loadThunders(context, "thunder/thunder_b.json"))
        thunderBitmap = OtherUtils.loadAssetBitmap(context,"thunder/thunder.png")
        val displayMetrics = context.resources.displayMetrics
        screenWidth = displayMetrics.widthPixels
        // Sets the first idle delay only; flashing stays false until that delay runs out.
        randomize()
    }

    override fun release() {
        thunderBitmap?.let {
            it.recycle()
            thunderBitmap=null
        }
    }

    override fun draw(canvas: Canvas?) {
        if (flashing) {
            if (flashFrame < flashAlphaA.size) {
                when (alphaSet) {
                    0 -> {
                        gradientPaint.alpha = flashAlphaA[flashFrame]
                    }
                    1 -> {
                        gradientPaint.alpha = flashAlphaB[flashFrame]
                    }
                    else -> {
                        gradientPaint.alpha = flashAlphaC[flashFrame]
                    }
                }
                // shaderType 0 draws no glow. Type 2 translates first so the radial gradient,
                // built at the origin, centers on the bolt's start point.
                when (shaderType) {
                    1 -> {
                        canvas?.drawPaint(gradientPaint)
                    }
                    2 -> {
                        canvas?.save()
                        canvas?.translate(centerX, centerY)
                        canvas?.drawPaint(gradientPaint)
                        canvas?.restore()
                    }
                }
            }

            if (thunderFrame < fadeAlphas.size) {
                canvas?.save()
                canvas?.translate(centerX - size / 2, centerY)
                val thunder = thunders[thunderIndex]
                val width = thunder.right - thunder.left
                val height = thunder.bottom - thunder.top
                srcRect.set(thunder.left, thunder.top, thunder.right, thunder.bottom)
                // Width is size and height keeps the sprite's aspect ratio; e.g. a 100×300 region
                // with size 300 becomes 300×900.
                dstRect.set(
                    0f,
                    0f,
                    size,
                    height * size / width
                )

                // Rotation pivots at the sprite's top-left corner, (centerX - size/2, centerY);
                // sprites flagged isRound get an extra 90 degrees.
                if (thunder.isRound) {
                    canvas?.rotate(
                        90F + angle, 0f, 0f
                    )
                } else {
                    canvas?.rotate(
                        angle, 0f, 0f
                    )
                }
                bitmapPaint.alpha = fadeAlphas[thunderFrame]
                canvas?.drawBitmap(
                    thunderBitmap!!,
                    srcRect,
                    dstRect,
                    bitmapPaint
                )
                canvas?.restore()
            }
        }
    }

    override fun update() {
        if (flashing) {
            flashFrame++
            thunderFrame++

            //End
            if (thunderFrame >= fadeAlphas.size + 2) {
                flashing = false
            }
        } else {
            // With delay d the idle phase lasts d+2 updates, because delay must drop below zero;
            // randomize() picks d in 200..349.
            if (delay < 0) {
                randomize()
                flashing = true
            } else {
                delay--
            }
        }
    }

    private fun randomize() {
        delay = random.nextInt(150) + 200
        // screenWidth / 4.toFloat() divides in float. centerX falls in [w/4, 3w/4) and centerY in
        // [w/4, w/2); e.g. w = 1080 gives centerX 270..809. nextInt needs a positive bound, so
        // screenWidth must be at least 4, and at least 10 for the radial radius.
        centerX = screenWidth / 4.toFloat() + random.nextInt(screenWidth / 2).toFloat()
        centerY = screenWidth / 4.toFloat() + random.nextInt(screenWidth / 4).toFloat()
        // Tilt is an integer in -29..30 degrees.
        angle = (30 - random.nextInt(60)).toFloat()
        // Only the first six entries can be chosen, so the two JSON lists together must hold at
        // least six.
        thunderIndex = random.nextInt(6)
        size = screenWidth / 4.toFloat() + (random.nextInt(screenWidth / 4)).toFloat()
        flashFrame = 0
        thunderFrame = 0

        //Screen Gradient
        shaderType = random.nextInt(3)
        when (shaderType) {
            1 -> {
                // Vertical gradient from y 0 to 1.5 screen widths, clamped beyond that and drawn
                // across the whole canvas.
                gradientPaint.shader = LinearGradient(
                    0f,
                    0f,
                    0f,
                    screenWidth * 3f / 2f,
                    intArrayOf(
                        Color.parseColor("#eeffffff"),
                        Color.parseColor("#7effffff"),
                        Color.parseColor("#3effffff"),
                        Color.parseColor("#05ffffff")
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
            2 -> {
                // Radius is w/4 plus up to w/10 pixels, centered at the origin that draw() moves
                // to the bolt.
                gradientPaint.shader = RadialGradient(
                    0F, 0F,
                    screenWidth / 4f + random.nextInt(screenWidth / 10),
                    intArrayOf(
                        Color.parseColor("#eeffffff"),
                        Color.parseColor("#7effffff"),
                        Color.parseColor("#3effffff"),
                        Color.parseColor("#05ffffff")
                    ),
                    null,
                    Shader.TileMode.CLAMP
                )
            }
        }

        alphaSet = random.nextInt(3)

    }

    companion object {
        private fun loadThunders(
            context: Context,
            fileName: String
        ): ArrayList<ItemJsonThunder> {

            // Reads the asset with a single read() sized by available() and decodes it with the
            // platform default charset; an IOException or an empty file yields an empty list.
            val json: String = try {
                val inputStream = context.assets.open(fileName)
                val size = inputStream.available()
                val buffer = ByteArray(size)
                inputStream.read(buffer)
                inputStream.close()
                String(buffer)
            } catch (ex: IOException) {
                return arrayListOf()
            }
            if (json.isEmpty()) {
                return arrayListOf()
            }
            // The TypeToken keeps the element type, so Gson builds ItemJsonThunder objects rather
            // than maps.
            val listType = object : TypeToken<ArrayList<ItemJsonThunder>>() {}.type
            return Gson().fromJson<Any>(json, listType) as ArrayList<ItemJsonThunder>
        }
    }
}
