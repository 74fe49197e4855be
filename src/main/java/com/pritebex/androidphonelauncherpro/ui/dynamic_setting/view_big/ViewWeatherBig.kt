/*
 * Renders the current weather into an offscreen bitmap and shows it, with rounded corners through
 * Glide, in one ImageView. The init block sizes that ImageView, and setWeather either hides it for
 * null input or paints day, date, place, description, icon and temperature in white on a black
 * canvas. Positions are set on a 512 by 240 grid and scaled as x * width / 512 and y * height /
 * 240, with one Paint shared by every drawing step.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.view_big

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather

import java.util.Calendar
import java.util.Locale

class ViewWeatherBig(context: ServiceControl) : BaseViewBig(context) {
    val weatherImage: ImageView = ImageView(context)

    init {
        weatherImage.scaleType = ImageView.ScaleType.FIT_CENTER
        val width = OtherUtils.getScreenShortSide(context)
        val radius = (width * 2.6f / 100).toInt()
        // The height keeps the 512:240 ratio over the width less two corner radii. For a 1080
        // short side, radius is 28 and height is (1080 - 56) * 240 / 512 = 480. A width of -1 is
        // MATCH_PARENT.
        addView(weatherImage, -1, ((width - radius * 2) * 240 / 512f).toInt())
    }

    fun setWeather(weather: ItemWeather?) {
        if (weather == null) {
            // Returns before any Glide load, so the view is hidden but keeps whatever image it
            // last had.
            weatherImage.visibility = GONE
            return
        }
        weatherImage.visibility = VISIBLE
        // Corner radius for the Glide transform is 5% of the short side in integer maths, so 1080
        // gives 54. It is separate from the 2.6% radius used for sizing in init.
        val radius = OtherUtils.getScreenShortSide(context) * 5 / 100
        val requestManager: RequestManager = Glide.with(context)
        // The bitmap is never narrower than 1000 px. A 1080 short side gives 864, so 1000 is used,
        // while 1440 gives 1152. Height keeps 512:240, so 1000 wide is 468 high.
        val width: Int =
            Math.max(1000.0, (OtherUtils.getScreenShortSide(context) * 4 / 5).toDouble()).toInt()
        val height = width * 240 / 512
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.color = Color.WHITE
        val current = weather.current
        val currentWeather = current?.weather
        val daily = weather.daily
        val hourly = weather.hourly
        // Needs current data, a non-empty weather list, daily and hourly entries. Without all of
        // them, the bitmap is shown with only its black fill.
        if (current != null && currentWeather != null && currentWeather.size != 0 && daily != null && daily.size != 0 && hourly != null && hourly.size != 0) {
            val calendar = Calendar.getInstance()
            // The text column starts 17/512 in from the left, and fitted boxes end at width minus
            // 325/512 of it, which is 187/512 of the width.
            val namePadding = 17 * width / 512f
            val weatherTypeWidth = 325 * width / 512f
            // Day
            val day: String = OtherUtils.getShortWeekdayName(
                calendar[Calendar.DAY_OF_WEEK],
                context
            )
            // At 1000 x 468 this box is Rect(33, 33, 365, 74). The top comes from integer
            // division, and the bottom is height less 202/240 of it.
            OtherUtils.drawFittedText(
                canvas,
                Paint.Align.LEFT,
                paint,
                Rect(
                    namePadding.toInt(),
                    17 * height / 240,
                    (width - weatherTypeWidth).toInt(),
                    (height - 202 * height / 240f).toInt()
                ),
                day
            )
            // Date, month
            val dateMonth = calendar[Calendar.DAY_OF_MONTH].toString() + ", " +
                    OtherUtils.getMonthFullName(calendar[Calendar.MONTH], context)
            // Calendar fields are passed as Calendar gives them: DAY_OF_WEEK runs 1 to 7 starting
            // on Sunday, and MONTH runs 0 to 11.
            OtherUtils.drawFittedText(
                canvas,
                Paint.Align.LEFT,
                paint,
                Rect(
                    namePadding.toInt(),
                    44 * height / 240,
                    (width - weatherTypeWidth).toInt(),
                    (height - 180 * height / 240f).toInt()
                ),
                dateMonth
            )
            // City name
            var address: String? = weather.name
            // An empty name counts as missing, so the timezone is shown instead. If that is null
            // too, the line is skipped.
            if (address == null || address.length == 0) {
                address = weather.timezone
            }
            if (address != null) {
                // Drawn at baseline 81/240 with no box, so unlike the fitted lines a long name is
                // not shrunk.
                canvas.drawText(address, namePadding, 81 * height / 240f, paint)
            }
            // Weather type
            val weatherType: String? = currentWeather[0].description
            // Only the first entry's description is shown. The non-empty check above keeps index 0
            // in range.
            if (weatherType != null) {
                canvas.drawText(
                    weatherType,
                    namePadding,
                    224 * height / 240f,
                    paint
                )
            }
            // The null source rect scales the whole icon into the target. At 1000 x 468 that spans
            // about 31 to 102 across and 228 to 298 down, roughly 70 px square, with filtering on.
            val weatherIcon = Paint(Paint.FILTER_BITMAP_FLAG)
            // Weather icon
            canvas.drawBitmap(
                UtilsWeather.loadWeatherIcon(
                    context,
                    currentWeather[0]
                ), null, RectF(
                    16 * width / 512f,
                    117 * height / 240f,
                    width - 460 * width / 512f,
                    height - 87 * height / 240f
                ), weatherIcon
            )
            // Temperature
            val temperature: String =
                if (MyShare.isTempValue(context)) Math.round(
                    current.temp
                ).toString() + "°"
                else Math.round(
                    current.temp
                            * 1.8f + 32
                ).toString() + "°"
            // current.temp is rounded as stored when MyShare.isTempValue is true. Otherwise it is
            // converted as Celsius to Fahrenheit, so 20 becomes 68.
            OtherUtils.drawFittedText(
                canvas,
                Paint.Align.LEFT,
                paint,
                Rect(
                    namePadding.toInt(),
                    162 * height / 240,
                    (width - weatherTypeWidth).toInt(),
                    (height - 42 * height / 240f).toInt()
                ),
                temperature
            )
            // max temp, min temp, hour temp
            val columns = arrayOf(
                context.getString(R.string.max_temp).uppercase(Locale.getDefault()),
                context.getString(R.string.min_temp).uppercase(Locale.getDefault()),
                context.getString(R.string.hour).uppercase(Locale.getDefault())
            )
            val columnHeight = height / 24
            val rect = Rect(0, 0, width, columnHeight)
            val firstColumn = columns[0]
            paint.textSize = 100f
            paint.getTextBounds(firstColumn, 0, firstColumn.length, Rect())
            rect.width()
        }
        // The bitmap reaches Glide, drawn or with only its black fill, with its corners rounded
        // by radius.
        val requestBuilder: RequestBuilder<*> = requestManager.load(bitmap)
        val options = RequestOptions().transform(
            RoundedCorners(radius)
        )
        requestBuilder.apply(options).into(weatherImage)
    }
}
