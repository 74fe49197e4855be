/*
 * Draws stored weather data into a bitmap, which an ImageView shows over a centre-cropped
 * background ImageView. A caller sets weatherImage and layoutStyle, then calls
 * refreshWeatherImage. That method checks the anim_weather preference and, when it is off, clears
 * the background and any running animation. It then loads the saved ItemWeather and passes it to
 * one of three drawing methods. Each method paints a new bitmap with the city label, the current
 * conditions, an hourly strip in the two larger layouts and a five-day list in the largest. It
 * also hands the chosen condition to UtilsWeather.applyWeatherBackground, with this view as the
 * callback.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.custom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather

import java.util.Calendar
import java.util.Date

class ViewWeather(context: Context) : RelativeLayout(context), UtilsWeather.NameAnimResult {
    /**
     * Added first in init, so it sits beneath weatherImage, which callers add afterwards. Its
     * image is cleared when the animation preference is off.
     */
    val backgroundView: ImageView
    /**
     * refreshWeatherImage stops this and sets it to null, together with animName, when the
     * animation preference is off. Otherwise the refresh leaves it as it is.
     */
    var currentAnimation: AnimationDrawable? = null
    var idleAnimation: AnimationDrawable? = null
    /**
     * Target of every drawing method. While it is null, each drawing method returns before
     * painting, so it must be set before refreshWeatherImage.
     */
    var weatherImage: ImageView? = null
    /**
     * Read by refreshWeatherImage on each call, so a change takes effect only at the next refresh.
     * The default STYLE_DEFAULT of 0 falls into the else branch, which draws the large layout.
     */
    var layoutStyle: Int = STYLE_DEFAULT
    var pendingRefresh: Boolean = false
    var animName: String? = null

    init {
        backgroundView = ImageView(context)
        backgroundView.scaleType = ImageView.ScaleType.CENTER_CROP
        addView(backgroundView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Clears the animated background only when the preference is false; when it is true, the
     * animation state is kept and only the bitmap is redrawn. The weather data is reread from
     * MyShare on every call, so calling this again also shows newer data.
     */
    fun refreshWeatherImage() {
        val context = context
        val pref = MyShare.getPreferences(context)
        val hasAnim = pref.getBoolean("anim_weather", false)
        if (!hasAnim) {
            if (weatherImage != null)
                weatherImage!!.setBackgroundColor(Color.TRANSPARENT)
            backgroundView.setImageResource(0)
            if (currentAnimation != null) {
                if (currentAnimation!!.isRunning) {
                    if (currentAnimation != null) {
                        currentAnimation!!.stop()
                    }
                }
                currentAnimation = null
                animName = null
            }
        }
        val weatherData = MyShare.getWeatherData(context)
        // 4: small layout, 8: medium layout, anything else: large layout
        when (layoutStyle) {
            4 -> drawWeatherData(weatherData)
            8 -> drawWeatherMediumData(weatherData)
            else -> drawWeatherStyleData(weatherData)
        }

    }

    /**
     * Draws the 512 by 512 small layout. The city goes at the top left and the current temperature
     * at (55, 235), with the icon, description and the day's high and low down the left side.
     */
    private fun drawWeatherData(weatherData: ItemWeather?) {
        if (weatherImage == null) return

        val ctx = context
        // A newly created ARGB_8888 bitmap is fully transparent, so only the drawn items show over
        // the background view.
        val bmp = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // If any part of the data is missing, the still-empty bitmap replaces the previous
        // picture. A refresh without data therefore blanks the widget instead of keeping old
        // weather.
        if (weatherData == null || weatherData.current == null || weatherData.hourly == null || weatherData.daily.isNullOrEmpty()) {
            weatherImage!!.setImageBitmap(bmp)
            return
        }
        // ---------- City ----------
        p.setColor(Color.WHITE)
        p.textSize = 46f
        p.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/IOS_1.otf"))
        val title = weatherData.timezone
        canvas.drawText(title!!, 55f, 90f, p)
        // In seconds, to match the hourly timestamps; later code multiplies those timestamps by
        // 1000 before using them as milliseconds.
        val now = System.currentTimeMillis() / 1000
        var currentTemp = 0.0f
        var hasCurrent = false
        // The first hourly entry whose timestamp is not before now becomes the current conditions.
        // For example, with entries at 13:00 and 14:00 and now at 13:20, the 14:00 entry supplies
        // the icon, description and temperature. The high and low always come from daily[0].
        for (hourly in weatherData.hourly!!) {
            if (hourly.timestamp < now) {
                continue
            }
            UtilsWeather.applyWeatherBackground(ctx, this.backgroundView, hourly.weather!![0], this)
            currentTemp = hourly.temp.toFloat()
            canvas.drawBitmap(
                UtilsWeather.loadWeatherIcon(ctx, hourly.weather!![0]),
                null,
                Rect(55, 290, 110, 345),
                null
            )
            p.textSize = 43f
            val desc = hourly.weather!![0].description
            canvas.drawText(desc!!, 55f, 400f, p)
            val daily = weatherData.daily!![0].temp
            canvas.drawText(
                "H:" + UtilsWeather.formatTemperature(
                    ctx,
                    daily!!.max
                ) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 55f, 460f, p
            )
            hasCurrent = true
            break
        }
        // Fallback for when every hourly entry is already past or the list is empty:
        // current.weather[0] and current.temp are used instead. If that weather list is empty too,
        // the temperature stays 0 and no icon or description is drawn.
        if (!hasCurrent) {
            val w = weatherData.current!!.weather
            if (w != null && w.isNotEmpty()) {
                UtilsWeather.applyWeatherBackground(ctx, this.backgroundView, w[0], this)
                canvas.drawBitmap(UtilsWeather.loadWeatherIcon(ctx, w[0]), null, Rect(55, 290, 110, 345), null)
                p.textSize = 43f
                val desc = w[0].description
                canvas.drawText(desc!!, 55f, 400f, p)
                val daily = weatherData.daily!![0].temp
                canvas.drawText(
                    "H:" + UtilsWeather.formatTemperature(
                        ctx,
                        daily!!.max
                    ) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 55f, 460f, p
                )
                currentTemp = weatherData.current!!.temp.toFloat()
            }
        }
        // Drawn after the loop because the value is only known once the hourly or current source
        // has been chosen. The large size and the second typeface are set just before it.
        p.textSize = 140f
        p.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/IOS_0.ttf"))
        canvas.drawText(UtilsWeather.formatTemperature(ctx, currentTemp), 55f, 235f, p)
        weatherImage!!.setImageBitmap(bmp)
    }

    /**
     * Draws the 1107 by 512 medium layout: the same current block, with icon and texts
     * right-aligned at x 1052, plus a row of hourly slots at y 256.
     */
    private fun drawWeatherMediumData(data: ItemWeather?) {
        if (weatherImage == null) return
        val ctx = context
        val bmp = Bitmap.createBitmap(1107, 512, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        if (data == null || data.current == null || data.hourly == null || data.daily.isNullOrEmpty()) {
            weatherImage!!.setImageBitmap(bmp)
            return
        }

        // ---------- City ----------
        p.setColor(Color.WHITE)
        p.textSize = 46f
        p.setTypeface(Typeface.createFromAsset(ctx.assets, "fonts/IOS_1.otf"))
        val title = data.timezone
        canvas.drawText(title!!, 55f, 90f, p)

        // ---------- Current ----------
        var currentTemp = 0f
        var hasCurrent = false
        val now = Date().time / 1000
        for (hourly in data.hourly!!) {
            if (hourly.timestamp < now) {
                continue
            }
            UtilsWeather.applyWeatherBackground(ctx, backgroundView, hourly.weather!![0], this)
            currentTemp = hourly.temp.toFloat()
            canvas.drawBitmap(
                UtilsWeather.loadWeatherIcon(ctx, hourly.weather!![0]),
                null,
                Rect(970, 60, 1025, 115),
                null
            )
            p.textSize = 43f
            // Right alignment stays set on the paint, so the temperature section resets it to LEFT
            // later.
            p.textAlign = Paint.Align.RIGHT
            val description = hourly.weather!![0].description
            canvas.drawText(description!!, 1052f, 172f, p)
            val daily = data.daily!![0].temp
            canvas.drawText(
                "H:" + UtilsWeather.formatTemperature(
                    ctx,
                    daily!!.max
                ) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 1052f, 232f, p
            )
            hasCurrent = true
            break
        }
        if (!hasCurrent) {
            val weather = data.current!!.weather
            if (weather != null && weather.isNotEmpty()) {
                UtilsWeather.applyWeatherBackground(ctx, backgroundView, weather[0], this)
                canvas.drawBitmap(UtilsWeather.loadWeatherIcon(ctx, weather[0]), null, Rect(970, 60, 1025, 115), null)
                p.textSize = 43f
                p.textAlign = Paint.Align.RIGHT
                val description = weather[0].description
                canvas.drawText(description!!, 1052f, 172f, p)
                val daily = data.daily!![0].temp
                canvas.drawText("H:" + UtilsWeather.formatTemperature(ctx, daily!!.max) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 1052f, 232f, p)
                currentTemp = data.current!!.temp.toFloat()
            }
        }

        // ---------- Hourly forecast + Sunrise/Sunset ----------
        val nowMillis = Date().time
        val cal = Calendar.getInstance()
        var lastIndex = -1
        // Each future hour takes the next slot, at x = index * 181. An hour that starts within
        // 3600 s before sunrise or sunset gets an extra slot after it. That slot shows the event's
        // exact time, the hour's temperature and a sunrise or sunset icon.
        for (hourly in data.hourly!!) {
            // Keeps only hours strictly after now, while the current-conditions loop also keeps an
            // entry at exactly now.
            if (hourly.timestamp * 1000 <= nowMillis) continue

            // ----- Hourly Forecast -----
            var index = lastIndex + 1
            cal.setTimeInMillis(hourly.timestamp * 1000)
            val time = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
            val temp = UtilsWeather.formatTemperature(ctx, hourly.temp)
            val weatherList = hourly.weather
            val icon = UtilsWeather.loadWeatherIcon(ctx, weatherList!![0])
            UtilsWeather.drawWeatherInfo(canvas, p, index * 181, 256, 0, time, temp, icon)

            val diffSunrise = hourly.timestamp - data.current!!.sunrise
            val diffSunset = hourly.timestamp - data.current!!.sunset
            // Example: an hour at 05:00 with sunrise at 05:42 gives diffSunrise -2520, which lies
            // within 0 to -3600. With lastIndex 2, the hour goes in slot 3 (x 543) and the sunrise
            // in slot 4 (x 724). Sunrise is checked first, so an hour that matches both shows only
            // the sunrise.
            if (diffSunrise <= 0 && diffSunrise >= -3600) {
                // ----- Sunrise -----
                index = lastIndex + 2
                cal.setTimeInMillis(data.current!!.sunrise * 1000)
                val timeSunrise = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtils.padTwoDigits(cal.get(Calendar.MINUTE))
                val tempSunrise = UtilsWeather.formatTemperature(ctx, hourly.temp)
                val sunriseIcon = OtherUtils.loadAssetBitmap(ctx, "weather/ic_sunrise.png")
                UtilsWeather.drawWeatherInfo(canvas, p, index * 181, 256, 0, timeSunrise, tempSunrise, sunriseIcon)
            } else if (diffSunset <= 0 && diffSunset >= -3600) {
                // ----- Sunset -----
                index = lastIndex + 2
                cal.setTimeInMillis(data.current!!.sunset * 1000)
                val timeSunset = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtils.padTwoDigits(cal.get(Calendar.MINUTE))
                val tempSunset = UtilsWeather.formatTemperature(ctx, hourly.temp)
                val sunsetIcon = OtherUtils.loadAssetBitmap(ctx, "weather/ic_sunset.png")
                UtilsWeather.drawWeatherInfo(canvas, p, index * 181, 256, 0, timeSunset, tempSunset, sunsetIcon)
            }
            // The loop ends once slot 6, at x 1086, has been filled. Otherwise lastIndex moves to
            // the highest slot used, so the next hour lands after any inserted sunrise or sunset
            // slot.
            if (index == 6) break
            lastIndex = index
        }

        // ---------- Current temperature ----------
        p.textSize = 140f
        // Reset from the RIGHT alignment set in the current block, so that x 55 marks the start of
        // the temperature text.
        p.textAlign = Paint.Align.LEFT
        p.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/IOS_0.ttf"))
        canvas.drawText(UtilsWeather.formatTemperature(ctx, currentTemp), 55f, 235f, p)
        weatherImage!!.setImageBitmap(bmp)
    }

    /**
     * Draws the 1087 by 1140 large layout: the current block, separator lines at y 317 and 620,
     * the hourly strip between them and five daily rows below.
     */
    private fun drawWeatherStyleData(data: ItemWeather?) {
        if (weatherImage == null) return
        val ctx = context
        val bmp = Bitmap.createBitmap(1087, 1140, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)

        // Needs at least seven daily entries, although only indices 0 to 5 are read; with fewer,
        // an empty bitmap is shown.
        if (data == null || data.current == null || data.hourly == null || (data.daily?.size ?: 0) <= 6) {
            weatherImage!!.setImageBitmap(bmp)
            return
        }

        val lineTop = 317
        val lineBottom = lineTop + 303
        val dailyRowHeight = 95
        val dailyDaysToDraw = 5

        // ---------- City ----------
        p.setColor(Color.WHITE)
        p.textSize = 46f
        p.setTypeface(Typeface.createFromAsset(ctx.assets, "fonts/IOS_1.otf"))
        val title = data.timezone
        canvas.drawText(title!!, 55f, 90f, p)

        // ---------- Current ----------
        var currentTemp = 0f
        var hasCurrent = false
        val now = Date().time / 1000
        for (hourly in data.hourly!!) {
            if (hourly.timestamp < now) {
                continue
            }
            UtilsWeather.applyWeatherBackground(ctx, backgroundView, hourly.weather!![0], this)
            currentTemp = hourly.temp.toFloat()
            canvas.drawBitmap(
                UtilsWeather.loadWeatherIcon(ctx, hourly.weather!![0]),
                null,
                Rect(970, 60, 1025, 115),
                null
            )
            p.textSize = 43f
            p.textAlign = Paint.Align.RIGHT
            val description = hourly.weather!![0].description
            canvas.drawText(description!!, 1032f, 172f, p)
            val daily = data.daily!![0].temp
            canvas.drawText(
                "H:" + UtilsWeather.formatTemperature(
                    ctx,
                    daily!!.max
                ) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 1032f, 232f, p
            )
            hasCurrent = true
            break
        }
        if (!hasCurrent) {
            val weather = data.current!!.weather
            if (weather != null && weather.isNotEmpty()) {
                UtilsWeather.applyWeatherBackground(ctx, backgroundView, weather[0], this)
                canvas.drawBitmap(UtilsWeather.loadWeatherIcon(ctx, weather[0]), null, Rect(970, 60, 1025, 115), null)
                p.textSize = 43f
                p.textAlign = Paint.Align.RIGHT
                val description = weather[0].description
                canvas.drawText(description!!, 1032f, 172f, p)
                val daily = data.daily!![0].temp
                currentTemp = data.current!!.temp.toFloat()
                canvas.drawText("H:" + UtilsWeather.formatTemperature(ctx, daily!!.max) + " L:" + UtilsWeather.formatTemperature(ctx, daily.min), 1032f, 232f, p)
            }
        }
        // Translucent white stroke for the two separators. The style is set back to FILL before
        // the hourly text is drawn.
        p.setColor(Color.parseColor("#50ffffff"))
        p.style = Paint.Style.STROKE
        p.strokeJoin = Paint.Join.ROUND
        p.strokeCap = Paint.Cap.ROUND
        p.strokeWidth = 4f

        // đường ngang
        canvas.drawLine(55f, lineTop.toFloat(), 1032f, lineTop.toFloat(), p)
        canvas.drawLine(55f, lineBottom.toFloat(), 1032f, lineBottom.toFloat(), p)

        // ---------- Hourly forecast + Sunrise/Sunset ----------
        p.style = Paint.Style.FILL
        val nowMillis = Date().time
        val cal = Calendar.getInstance()
        var lastIndex = -1
        for (hourly in data.hourly!!) {
            if (hourly.timestamp * 1000 <= nowMillis) continue

            // ----- Hourly Forecast -----
            var index = lastIndex + 1
            cal.setTimeInMillis(hourly.timestamp * 1000)
            val time = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY))
            val temp = UtilsWeather.formatTemperature(ctx, hourly.temp)
            val weatherList = hourly.weather
            val bmp = UtilsWeather.loadWeatherIcon(ctx, weatherList!![0])

            // Uses the same slot scheme as the medium layout, placed at y 322 just under the top
            // separator, with 20 passed as drawWeatherInfo's extra argument.
            UtilsWeather.drawWeatherInfo(canvas, p, index * 181, lineTop + 5, 20, time, temp, bmp)

            val diffSunrise = hourly.timestamp - data.current!!.sunrise
            val diffSunset = hourly.timestamp - data.current!!.sunset
            if (diffSunrise <= 0 && diffSunrise >= -3600) {
                // ----- Sunrise -----
                index = lastIndex + 2
                cal.setTimeInMillis(data.current!!.sunrise * 1000)
                val timeSunrise = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtils.padTwoDigits(cal.get(Calendar.MINUTE))
                val tempSunrise = UtilsWeather.formatTemperature(ctx, hourly.temp)
                val icon = OtherUtils.loadAssetBitmap(ctx, "weather/ic_sunrise.png")
                UtilsWeather.drawWeatherInfo(canvas, p, index * 181, lineTop + 5, 20, timeSunrise, tempSunrise, icon)
            } else if (diffSunset <= 0 && diffSunset >= -3600) {
                // ----- Sunset -----
                index = lastIndex + 2
                cal.setTimeInMillis(data.current!!.sunset * 1000)
                val timeSunset = OtherUtils.padTwoDigits(cal.get(Calendar.HOUR_OF_DAY)) + ":" + OtherUtils.padTwoDigits(cal.get(Calendar.MINUTE))
                val tempSunset = UtilsWeather.formatTemperature(ctx, hourly.temp)
                val icon = OtherUtils.loadAssetBitmap(ctx, "weather/ic_sunset.png")
                UtilsWeather.drawWeatherInfo(canvas, p, index * 181, lineTop + 5, 20, timeSunset, tempSunset, icon)
            }
            // Ends once a slot index of 6 or more has been drawn. For example, an hour in slot 5
            // followed by a sunrise slot at index 6 stops the loop.
            if (index >= 6) break
            lastIndex = index
        }

        // ---------- Daily forecast ----------
        for (i in 1..dailyDaysToDraw) {
            val d = data.daily!![i]
            val y = 702 + (i - 1) * dailyRowHeight
            // Color and text size are reset on every row, because the previous row's humidity text
            // leaves them light blue and 35.
            p.setColor(Color.WHITE)
            p.textAlign = Paint.Align.LEFT
            val cal = Calendar.getInstance()
            cal.setTimeInMillis(d.timestamp * 1000)
            val dayName = OtherUtils.getShortWeekdayName(cal.get(Calendar.DAY_OF_WEEK), ctx)
            p.textSize = 42f
            p.alpha = 255
            canvas.drawText(dayName, 55f, y.toFloat(), p)
            val maxTemp = UtilsWeather.formatTemperature(ctx, d.temp!!.max)
            canvas.drawText(maxTemp, 805f, y.toFloat(), p)
            // The lower alpha dims the minimum next to the maximum; alpha is set back to 255 at
            // the start of the next row.
            p.alpha = 210
            val minTemp = UtilsWeather.formatTemperature(ctx, d.temp!!.min)
            canvas.drawText(minTemp, 962f, y.toFloat(), p)
            val weather = d.weather
            // The icon is a 61 px square, reaching from 53 px above to 8 px below the row's
            // baseline, between the day name and the temperatures.
            canvas.drawBitmap(
                UtilsWeather.loadWeatherIcon(ctx, weather!![0]), null,
                Rect(513, y - 53, 574, y + 8), null
            )
            // The percentage is drawn only when the condition id divided by 100 is not 8. For
            // example, id 500 gives 5 and shows humidity, while id 801 gives 8 and does not.
            if ((d.weather!!.get(0)!!.id!! / 100) != 8) {
                p.setColor(Color.parseColor("#97dcfc"))
                p.textSize = 35f
                val humidity = OtherUtils.padTwoDigits(d.humidity) + "%"
                canvas.drawText(humidity, 610f, (y - 2).toFloat(), p)
            }
        }

        // ---------- Current temperature ----------
        p.setColor(Color.WHITE)
        p.textSize = 140f
        p.textAlign = Paint.Align.LEFT
        p.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/IOS_0.ttf"))
        canvas.drawText(UtilsWeather.formatTemperature(ctx, currentTemp), 55f, 235f, p)
        weatherImage!!.setImageBitmap(bmp)
    }

    /**
     * Returns the background view's View background, which is a separate drawable from the image
     * set through setImageResource.
     */
    val bgDrawable: Drawable
        get() = backgroundView.background

    companion object {
        const val STYLE_DEFAULT: Int = 0
    }

}
