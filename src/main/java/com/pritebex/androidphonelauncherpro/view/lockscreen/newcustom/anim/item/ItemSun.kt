/*
 * Draws one sun bitmap for the weather animation, placed on an arc chosen by the hour of the day
 * and slowly spun about its own center. The host calls update() each frame to advance the spin and
 * draw() to paint; after release() frees the bitmap, draw() returns without painting.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.RectF

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather

import java.util.Calendar
import java.util.TimeZone

import kotlin.math.sin

class ItemSun(
    context: Context,
    itemWeather: ItemWeather
) : BaseItemWeather(itemWeather) {
    private var sunBitmap: Bitmap? = null
    private var rotation = 0f
    private val calendar = Calendar.getInstance()
    private val rect = RectF()

    init {
        sunBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.sun)
        update()
        rotation = 0f
        TimeZone.getDefault().let {
            it.rawOffset = itemWeather.timezoneOffset * 1000
            calendar.timeZone = it
        }
    }

    override fun release() {
        sunBitmap?.let {
            it.recycle()
            sunBitmap = null
        }
    }

    override fun draw(canvas: Canvas?) {
        sunBitmap ?: return
        val width = canvas?.width?.toFloat()
        val sun = width?.div(2f)
        sun?.let {
            // A square one canvas width across, centered on the top edge at (width/2, 0), which is
            // also the pivot of the spin applied below.
            rect.set(0f, -width!! / 2f, width, it)
        }
        canvas?.save()
        // Minutes since 06:00, clamped at zero; divided by 4.8 and offset by -75 it gives the arc
        // angle about a pivot width/√2 below the top, e.g. 12:00 gives 360/4.8-75 = 0 degrees and
        // 18:00 gives 75.
        val time = (calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar[Calendar.MINUTE]) - 360
        val timeDegree = if (time < 0) 0 else time
        sun?.let {
            canvas?.rotate(
                ((timeDegree) / 4.8f) - 75f,
                it,
                (width!! / (sin(Math.toRadians(45.0)) * 2.0)).toFloat()
            )
        }
        sun?.let { canvas?.rotate(rotation, it, 0f) }
        canvas?.drawBitmap(sunBitmap!!, null, rect, null)
        canvas?.restore()
    }

    override fun update() {
        rotation += 0.03f
    }
}
