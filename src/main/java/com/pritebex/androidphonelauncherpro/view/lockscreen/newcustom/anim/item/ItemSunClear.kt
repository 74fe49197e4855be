/*
 * Paints a clear-sky scene: a rays layer and a sun disc placed on the same time-of-day arc as
 * ItemSun, then two cloud layers that drift sideways at different opacities. update() advances a
 * shared drift and the rays angle each frame, and draw() reads both, so the rays turn one way
 * while the disc's net rotation runs the other. All four bitmaps are decoded in the constructor
 * and freed together by release(), after which draw() returns without painting.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.ItemRect
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

import java.util.Calendar
import java.util.Random
import java.util.TimeZone

import kotlin.math.sin

class ItemSunClear(
    context: Context,
    itemWeather: ItemWeather
) :
    BaseItemWeather(itemWeather) {
    private var sunBitmap: Bitmap? = null
    private var sunRaysBitmap: Bitmap? = null
    private var farCloudBitmap: Bitmap? = null
    private var nearCloudBitmap: Bitmap? = null
    private val calendar = Calendar.getInstance()
    private val rect = RectF()
    private var drift = 0f
    private var sunAngle = 30f
    private val paint = Paint()
    private val farCloud: ItemRect
    private val nearCloud: ItemRect

    init {
        sunBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.sun)
        sunRaysBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.sun_rays)
        farCloudBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.clouds_big)
        nearCloudBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.clouds_small)
        // update() only changes drift and sunAngle, which are reset right after, so each instance
        // starts at drift 0 and angle 30.
        update()
        drift = 0f
        sunAngle = 30f
        TimeZone.getDefault().let {
            it.rawOffset = itemWeather.timezoneOffset * 1000
            calendar.timeZone = it
        }
        paint.alpha = 50
        // The second ItemRect argument is random in 60..99 for the far cloud and 60..109 for the
        // near one.
        farCloud =
            ItemRect(farCloudBitmap!!, Random().nextInt(40) + 60)
        nearCloud =
            ItemRect(nearCloudBitmap!!, Random().nextInt(50) + 60)
    }

    override fun release() {
        sunBitmap?.let {
            it.recycle()
            sunBitmap = null
        }
        sunRaysBitmap?.let {
            it.recycle()
            sunRaysBitmap = null
        }
        farCloudBitmap?.let {
            it.recycle()
            farCloudBitmap = null
        }
        nearCloudBitmap?.let {
            it.recycle()
            nearCloudBitmap = null
        }
    }

    override fun draw(canvas: Canvas?) {
        if (sunBitmap == null || sunRaysBitmap == null || farCloudBitmap == null || nearCloudBitmap == null) {
            return
        } else {
            val screenWidth = canvas?.width?.toFloat()
            val sunSize = screenWidth!! * 3f / 2f
            // The rays square is 1.5 canvas widths across, centered horizontally at sunX + width/2
            // and vertically at sunY; e.g. width 1000 gives size 1500, sunX 295.5 and rect (45.5,
            // -454.5, 1545.5, 1045.5).
            val sunX = sunSize * 19.7f / 100
            val sunY = sunX
            rect.set(sunX + (screenWidth - sunSize) / 2f, sunY - sunSize / 2f, sunX + ((screenWidth + sunSize) / 2f), sunY + sunSize / 2f)
            canvas?.save()
            // Refreshed from the system clock every frame, so the arc follows the current time in
            // the adjusted zone.
            calendar.timeInMillis = System.currentTimeMillis()
            val time = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar[Calendar.MINUTE]) - 360
            val timeDegree = if (time < 0) 0 else time
            screenWidth.div(2f).let {
                canvas?.rotate(
                    (timeDegree) / 4.8f - 75f,
                    it,
                    (screenWidth / (sin(Math.toRadians(45.0)) * 2.0)).toFloat()
                )
                canvas?.rotate(sunAngle, it, 0f)
            }
            canvas?.drawBitmap(sunRaysBitmap!!, null, rect, null)
            // Cancels sunAngle and adds -drift, so the disc, drawn in the same square as ItemSun,
            // turns slowly against the rays.
            screenWidth.div(2f)
                .let { canvas?.rotate(-drift - sunAngle, it, 0f) }
            rect.set(0f, -screenWidth / 2f, screenWidth, screenWidth / 2f)
            canvas?.drawBitmap(sunBitmap!!, null, rect, null)
            canvas?.restore()
            canvas?.save()
            // Each translate adds drift/2, so the near clouds move by drift/2 and the far clouds
            // by the full drift; the shared rect is recomputed for each layer.
            canvas?.translate(drift / 2, 0f)
            nearCloud.computeRect(rect, screenWidth)
            // Set before every draw because one Paint serves both cloud layers.
            paint.alpha = 50
            canvas?.drawBitmap(nearCloudBitmap!!, null, rect, paint)
            canvas?.translate(drift / 2, 0f)
            farCloud.computeRect(rect, screenWidth)
            paint.alpha = 190
            canvas?.drawBitmap(farCloudBitmap!!, null, rect, paint)
            canvas?.restore()
        }
    }

    override fun update() {
        drift += 0.01f
        sunAngle += 0.02f
    }
}
