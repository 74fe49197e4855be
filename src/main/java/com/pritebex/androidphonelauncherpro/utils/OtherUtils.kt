/*
 * Builds the launcher's display pieces: localized date and weather lines, relative message times
 * and durations, rounded or circular shapes, gradients, blurred and masked icon bitmaps, and paths
 * to per-app storage folders. Most functions take a Context only to read string resources, display
 * metrics or assets, and return a fresh value without keeping it. The shared state is countryCode,
 * which detectCountryCode fills and then returns on later calls, and two lazily built executors,
 * of which loadAppIconAsync submits work to ioExecutor. Several bitmap helpers first draw content
 * and then keep only a rounded square of it through a Porter-Duff mask. Every subfolder getter
 * builds its path from getAppDataDir and creates the folder on first use.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.animation.LayoutTransition
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.os.Environment
import android.service.notification.StatusBarNotification
import android.telephony.TelephonyManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.AssistiveTouchActivity
import com.pritebex.androidphonelauncherpro.act.ControleCenterActivity
import com.pritebex.androidphonelauncherpro.act.LockScreenActivity
import com.pritebex.androidphonelauncherpro.act.ResourceFactory
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.ItemFolder
import com.pritebex.androidphonelauncherpro.service.ServiceScreen
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.utils.UtilsCalendar
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.Weather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object OtherUtils {

    /**
     * Cached lowercase country code; empty means not yet detected, so detectCountryCode runs its
     * lookups again on the next call.
     */
    var countryCode: String = ""

    /**
     * Kotlin lazy delegate whose initializer is ResourceFactory(1); the object is built on the
     * first read of value, and loadAppIconAsync casts that value to ExecutorService.
     */
    val ioExecutor = lazy(ResourceFactory(1))
    /**
     * Built lazily the same way as ioExecutor, with the argument 2 instead of 1.
     */
    val workerExecutor = lazy(ResourceFactory(2))

    /**
     * Returns today's date in the style chosen by i: 0 to 5 are date layouts, 6 adds today's first
     * calendar event, and 7 to 12 append one weather detail to a weekday-and-day prefix. For the
     * fifth day of the third month, style 1 gives "03/05/" plus the year and style 2 gives
     * "05-03-" plus the year.
     */
    fun formatWeatherDate(i: Int, context: Context): String {
        // Read once for all fields; styles 6 and 10 later overwrite its time with an event start
        // or a sunrise or sunset so the same object yields that hour and minute.
        val instance = Calendar.getInstance()
        when (i) {
            0 -> {
                val builder = StringBuilder()
                // Day names here use the same resource ids as getShortWeekdayName, not those of
                // getWeekdayString; Sunday and any unexpected value take the else branch.
                val dayName = when (instance[Calendar.DAY_OF_WEEK]) {
                    Calendar.MONDAY -> context.getString(2131952254)
                    Calendar.TUESDAY -> context.getString(2131952622)
                    Calendar.WEDNESDAY -> context.getString(2131952681)
                    Calendar.THURSDAY -> context.getString(2131952597)
                    Calendar.FRIDAY -> context.getString(2131952039)
                    Calendar.SATURDAY -> context.getString(2131952495)
                    else -> context.getString(2131952575)
                }
                val dayBuilder = builder.append(dayName).append(", ")
                // Calendar.MONTH is zero-based, so December reaches the else branch; these ids are
                // a separate set from those in getMonthName.
                val monthName = when (instance[Calendar.MONTH]) {
                    Calendar.JANUARY -> context.getString(2131952048)
                    Calendar.FEBRUARY -> context.getString(2131952047)
                    Calendar.MARCH -> context.getString(2131952051)
                    Calendar.APRIL -> context.getString(2131952043)
                    Calendar.MAY -> context.getString(2131952052)
                    Calendar.JUNE -> context.getString(2131952050)
                    Calendar.JULY -> context.getString(2131952049)
                    Calendar.AUGUST -> context.getString(2131952044)
                    Calendar.SEPTEMBER -> context.getString(2131952055)
                    Calendar.OCTOBER -> context.getString(2131952054)
                    Calendar.NOVEMBER -> context.getString(2131952053)
                    else -> context.getString(2131952045)
                }
                // Produces "<day name>, <month name> <day>" with an unpadded day, for example the
                // day name, a comma, the month name and "5".
                return dayBuilder.append(monthName).append(' ').append(instance[Calendar.DAY_OF_MONTH]).toString()
            }

            // MONTH is zero-based, so 1 is added before padding; the year is appended as is.
            1 -> return padTwoDigits(instance[Calendar.MONTH] + 1) + "/" + padTwoDigits(instance[Calendar.DAY_OF_MONTH]) +
                    "/" + instance[Calendar.YEAR]

            // Same fields as style 1 but day first and joined by hyphens.
            2 -> return padTwoDigits(instance[Calendar.DAY_OF_MONTH]) + "-" + padTwoDigits(instance[Calendar.MONTH] + 1) +
                    "-" + instance[Calendar.YEAR]

            // Month name comes from getMonthName; only the day is padded to two digits.
            3 -> return padTwoDigits(instance[Calendar.DAY_OF_MONTH]) + " " +
                    getMonthName(instance[Calendar.MONTH], context) + " " + instance[Calendar.YEAR]

            // Style 1 prefixed by the weekday name from getWeekdayString and a comma.
            4 -> return getWeekdayString(context, instance[Calendar.DAY_OF_WEEK]) + ", " +
                    padTwoDigits(instance[Calendar.MONTH] + 1) + "/" + padTwoDigits(instance[Calendar.DAY_OF_MONTH]) +
                    "/" + instance[Calendar.YEAR]

            // Style 3 prefixed by the weekday name and a comma.
            5 -> return getWeekdayString(context, instance[Calendar.DAY_OF_WEEK]) + ", " +
                    padTwoDigits(instance[Calendar.DAY_OF_MONTH]) + " " +
                    getMonthName(instance[Calendar.MONTH], context) + " " + instance[Calendar.YEAR]

            else -> {
                // Common prefix for styles 6 to 12: weekday name, a comma and the two-digit day,
                // so each later branch only appends its own part.
                val s = getWeekdayString(context, instance[Calendar.DAY_OF_WEEK]) + ", " +
                        padTwoDigits(instance[Calendar.DAY_OF_MONTH]) + " "

                if (i == 6) {
                    // Today's first calendar event
                    val events = UtilsCalendar.loadTodayEvents(context)
                    // Shared start of every style 6 result: the prefix, one label and a space.
                    val eventPrefix = s + context.getString(2131951951) + ' '
                    // With no events today the text ends with a fixed label and no time.
                    if (events.size == 0) {
                        return eventPrefix + context.getString(2131952372)
                    }
                    // Only the first event is shown; the list element is cast because
                    // UtilsCalendar returns it untyped.
                    val event = events[0] as ItemEvent?
                    val eventText: String
                    // All-day events (allDay equal to 1) show a label instead of a start time.
                    if (event != null && event.allDay == 1) {
                        eventText = eventPrefix + context.getString(2131951699)
                    } else {
                        if (event != null) {
                            // When the first element is null, instance still holds the current
                            // time.
                            instance.timeInMillis = event.startDate
                        }
                        // Hour is unpadded and minute padded, so a 9:05 start reads "9:05".
                        eventText = eventPrefix + instance[Calendar.HOUR_OF_DAY] + ':' +
                                padTwoDigits(instance[Calendar.MINUTE])
                    }
                    // The built text is returned only together with a non-null event title; a null
                    // first element yields an empty string.
                    return if (event != null) eventText + ", " + event.title else ""
                }

                // Weather may be null, so every branch below reads it through safe calls and has
                // its own fallback.
                val weather = MyShare.getWeatherData(context)
                when (i) {
                    7 -> {
                        // Style 7 appends an arrow and the place name when it is non-empty; with
                        // no name only the arrow follows the prefix.
                        var result = s + " \u27a4 "
                        val name = weather?.name
                        if (name != null && name.length != 0) {
                            result += name
                        }
                        return result
                    }

                    8 -> {
                        // Style 8 shows a UV level label taken from the first hourly entry only.
                        val result = s + " \u2600\ufe0e "
                        val hourly = weather?.hourly
                        if (hourly != null && hourly.size > 0) {
                            val uvIndex = hourly[0].uvi
                            // Thresholds step at 2.9, 5.9, 7.9 and 10.9, so a UV index of 6.5
                            // picks the third label and 11.0 picks the last.
                            val labelId = if (uvIndex <= 2.9f) 2131952158
                            else if (uvIndex <= 5.9f) 2131952244
                            else if (uvIndex <= 7.9f) 2131952089
                            else if (uvIndex <= 10.9f) 2131952655
                            else 2131952010
                            return result + context.getString(labelId)
                        }
                        // Missing or empty hourly data shows "--" after the symbol.
                        return result + "--"
                    }

                    9 -> {
                        // Style 9 builds a condition label plus the current temperature; with no
                        // current data it shows "--".
                        val current = weather?.current
                        if (current != null) {
                            val weatherList = current.weather
                            // Only the first condition entry's id is used; a null list or null
                            // entry leaves the id null so none of the id groups below match.
                            val weatherId: Int? = if (weatherList != null) weatherList[0]?.id else null
                            // These five ids share one label and skip the icon lookup below.
                            if (weatherId == 612 || weatherId == 613 || weatherId == 615 ||
                                weatherId == 616 || weatherId == 620
                            ) {
                                return s + "  " + context.getString(2131951956) + ' ' +
                                        UtilsWeather.formatTemperature(context, current.temp)
                            }
                            // These five ids share a label that is also the one the icon switch
                            // gives for "50d" and "50n".
                            if (weatherId == 731 || weatherId == 751 || weatherId == 781 ||
                                weatherId == 761 || weatherId == 762
                            ) {
                                return s + "  " + context.getString(2131951958) + ' ' +
                                        UtilsWeather.formatTemperature(context, current.temp)
                            }
                            // For the ids in this group no condition label is added, only the
                            // generic one and the temperature.
                            val thunderstorm = weatherId == 200 || weatherId == 201 || weatherId == 202 ||
                                    weatherId == 230 || weatherId == 231 || weatherId == 232
                            // Every remaining id starts with this label; a second label from the
                            // icon may follow.
                            var result = s + "  " + context.getString(2131951957) + ' '
                            if (!thunderstorm) {
                                // Pick the condition label from the weather icon code
                                val icon = weatherList?.get(0)?.icon
                                // The icon code picks the label; day and night codes of one pair
                                // map to the same id except for "01"/"02", and an unknown or null
                                // icon gives 0.
                                val labelId = when (icon) {
                                    "01d", "02d" -> 2131951960
                                    "01n", "02n" -> 2131951954
                                    "03d", "03n", "04d", "04n" -> 2131951952
                                    "09d", "09n", "10d", "10n" -> 2131951955
                                    "11d", "11n" -> 2131951963
                                    "13d", "13n" -> 2131951959
                                    "50d", "50n" -> 2131951958
                                    else -> 0
                                }
                                // Zero means no matching icon, so nothing extra is inserted before
                                // the temperature.
                                if (labelId != 0) {
                                    result = result + "  " + context.getString(labelId) + ' '
                                }
                            }
                            // Temperature text comes from UtilsWeather.formatTemperature using the
                            // current reading.
                            return result + UtilsWeather.formatTemperature(context, current.temp)
                        }
                        return s + "--"
                    }

                    10 -> {
                        // Style 10 needs today's and tomorrow's entries, so fewer than two daily
                        // entries show "--".
                        val daily = weather?.daily
                        if (daily != null && daily.size > 1) {
                            val currentTimeMillis = System.currentTimeMillis()
                            // Sunrise and sunset are in seconds; multiplying by a Long 1000 gives
                            // milliseconds without leaving Long.
                            val l = 1000L
                            // Before today's sunrise, that sunrise is shown with its own label.
                            if (currentTimeMillis < daily[0].sunrise * l) {
                                instance.timeInMillis = daily[0].sunrise * l
                                return s + "  " + context.getString(2131951961) + " " +
                                        instance[Calendar.HOUR_OF_DAY] + ":" + padTwoDigits(instance[Calendar.MINUTE])
                            }
                            // Otherwise the next upcoming of today's sunset, tomorrow's sunrise
                            // and tomorrow's sunset is chosen, and all three share the second
                            // label; between today's sunset and tomorrow's sunrise, tomorrow's
                            // sunrise is shown.
                            val time: Long = if (currentTimeMillis < daily[0].sunset * l) {
                                daily[0].sunset
                            } else if (currentTimeMillis < daily[1].sunrise * l) {
                                daily[1].sunrise
                            } else {
                                daily[1].sunset
                            }
                            // Converts the chosen seconds to milliseconds so HOUR_OF_DAY and
                            // MINUTE read that moment in local time.
                            instance.timeInMillis = time * l
                            return s + "  " + context.getString(2131951962) + " " +
                                    instance[Calendar.HOUR_OF_DAY] + ":" + padTwoDigits(instance[Calendar.MINUTE])
                        }
                        return s + "--"
                    }

                    11 -> {
                        // Humidity
                        val result = s + "  " + context.getString(2131951953) + ' '
                        val current = weather?.current
                        if (current != null) {
                            // Humidity is appended as a whole value followed by a percent sign.
                            return result + current.humidity + '%'
                        }
                        return result + "--"
                    }

                    12 -> {
                        // Wind
                        val result = s + "  " + context.getString(2131951964) + ' '
                        val current = weather?.current
                        if (current != null) {
                            // Unit preference "wind_speed": 0 means km/h, 1 means m/s, any other
                            // value mph; the factors treat windSpeed as metres per second.
                            val windUnit = MyShare.getPreferences(context).getInt("wind_speed", 0)
                            val windSpeed = when (windUnit) {
                                // For 5 m/s this gives 18 km/h; the mph branch gives round(11.18)
                                // = 11.
                                0 -> Math.round(current.windSpeed * 3.6f)
                                1 -> Math.round(current.windSpeed)
                                else -> Math.round(current.windSpeed * 2.2369363f)
                            }
                            // The unit text uses the same preference value, so the number and
                            // label always agree.
                            val unit = when (windUnit) {
                                0 -> "km/h"
                                1 -> "m/s"
                                else -> "mph"
                            }
                            return result + windSpeed + ' ' + unit
                        }
                        return result + "--"
                    }

                    else -> return s
                }
            }
        }
    }

    /**
     * Maps a Calendar DAY_OF_WEEK value to a name; Sunday and any other value fall to the else
     * branch. The ids match getWeekdayString, which only differs in argument order.
     */
    fun getDayOfWeekName(dayOfWeek: Int, context: Context): String {
        return when (dayOfWeek) {
            Calendar.MONDAY -> context.getString(2131952253)
            Calendar.TUESDAY -> context.getString(2131952621)
            Calendar.WEDNESDAY -> context.getString(2131952680)
            Calendar.THURSDAY -> context.getString(2131952596)
            Calendar.FRIDAY -> context.getString(2131952038)
            Calendar.SATURDAY -> context.getString(2131952494)
            else -> context.getString(2131952573)
        }
    }

    /**
     * Used for the weekday in formatWeatherDate styles 4, 5 and 6 onward; same mapping as
     * getDayOfWeekName.
     */
    fun getWeekdayString(context: Context, dayOfWeek: Int): String {
        return when (dayOfWeek) {
            Calendar.MONDAY -> context.getString(2131952253)
            Calendar.TUESDAY -> context.getString(2131952621)
            Calendar.WEDNESDAY -> context.getString(2131952680)
            Calendar.THURSDAY -> context.getString(2131952596)
            Calendar.FRIDAY -> context.getString(2131952038)
            Calendar.SATURDAY -> context.getString(2131952494)
            else -> context.getString(2131952573)
        }
    }

    /**
     * Shows the notification's large icon at once if it has one, then starts a Glide load of the
     * app icon or a default resource into the same view; that load replaces the first image once
     * it completes. p is the square pixel size requested from Glide.
     */
    fun loadNotificationIcon(sbn: StatusBarNotification, imageView: ImageView, p: Int) {
        val icon = sbn.getNotification().getLargeIcon()
        if (icon != null) {
            val drawable = icon.loadDrawable(imageView.context)
            if (drawable != null) {
                imageView.setImageDrawable(drawable)
            }
        }

        // Null when the package is not found; then the default resource is loaded.
        val app = LoadApps.loadAppByPackage(imageView.context, sbn.getPackageName())
        // Each image is resized to p by p, center-cropped and then cut to a circle.
        val options = RequestOptions().override(p, p).transform(
            CenterCrop(),
            CircleCrop()
        )
        if (app != null && app.iconBitmap != null) {
            // Only exceptions thrown while building the request are caught here; errors Glide
            // reports later during loading are not.
            try {
                Glide.with(imageView)
                    .load(app.iconBitmap).apply(options).into(imageView)
                return
            } catch (e: Exception) {
                // fall back to the default icon below
            }
        }
        // Fallback when the app or its bitmap is missing or the request could not be started.
        Glide.with(imageView)
            .load(2131231190).apply(options).into(imageView)
    }

    @Synchronized
    fun createServiceChannel(screen: ServiceScreen): String {
        synchronized(OtherUtils::class.java) {
            val notificationManager =
                screen.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel id is the localized app name, while the visible channel name is a fixed
            // literal.
            val channelId: String = screen.getString(R.string.app_name)
            val channelName = "iControl"
            val importance = NotificationManager.IMPORTANCE_LOW

            val notificationChannel = NotificationChannel(channelId, channelName, importance)
            notificationChannel.enableLights(true)
            notificationChannel.lightColor = Color.BLUE
            // Registering a channel whose id already exists does not add a second one, so repeated
            // calls leave one channel.
            notificationManager.createNotificationChannel(notificationChannel)

            // Returns the same id so the caller can post the service notification to this channel.
            return screen.getString(R.string.app_name)
        }
    }

    /**
     * Returns an array ordered height then width, both derived from screen width. With widthPixels
     * 1080, size 8 gives [920, 425], size 16 gives [920, 920], and any other size gives [425,
     * 425].
     */
    fun computeIconSize(size: Int, context: Context): IntArray {
        val widthPixels = context.getResources().getDisplayMetrics().widthPixels.toFloat()
        var width = (widthPixels * 39.4f / 100.0f).toInt()

        val height: Int
        if (size == 8) {
            height = (widthPixels * 85.2f / 100.0f).toInt()
        } else {
            if (size == 16) {
                width = (widthPixels * 85.2f / 100.0f).toInt()
            }
            // Width and height are the same
            height = width
        }

        return intArrayOf(height, width)
    }

    /**
     * Looks up the code in order SIM, network, then the default locale, lowercasing it; the first
     * non-empty source wins and is cached.
     */
    fun detectCountryCode(context: Context): String {
        try {
            // Check if country code is already set
            if (!countryCode.isEmpty()) {
                return countryCode
            } else {
                // Get telephony manager
                val telephonyManager =
                    context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

                // Try to get ISO code from SIM card
                val simCountryIso = telephonyManager.simCountryIso
                if (simCountryIso != null) {
                    if (simCountryIso.isNotEmpty()) {
                        countryCode = simCountryIso.lowercase(Locale.getDefault())
                        return countryCode
                    }
                }

                // Try to get ISO code from network
                val networkCountryIso = telephonyManager.networkCountryIso
                if (networkCountryIso != null) {
                    if (networkCountryIso.isNotEmpty()) {
                        countryCode = networkCountryIso.lowercase(Locale.getDefault())
                        return countryCode
                    }
                }

                // Fallback to system locale
                countryCode = Locale.getDefault().country.lowercase(Locale.getDefault())
                return countryCode
            }
        } catch (e: Exception) {
            // Any exception, such as a failed service lookup, returns an empty string without
            // changing the cache.
            return ""
        }
    }

    /**
     * Uses the smaller display dimension, so a 1080 by 2400 screen gives 1080 in either
     * orientation.
     */
    fun getScreenShortSide(context: Context): Int {
        val widthPixels = context.getResources().getDisplayMetrics().widthPixels
        val heightPixels = context.getResources().getDisplayMetrics().heightPixels
        return minOf(widthPixels, heightPixels)
    }

    /**
     * Returns the short side, not the current width: in landscape it is the screen height.
     */
    fun getScreenWidth(context: Context) = getScreenShortSide(context)

    /**
     * Writes a JPEG at quality 90 to path, overwriting an existing file; every failure is
     * swallowed, so the caller gets no signal of success.
     */
    fun saveBitmapJpeg(path: String, bitmap: Bitmap) {
        try {
            val fos = FileOutputStream(path)
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
            } finally {
                try {
                    // Closed in finally so the stream is released even when compress throws.
                    fos.close()
                } catch (e: IOException) {
                }
            }
        } catch (e: Throwable) {
        }
    }

    /**
     * Converts a drawable to a bitmap: null loads a default resource, a BitmapDrawable returns its
     * own bitmap, and anything else is drawn into a new ARGB_8888 bitmap of its intrinsic size.
     */
    fun drawableToBitmap(context: Context, drawable: Drawable?): Bitmap {
        if (drawable == null) {
            val opts = BitmapFactory.Options()
            // Sample size 4 divides each side by four, so a 400 by 400 resource decodes at 100 by
            // 100.
            opts.inSampleSize = 4
            opts.inDither = false // Disable Dithering mode
            opts.inPurgeable = true // Tell to gc that whether it needs free memory, the Bitmap can be cleared
            return BitmapFactory.decodeResource(context.getResources(), 2131231254, opts)
        }
        if (drawable is BitmapDrawable) {
            if (drawable.bitmap != null) {
                // The drawable's own bitmap object is returned, so the caller shares it with the
                // drawable.
                return drawable.bitmap
            }
        }

        val bitmap: Bitmap
        // Drawables without an intrinsic size, such as plain colors, are drawn into a 1 by 1
        // bitmap.
        if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
            bitmap = Bitmap.createBitmap(
                1,
                1,
                Bitmap.Config.ARGB_8888
            ) // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(
                drawable.intrinsicWidth,
                drawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
        }

        val canvas = Canvas(bitmap)
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    /**
     * Paints the whole canvas with one to three colors; -1 in middleColor or endColor marks that
     * slot as absent, and because opaque white is also -1, white in those slots counts as absent.
     */
    fun drawGradientBackground(
        canvas: Canvas,
        phoneWidth: Int,
        phoneHeight: Int,
        startColor: Int,
        middleColor: Int,
        endColor: Int,
        paint: Paint
    ) {
        // With both optional colors absent the canvas is filled with startColor alone.
        if (middleColor == -1 && endColor == -1) {
            canvas.drawColor(startColor)
        } else {
            // Create colors array (handle no middle color case)
            val colors = if (middleColor == -1) intArrayOf(startColor,
                endColor) else intArrayOf(startColor, middleColor, endColor)

            // Create linear gradient
            val gradient = LinearGradient(
                0f, 0f, phoneWidth.toFloat(), phoneHeight.toFloat(),
                colors, null, Shader.TileMode.MIRROR
            )

            // Gradient runs diagonally from the top-left corner to (phoneWidth, phoneHeight),
            // mirrored beyond that point.
            paint.shader = gradient
            canvas.drawPaint(paint)
            // The shader is cleared so the caller's paint is left without it.
            paint.shader = null
        }
    }

    /**
     * True when alpha is below 200, except that opaque white always returns false; alpha 128
     * returns true and alpha 200 returns false.
     */
    fun isTransparentColor(color: Int): Boolean {
        // White is never treated as transparent
        if (color == Color.WHITE) return false

        // Check alpha channel
        val alpha = Color.alpha(color)
        return alpha < 200
    }

    /**
     * Renders a card view into a bitmap sized from its layout params, so those must hold positive
     * pixel sizes rather than match_parent or wrap_content, which are negative.
     */
    fun captureViewBitmap(view: CardView): Bitmap {
        // Create empty bitmap with view dimensions
        val bitmap = Bitmap.createBitmap(
            view.layoutParams.width,
            view.layoutParams.height,
            Bitmap.Config.ARGB_8888
        )
        // The canvas draws into the new bitmap, so the view's draw call below fills it.
        val canvas = Canvas(bitmap)

        // Layout the view with the given dimensions
        view.layout(view.left, view.top, view.right, view.bottom)

        // Draw the view onto the canvas
        view.draw(canvas)

        // The view is laid out at its current bounds before drawing; the result has the view's
        // look at that moment.
        return bitmap
    }

    fun createScaledRoundRect(
        scale: Float,
        color: Int
    ): GradientDrawable {
        // Corner radius is scale times 42/180, so a scale of 180 gives a 42-pixel radius.
        val circle = GradientDrawable()
        circle.setShape(GradientDrawable.RECTANGLE)
        circle.cornerRadius = scale * 42.0f / 180.0f
        circle.setColor(color)
        return circle
    }

    /**
     * Box-blurs the bitmap in place with a 51-pixel window (25 on each side), first along rows
     * into red, green and blue arrays and then along columns into the result. Edges repeat their
     * border pixel, alpha is forced to opaque, and the bitmap must be mutable for setPixels.
     */
    fun blurBitmap(bitmap: Bitmap) {
        val width = bitmap.width
        val height = bitmap.height

        // Create arrays for pixel processing
        val pixels = IntArray(width * height)
        // Reads all pixels row by row, so index y times width plus x addresses pixel (x, y).
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)

        // Create arrays for blur processing
        val red = IntArray(pixels.size)
        // Per-channel results of the horizontal pass, read by the vertical pass.
        val green = IntArray(pixels.size)
        val blue = IntArray(pixels.size)
        // Final pixels are written here rather than into pixels, so the vertical pass never reads
        // values it has already changed.
        val blurredPixels = IntArray(pixels.size)

        // Create temp array for processing
        val temp = IntArray(width.coerceAtLeast(height))

        // Pre-calculate divide array (sums of 51 samples)
        val divide = IntArray(13056)
        for (i in divide.indices) {
            divide[i] = i / 51
        }

        var pixelIndex = 0
        var rowIndex = 0

        // Horizontal blur pass
        for (y in 0 until height) {
            var redSum = 0
            var greenSum = 0
            var blueSum = 0

            // Initial window for x = 0 with clamped indices, so the leftmost pixel is counted 26
            // times.
            for (x in -25..25) {
                val index = pixels[rowIndex + x.coerceIn(0, width - 1)]
                redSum += (index shr 16) and 0xff
                greenSum += (index shr 8) and 0xff
                blueSum += index and 0xff
            }

            for (x in 0 until width) {
                // Each output is the average of the current window before it slides.
                red[pixelIndex] = divide[redSum]
                green[pixelIndex] = divide[greenSum]
                blue[pixelIndex] = divide[blueSum]

                // Slides the window one step right: add the pixel 26 ahead and drop the one 25
                // behind, clamped to the row, so each step costs constant time.
                val nextIndex = pixels[rowIndex + (x + 26).coerceAtMost(width - 1)]
                val prevIndex = pixels[rowIndex + (x - 25).coerceAtLeast(0)]

                redSum += ((nextIndex shr 16) and 0xff) - ((prevIndex shr 16) and 0xff)
                greenSum += ((nextIndex shr 8) and 0xff) - ((prevIndex shr 8) and 0xff)
                blueSum += (nextIndex and 0xff) - (prevIndex and 0xff)

                pixelIndex++
            }
            // Moves the row start to the next row; pixelIndex already advanced by width in the
            // loop.
            rowIndex += width
        }

        // Vertical blur pass
        for (x in 0 until width) {
            var redSum = 0
            var greenSum = 0
            var blueSum = 0

            // Vertical sums start from the horizontal results with the same top-edge clamping.
            for (y in -25..25) {
                val index = (x + width * y.coerceIn(0, height - 1))
                redSum += red[index]
                greenSum += green[index]
                blueSum += blue[index]
            }

            var currentIndex = x
            for (y in 0 until height) {
                // Alpha is set to 0xff, so source transparency is discarded.
                blurredPixels[currentIndex] = (0xff000000.toInt() or (divide[redSum] shl 16) or
                        (divide[greenSum] shl 8) or divide[blueSum])

                // Same sliding rule as the horizontal pass, stepping by width to move down one
                // row.
                val nextIndex = (x + width * (y + 26).coerceAtMost(height - 1))
                val prevIndex = (x + width * (y - 25).coerceAtLeast(0))

                redSum += red[nextIndex] - red[prevIndex]
                greenSum += green[nextIndex] - green[prevIndex]
                blueSum += blue[nextIndex] - blue[prevIndex]

                // Advances to the same column in the next row.
                currentIndex += width
            }
        }

        // Writes the blurred pixels back; this throws if the bitmap is immutable.
        bitmap.setPixels(blurredPixels, 0, width, 0, 0, width, height)
    }

    // Rounded-rect GradientDrawable with the given radius
    fun createRoundedRectDrawable(radius: Float, color: Int): GradientDrawable {
        // Rectangle with one uniform corner radius in pixels and a solid fill.
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = radius
            setColor(color)
        }
    }

    /**
     * Same result as createRoundedRectDrawable.
     */
    fun createBackgroundDrawable(radius: Float, color: Int) = createRoundedRectDrawable(radius, color)

    @JvmStatic
    fun createCornerDrawable(s: Float, color: Int): GradientDrawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            cornerRadius = s
            setColor(color)
        }
    }

    fun createScreenRadiusDrawable(color: Int, context: Context): GradientDrawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            // Radius is 6/80 of the screen width, so a 1080-pixel-wide screen gives 81.
            cornerRadius = context.getResources().getDisplayMetrics().widthPixels * 6.0f / 80.0f
            setColor(color)
        }
    }

    fun createSmallCornerDrawable(color: Int, context: Context): GradientDrawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.RECTANGLE
            // Radius is 5.1/80 of the screen width, so a 1080-pixel-wide screen gives 68.85.
            cornerRadius = context.getResources().getDisplayMetrics().widthPixels * 5.1f / 80.0f
            setColor(color)
        }
    }

    fun createTopRoundedDrawable(color: Int, radius: Int): GradientDrawable {
        // Scales the given radius by 42/120, so 120 becomes 42.
        val radiusDp = radius * 42.0f / 120.0f

        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // cornerRadii holds x/y pairs in order top-left, top-right, bottom-right, bottom-left;
            // only the top pair is rounded.
            cornerRadii = floatArrayOf(
                radiusDp, radiusDp,  // top-left
                radiusDp, radiusDp,  // top-right
                0f, 0f,                // bottom-right (no radius)
                0f, 0f                 // bottom-left (no radius)
            )
            setColor(color)
        }
    }

    fun createCircleDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.OVAL
            // Intrinsic size of 150 pixels, used when the drawable is not given explicit bounds.
            this.setSize(150, 150)
            setColor(color)
        }
    }

    fun createLargeCircleDrawable(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            this.shape = GradientDrawable.OVAL
            // Same as createCircleDrawable but with a 256-pixel intrinsic size.
            this.setSize(256, 256)
            setColor(color)
        }
    }

    /**
     * Builds a gradient from the listed colors; one color gives a plain filled rectangle, radial
     * gives a radial oval, and otherwise orientation 0 to 6 picks a direction with any other value
     * meaning top-left to bottom-right.
     */
    fun createColorGradient(orientation: Int, arrayList: ArrayList<Int>, radial: Boolean): GradientDrawable {
        val size = arrayList.size
        // Copies the list into an IntArray because GradientDrawable needs a primitive array.
        val colors = IntArray(size)
        for (index in 0 until arrayList.size) {
            colors[index] = arrayList[index]
        }
        val drawable = GradientDrawable()
        // A single color cannot form a gradient, so the fill is solid.
        if (size == 1) {
            drawable.shape = GradientDrawable.RECTANGLE
            drawable.setColor(colors[0])
            return drawable
        }
        if (radial) {
            drawable.shape = GradientDrawable.OVAL
            // Radial mode ignores the orientation argument.
            drawable.gradientType = GradientDrawable.RADIAL_GRADIENT
        } else {
            drawable.shape = GradientDrawable.RECTANGLE
            // Orientation 2, for example, runs from right to left.
            drawable.orientation = when (orientation) {
                0 -> GradientDrawable.Orientation.TOP_BOTTOM
                1 -> GradientDrawable.Orientation.TR_BL
                2 -> GradientDrawable.Orientation.RIGHT_LEFT
                3 -> GradientDrawable.Orientation.BR_TL
                4 -> GradientDrawable.Orientation.BOTTOM_TOP
                5 -> GradientDrawable.Orientation.BL_TR
                6 -> GradientDrawable.Orientation.LEFT_RIGHT
                else -> GradientDrawable.Orientation.TL_BR
            }
        }
        // Colors are set last so they apply in either mode.
        drawable.setColors(colors)
        return drawable
    }

    /**
     * Draws a square calendar icon of side i: white background, today's day number large near the
     * bottom and the short weekday name in red near the top, then trimmed to a rounded square. At
     * i = 180 the corner radius is 42, the number is 108 pixels high with its baseline at 151.2,
     * and the weekday is 32 pixels high at 46.8.
     */
    fun createCalendarIconBitmap(i: Int, context: Context): Bitmap {
        val calendar = Calendar.getInstance()
        val dayOfWeekName = getShortWeekdayName(calendar[Calendar.DAY_OF_WEEK], context)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK

        // Mask bitmap: an opaque black rounded square, transparent outside the corners.
        val maskBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888)
        Canvas(maskBitmap).drawRoundRect(
            RectF(
                0f, 0f,
                i.toFloat(), i.toFloat()
            ),
            i.toFloat() * 42.0f / 180.0f,
            i.toFloat() * 42.0f / 180.0f,
            paint
        )

        val finalBitmap = Bitmap.createBitmap(i, i, Bitmap.Config.ARGB_8888)
        paint.textAlign = Paint.Align.CENTER

        val canvas = Canvas(finalBitmap)
        // The icon is opaque white before text is drawn, so only the mask later removes the
        // corners.
        canvas.drawColor(Color.WHITE)
        paint.textSize = i.toFloat() * 108.0f / 180.0f

        try {
            // A missing or unreadable font asset leaves the current typeface in use.
            paint.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IOS_0.ttf")
        } catch (e: Exception) {
        }

        // Centered horizontally because textAlign is CENTER; the baseline sits at 84 percent of
        // the height.
        canvas.drawText("" + calendar[Calendar.DAY_OF_MONTH], (i / 2).toFloat(), i.toFloat() * 8.4f / 10.0f,
            paint)

        paint.color = Color.parseColor("#ea4e44")
        paint.textSize = i.toFloat() * 32.0f / 180.0f

        try {
            // Same fallback as above if this font cannot be loaded.
            paint.typeface = Typeface.createFromAsset(context.getAssets(), "fonts/IOS_1.otf")
        } catch (e: Exception) {
        }

        canvas.drawText(
            dayOfWeekName,
            (i / 2).toFloat(),
            i.toFloat() * 2.6f / 10.0f,
            paint
        )

        // Full alpha so the mask's own alpha alone decides what is kept.
        paint.setAlpha(255)
        // DST_IN keeps the icon only where the mask is opaque, cutting away the corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint)
        return finalBitmap
    }

    /**
     * Describes how long ago timestamp was: under one minute a fixed label; under nine hours a
     * minutes or hours count; otherwise today, yesterday, a weekday within seven days, or a full
     * date, each followed by the message's HH:mm. Timestamps in the future fall into the first
     * case.
     */
    fun formatRelativeTime(context: Context, timestamp: Long): String {
        val message = StringBuilder()

        // Under one minute returns early, with no time appended.
        if ((System.currentTimeMillis() - timestamp) < 60 * 1000) {
            return context.getString(2131952396)
        }

        // The first two tiers return early and never reach the HH:mm suffix at the end.
        if ((System.currentTimeMillis() - timestamp) < 9 * 60 * 60 * 1000) {
            val currentTimeCalendar = Calendar.getInstance()
            val currentHour = currentTimeCalendar[Calendar.HOUR_OF_DAY]
            val currentMinute = currentTimeCalendar[Calendar.MINUTE]

            currentTimeCalendar.setTimeInMillis(timestamp)
            val messageHour = currentTimeCalendar[Calendar.HOUR_OF_DAY]
            val messageMinute = currentTimeCalendar[Calendar.MINUTE]

            // Within the same clock hour only minutes are shown, for example 10:45 and 10:15 give
            // "30min".
            if (currentHour == messageHour) {
                return "" + (currentMinute - messageMinute) + "min " + context.getString(2131951693)
            }
            // Adding 24 before the modulo handles crossing midnight: now at 1 o'clock and the
            // message at 22 gives 3h; 13:20 and 10:05 give 3h.
            return "" + ((currentHour - messageHour + 24) % 24) + "h " + context.getString(2131951693)
        }

        val todayCalendar = Calendar.getInstance()
        val dayOfYear = todayCalendar[Calendar.DAY_OF_YEAR]

        val messageCalendar = Calendar.getInstance()
        messageCalendar.setTimeInMillis(timestamp)
        val messageDayOfYear = messageCalendar[Calendar.DAY_OF_YEAR]

        // Year difference decides how daysAgo is computed.
        val yearDiff = todayCalendar[Calendar.YEAR] - messageCalendar[Calendar.YEAR]
        if (messageDayOfYear == dayOfYear && yearDiff == 0) {
            message.append(context.getString(2131952614))
        } else {
            val daysAgo = when (yearDiff) {
                0 -> dayOfYear - messageDayOfYear
                // Across one year boundary the message year's length is added: a message on day
                // 364 of a 365-day year seen on day 2 gives 2 - 364 + 365 = 3.
                1 -> dayOfYear - messageDayOfYear + messageCalendar.getActualMaximum(Calendar.DAY_OF_YEAR)
                else -> Int.MAX_VALUE
            }

            // 1 gives a fixed label, 2 to 7 the weekday name, anything larger including two or
            // more years the full date.
            if (daysAgo == 1) {
                message.append(context.getString(2131952699))
            } else if (daysAgo <= 7) {
                when (messageCalendar[Calendar.DAY_OF_WEEK]) {
                    // Weekday names here use the same ids as getWeekdayString.
                    Calendar.MONDAY -> message.append(context.getString(2131952253))
                    Calendar.TUESDAY -> message.append(context.getString(2131952621))
                    Calendar.WEDNESDAY -> message.append(context.getString(2131952680))
                    Calendar.THURSDAY -> message.append(context.getString(2131952596))
                    Calendar.FRIDAY -> message.append(context.getString(2131952038))
                    Calendar.SATURDAY -> message.append(context.getString(2131952494))
                    else -> message.append(context.getString(2131952573))
                }
            } else {
                val date = StringBuilder()
                val messageTime = Calendar.getInstance()
                messageTime.setTimeInMillis(timestamp)

                when (messageTime[Calendar.DAY_OF_WEEK]) {
                    // The full date uses the same day and month ids as formatWeatherDate style 0.
                    Calendar.MONDAY -> date.append(context.getString(2131952254))
                    Calendar.TUESDAY -> date.append(context.getString(2131952622))
                    Calendar.WEDNESDAY -> date.append(context.getString(2131952681))
                    Calendar.THURSDAY -> date.append(context.getString(2131952597))
                    Calendar.FRIDAY -> date.append(context.getString(2131952039))
                    Calendar.SATURDAY -> date.append(context.getString(2131952495))
                    else -> date.append(context.getString(2131952575))
                }

                // Day of month is unpadded, giving "<day name>, 7 <month name>".
                date.append(", ")
                    .append(messageTime[Calendar.DAY_OF_MONTH])
                    .append(" ")

                when (messageTime[Calendar.MONTH]) {
                    Calendar.JANUARY -> date.append(context.getString(2131952048))
                    Calendar.FEBRUARY -> date.append(context.getString(2131952047))
                    Calendar.MARCH -> date.append(context.getString(2131952051))
                    Calendar.APRIL -> date.append(context.getString(2131952043))
                    Calendar.MAY -> date.append(context.getString(2131952052))
                    Calendar.JUNE -> date.append(context.getString(2131952050))
                    Calendar.JULY -> date.append(context.getString(2131952049))
                    Calendar.AUGUST -> date.append(context.getString(2131952044))
                    Calendar.SEPTEMBER -> date.append(context.getString(2131952055))
                    Calendar.OCTOBER -> date.append(context.getString(2131952054))
                    Calendar.NOVEMBER -> date.append(context.getString(2131952053))
                    else -> date.append(context.getString(2131952045))
                }

                message.append(date.toString())
            }
        }

        // Every remaining branch ends with a space and the message time, hour and minute each
        // padded to two digits, such as 09:05.
        message.append(" ")

        val hours = messageCalendar[Calendar.HOUR_OF_DAY]
        val minutes = messageCalendar[Calendar.MINUTE]

        if (hours < 10) {
            message.append("0")
        }
        message.append(hours).append(":")

        if (minutes < 10) {
            message.append("0")
        }
        message.append(minutes)

        return message.toString()
    }

    fun formatMonthDayYear(context: Context, timestamp: Long): String {
        val calendar = Calendar.getInstance()
        // Produces "<month name> <day>, <year>" in the default time zone, with the name from
        // getMonthFullName.
        calendar.setTimeInMillis(timestamp)
        return (getMonthFullName(calendar[Calendar.MONTH],
            context) + " " + calendar[Calendar.DAY_OF_MONTH] + ", " + calendar[Calendar.YEAR])
    }

    /**
     * Formats milliseconds as minutes and seconds; fractions of a second are dropped and minutes
     * are not capped, so 125400 gives "2:05" and 3725000 gives "62:05". includeSign only adds a
     * leading minus.
     */
    fun formatDurationMmSs(durationMs: Long, includeSign: Boolean): String {
        val totalSeconds = durationMs / 1000L
        val stringBuilder = StringBuilder()
        if (includeSign) {
            stringBuilder.append("-")
        }
        stringBuilder.append(totalSeconds / 60L).append(":")
        // Seconds are padded to two digits; minutes are not.
        if (totalSeconds % 60L < 10L) {
            stringBuilder.append("0")
        }
        stringBuilder.append(totalSeconds % 60)
        return stringBuilder.toString()
    }

    fun loadFolderIcon(imageView: ImageView, itemFolder: ItemFolder) {
        // Builds the folder preview on an IO coroutine so icon loading and drawing stay off the
        // main thread.
        CoroutineScope(Dispatchers.IO).launch {
            // A folder preview shows at most four app icons
            val shownIconCount = minOf(itemFolder.items.size, 4)
            val apps = ArrayList<ItemApplication>()
            for (index in 0 until shownIconCount) {
                // Null slots among the first four are skipped and not replaced by later items, so
                // fewer than four icons can appear.
                itemFolder.items[index]?.let { apps.add(it) }
            }
            // With no app found the view keeps its current image.
            if (apps.isEmpty()) {
                return@launch
            }
            val folderBitmap = createAppIconGrid(imageView.context, *apps.toTypedArray())
            // The bitmap is set through post because views must only be touched on the main
            // thread.
            imageView.post { imageView.setImageBitmap(folderBitmap) }
        }
    }

    /**
     * Draws up to four icons into a 300 by 300 bitmap as a 2 by 2 grid of 120-pixel tiles; at
     * least one application is required since the first is read without a check.
     */
    fun createAppIconGrid(context: Context, vararg applications: ItemApplication): Bitmap {
        val width = 300
        val height = 300

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // White paint draws each tile's rounded shape, which then serves as the clip for its icon.
        paint.setColor(Color.WHITE)

        // Tiles sit at offsets 15 and 165, leaving 15 pixels at the outer edges and 30 between
        // tiles, filled top-left, top-right, bottom-left, then bottom-right.
        drawAppIcon(context, 15, 15, applications[0], canvas, paint)

        if (applications.size > 1) drawAppIcon(context, 165, 15, applications[1], canvas, paint)
        if (applications.size > 2) drawAppIcon(context, 15, 165, applications[2], canvas, paint)
        if (applications.size > 3) drawAppIcon(context, 165, 165, applications[3], canvas, paint)

        return bitmap
    }

    fun drawAppIcon(
        context: Context,
        x: Int,
        y: Int,
        application: ItemApplication,
        canvas: Canvas,
        paint: Paint
    ) {
        // A 120 by 120 tile at (x, y) on the shared canvas.
        val iconBounds = RectF(
            x.toFloat(), y.toFloat(),
            (x + 120).toFloat(), (y + 120).toFloat()
        )
        // The rounded tile is drawn first so SRC_IN below keeps the icon only inside it.
        canvas.drawRoundRect(iconBounds, 28f, 28f, paint)

        // SRC_IN draws the icon only where the tile already has pixels, giving the icon rounded
        // corners.
        paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))

        val appIconChange = application.appIconChange

        // A zero imageResource or appIconChange of 1 or 2 uses the application's own loaded icon;
        // otherwise the stored drawable resource is drawn.
        if ((application.imageResource == 0) || appIconChange == 1 || appIconChange == 2) {
            val iconBitmap = application.loadIcon(context)
            // A null icon leaves the white tile showing.
            if (iconBitmap != null) {
                canvas.drawBitmap(iconBitmap, null, iconBounds, paint)
            }
        } else {
            run {
                // Draw the custom icon resource into the icon bounds
                val iconDrawable: Drawable? = context.getDrawable(application.imageResource)
                if (iconDrawable != null) {
                    // Any drawable type is turned into a bitmap first so it can be scaled into the
                    // tile bounds.
                    canvas.drawBitmap(drawableToBitmap(context, iconDrawable), null, iconBounds, paint)
                }
            }
        }
        // Resetting the mode is needed because the next tile's rounded rect would draw nothing
        // over transparent pixels under SRC_IN.
        paint.setXfermode(null)
    }

    fun getWallpaperDir(context: Context): String {
        // Subfolder of the app data directory, created on first use; a failed mkdirs is ignored
        // and the path is still returned.
        val directoryPath = getAppDataDir(context) + "/wallpaper"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getAnimDir(context: Context): String {
        // Same pattern as getWallpaperDir with the "anim" folder.
        val directoryPath = getAppDataDir(context) + "/anim"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getLockWallpaperDir(context: LockScreenActivity): String {
        // Same pattern with "wallpaperLock"; the activity is used only as a Context.
        val directoryPath = getAppDataDir(context) + "/wallpaperLock"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getControlWallpaperDir(context: ControleCenterActivity): String {
        // Same pattern with "wallpaperControl"; the activity is used only as a Context.
        val directoryPath = getAppDataDir(context) + "/wallpaperControl"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getBackgroundDir(context: AppCompatActivity): String {
        // Same pattern with "Background"; the activity is used only as a Context.
        val directoryPath = getAppDataDir(context) + "/Background"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getPhotoDir(context: AppCompatActivity): String {
        // Same pattern with "photo"; the activity is used only as a Context.
        val directoryPath = getAppDataDir(context) + "/photo"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getAppDataDir(context: Context): String {
        val appDataPath: String
        // From Android Q, paths come from getExternalFilesDir, which points at the app's own
        // "files" folder inside its Android/data directory; earlier versions build the
        // Android/data path by hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Scoped storage - use app's private external files directory
            val externalFilesDir = context.getExternalFilesDir(null)
            // When external files are unavailable, a fixed path without the trailing "files"
            // folder is used, so it differs from the normal result.
            appDataPath = externalFilesDir?.getAbsolutePath()
                ?: ("/storage/emulated/0/Android/data/" + context.packageName)
        } else {
            // Before Q the path is the external storage root plus Android/data and the package
            // name.
            appDataPath = Environment.getExternalStorageDirectory().toString() +
                    "/Android/data/" + context.packageName
        }
        return appDataPath
    }

    fun getAssistiveIconDir(context: Context): String {
        // Same pattern as getWallpaperDir with the "iconAssis" folder.
        val directoryPath = getAppDataDir(context) + "/iconAssis"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    fun getIconDir(context: Context): String {
        // Same pattern as getWallpaperDir with the "icon" folder.
        val directoryPath = getAppDataDir(context) + "/icon"
        val directory = File(directoryPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directoryPath
    }

    /**
     * Writes a PNG to path and reports success; PNG is lossless, so the quality argument has no
     * effect.
     */
    fun saveBitmapPng(path: String, bitmap: Bitmap): Boolean {
        try {
            val fos = FileOutputStream(path)
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
                // The finally block still runs after this return, and a return false there takes
                // precedence over it.
                return true
            } catch (e: Exception) {
                return false
            } finally {
                try {
                    fos.close()
                } catch (e: IOException) {
                    // A failed close turns the result into false even after a successful compress.
                    return false
                }
            }
        } catch (e: Throwable) {
            // Failures to open the file, including a missing folder, return false.
            return false
        }
    }

    fun loadAppIconAsync(imageView: ImageView, application: ItemApplication, tb_Action: Int) {
        // The background is cleared at once on the calling thread, before the task runs.
        imageView.setBackgroundColor(Color.TRANSPARENT)

        // load icon on worker thread
        (ioExecutor.value as ExecutorService).submit(
            androidx.activity.g_2(application, imageView, tb_Action, 5)
        )
    }

    fun runInThread(str: String, str2: String) {
        // Each call starts a new thread for the task rather than using the shared executors.
        Thread(androidx.constraintlayout.motion.widget.BackgroundTask(12, str, str2)).start()
    }

    fun padTwoDigits(value: Int): String {
        // Values 0 to 9 get a leading zero, so 7 gives "07" and 12 gives "12".
        if (value < 10) {
            return "0" + value
        } else {
            return "" + value
        }
    }

    fun getMonthName(month: Int, context: Context): String {
        // Month is zero-based like Calendar.MONTH; 11 and any out-of-range value take the else
        // branch.
        when (month) {
            0 -> return context.getString(2131952123)
            1 -> return context.getString(2131952024)
            2 -> return context.getString(2131952180)
            3 -> return context.getString(2131951733)
            4 -> return context.getString(2131952203)
            5 -> return context.getString(2131952125)
            6 -> return context.getString(2131952124)
            7 -> return context.getString(2131951741)
            8 -> return context.getString(2131952520)
            9 -> return context.getString(2131952397)
            10 -> return context.getString(2131952395)
            else -> return context.getString(2131951915)
        }
    }

    fun getMonthFullName(month: Int, context: Context): String {
        // Uses exactly the same ids as getMonthName, so both return the same text.
        when (month) {
            0 -> return context.getString(2131952123)
            1 -> return context.getString(2131952024)
            2 -> return context.getString(2131952180)
            3 -> return context.getString(2131951733)
            4 -> return context.getString(2131952203)
            5 -> return context.getString(2131952125)
            6 -> return context.getString(2131952124)
            7 -> return context.getString(2131951741)
            8 -> return context.getString(2131952520)
            9 -> return context.getString(2131952397)
            10 -> return context.getString(2131952395)
            else -> return context.getString(2131951915)
        }
    }

    fun createAccelerateFadeTransition(): LayoutTransition {
        // Fade-out for disappearing children: alpha 1 to 0 over 300 ms, starting slowly and
        // speeding up.
        val alphaOut = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        alphaOut.setDuration(300)
        alphaOut.setInterpolator(AccelerateInterpolator())

        // Fade-in for appearing children with the same duration and easing.
        val alphaIn = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        alphaIn.setDuration(300)
        alphaIn.setInterpolator(AccelerateInterpolator())

        val transition = LayoutTransition()
        // Only appearing and disappearing animators are replaced; the change animations keep
        // LayoutTransition's defaults.
        transition.setAnimator(LayoutTransition.APPEARING, alphaIn)
        transition.setAnimator(LayoutTransition.DISAPPEARING, alphaOut)

        return transition
    }

    fun createLinearFadeTransition(): LayoutTransition {
        // Same fades as createAccelerateFadeTransition but at constant speed.
        val alphaOut = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
        )
        alphaOut.setDuration(300)
        alphaOut.setInterpolator(LinearInterpolator())

        val alphaIn = ValueAnimator.ofPropertyValuesHolder(
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
        )
        alphaIn.setDuration(300)
        alphaIn.setInterpolator(LinearInterpolator())

        val transition = LayoutTransition()
        transition.setAnimator(LayoutTransition.APPEARING, alphaIn)
        transition.setAnimator(LayoutTransition.DISAPPEARING, alphaOut)

        return transition
    }

    // get day of week
    fun getShortWeekdayName(dayOfWeek: Int, context: Context): String {
        // Uses the same ids as formatWeatherDate style 0; createCalendarIconBitmap draws this name
        // at the top of its icon.
        when (dayOfWeek) {
            Calendar.MONDAY -> return context.getString(2131952254)
            Calendar.TUESDAY -> return context.getString(2131952622)
            Calendar.WEDNESDAY -> return context.getString(2131952681)
            Calendar.THURSDAY -> return context.getString(2131952597)
            Calendar.FRIDAY -> return context.getString(2131952039)
            Calendar.SATURDAY -> return context.getString(2131952495)
            else -> return context.getString(2131952575)
        }
    }

    /**
     * Loads a resource as a size by size bitmap with rounded corners, downsampling during decode
     * to save memory; returns null if decoding fails or anything throws.
     */
    fun loadRoundedResourceBitmap(context: Context, resourceId: Int, size: Int): Bitmap? {
        try {
            // Read the source dimensions only
            val options = BitmapFactory.Options().apply {
                // Bounds-only decode fills outWidth and outHeight without allocating pixels.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeResource(context.getResources(), resourceId, options)

            // Get source dimensions
            val sourceWidth = options.outWidth
            val sourceHeight = options.outHeight

            // Calculate sample size for efficient loading
            var scale = 1
            if (sourceHeight > size || sourceWidth > size) {
                val halfHeight = sourceHeight / 2
                val halfWidth = sourceWidth / 2
                // Doubles the sample size while both halved sides stay at least size: a 1024 by
                // 1024 source with size 180 ends at 4 and decodes to 256 by 256.
                while (halfHeight / scale >= size && halfWidth / scale >= size) {
                    scale *= 2
                }
            }

            // Load with calculated scale
            options.inSampleSize = scale
            // The real decode needs inJustDecodeBounds off, or it would again return only bounds.
            options.inJustDecodeBounds = false
            options.inPreferredConfig = Bitmap.Config.ARGB_8888

            // Null from decoding ends the method with null.
            val originalBitmap =
                BitmapFactory.decodeResource(context.getResources(), resourceId, options)
                    ?: return null

            // Scale to exact dimensions with proper filtering
            val scaledBitmap = Bitmap.createScaledBitmap(originalBitmap, size, size, true)

            // Create rounded bitmap
            val resultBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(resultBitmap)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

            val rect = RectF(0f, 0f, size.toFloat(), size.toFloat())
            // At size 180 the radius is 42.
            val cornerRadius = size.toFloat() * 42f / 180f // 42/180 ratio for rounded corners

            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

            // SRC_IN paints the bitmap only over the rounded square just drawn.
            paint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_IN))
            canvas.drawBitmap(scaledBitmap, null, rect, paint)

            return resultBitmap
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    /**
     * Returns a blurred, downscaled copy of src, or null for null input or any failure. The factor
     * is clamped to 0.1 to 1 and each side to at least 1, so 1080 by 2400 at 0.25 becomes 270 by
     * 600; since blurBitmap uses a fixed 25-pixel radius, smaller copies look more blurred.
     */
    fun createBlurredScaledBitmap(src: Bitmap?, f: Float): Bitmap? {
        if (src != null) {
            val scale = f.coerceIn(0.1f, 1.0f)
            val width = Math.max(1, (src.getWidth() * scale).toInt())
            val height = Math.max(1, (src.getHeight() * scale).toInt())
            val copy: Bitmap?
            try {
                // Scaling without filtering, then copying as mutable ARGB_8888, gives blurBitmap a
                // bitmap it can write into.
                copy = Bitmap.createScaledBitmap(src, width, height, false)
                    .copy(Bitmap.Config.ARGB_8888, true)
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
            if (copy == null) {
                return null
            }
            try {
                // Blurs the copy in place; src itself is not changed.
                blurBitmap(copy)
                return copy
            } catch (e: Exception) {
                e.printStackTrace()
                return null
            }
        }
        return null
    }

    // Draws the drawable over its average visible color, clipped to a rounded square
    fun drawableToIcon(context: Context, drawable: Drawable): Bitmap {
        // Draws the drawable into a 100 by 100 sample to find its average visible color, fills a
        // square of side 15/50 of the screen width with that color, draws the drawable 32 pixels
        // larger than the square on every side, and trims it to a rounded square.
        val config = Bitmap.Config.ARGB_8888
        val sampleBitmap = Bitmap.createBitmap(100, 100, config)
        val sampleCanvas = Canvas(sampleBitmap)
        // A VectorDrawable is drawn at its intrinsic size instead of being fitted to 100 by 100.
        if (drawable is VectorDrawable) {
            drawable.setBounds(Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight))
        } else {
            drawable.setBounds(Rect(0, 0, 100, 100))
        }
        drawable.draw(sampleCanvas)

        // On a 1080-pixel-wide screen the icon is 324 pixels square.
        val iconSize = context.resources.displayMetrics.widthPixels * 15 / 50
        val iconBitmap = Bitmap.createBitmap(iconSize, iconSize, config)
        val iconCanvas = Canvas(iconBitmap)
        if (sampleBitmap.width > 0 && sampleBitmap.height > 0) {
            val backgroundColor: Int
            if (!sampleBitmap.isRecycled) {
                // getPixels needs a software bitmap, so a hardware one is copied first.
                val source = if (sampleBitmap.config == Bitmap.Config.HARDWARE) sampleBitmap.copy(config, true) else sampleBitmap
                val width = source.width
                val height = source.height
                val pixelCount = width * height
                val pixels = IntArray(pixelCount)
                source.getPixels(pixels, 0, width, 0, 0, width, height)
                var count = 0
                var red = 0
                var green = 0
                var blue = 0
                for (index in 0 until pixelCount) {
                    val pixel = pixels[index]
                    // Only pixels with alpha above 50 count, so transparent margins do not darken
                    // the average.
                    if (Color.alpha(pixel) > 50) {
                        red += Color.red(pixel)
                        green += Color.green(pixel)
                        blue += Color.blue(pixel)
                        count++
                    }
                }
                // Fully transparent drawables give a black background.
                backgroundColor = if (count != 0) {
                    Color.rgb(Math.min(255, red / count), Math.min(255, green / count), Math.min(255, blue / count))
                } else {
                    Color.BLACK
                }
            } else {
                backgroundColor = Color.BLACK
            }
            iconCanvas.drawColor(backgroundColor)
        }

        val extent = iconSize + 32
        // Bounds extend 32 pixels past every edge, so the drawable is enlarged and its outer
        // margin is cropped.
        drawable.setBounds(Rect(-32, -32, extent, extent))
        drawable.draw(iconCanvas)

        val maskBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888)
        val maskCanvas = Canvas(maskBitmap)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val size = iconSize.toFloat()
        // At 324 pixels the corner radius is 75.6.
        val radius = 42.0f * size / 180.0f
        maskCanvas.drawRoundRect(RectF(0.0f, 0.0f, size, size), radius, radius, paint)
        // DST_IN keeps the icon only where the mask is opaque, removing the corners.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        iconCanvas.drawBitmap(maskBitmap, 0.0f, 0.0f, paint)
        return iconBitmap
    }

    /**
     * Picks bottom-to-top gradient colors from a weather id and a day or night flag; null weather
     * is treated as id 800 in daytime.
     */
    fun createWeatherGradient(context: Context, weather: Weather?): GradientDrawable {
        val orientation = GradientDrawable.Orientation.BOTTOM_TOP
        val weatherId: Int
        val isNight: Boolean
        if (weather != null) {
            weatherId = weather.id
            val icon = weather.icon
            // Night is detected by an icon code ending in "n".
            isNight = icon != null && icon.endsWith("n", false)
        } else {
            weatherId = 800
            isNight = false
        }

        val colors: IntArray
        // Ids 600, 800, 801 and 802 all use the same day and night palettes.
        if (weatherId != 600) {
            when (weatherId) {
                800 -> colors = if (isNight) {
                    intArrayOf(Color.parseColor("#173150"), Color.parseColor("#23263e"), Color.parseColor("#080718"))
                } else {
                    intArrayOf(Color.parseColor("#5895e3"), Color.parseColor("#60a2f7"), Color.parseColor("#76b2ff"))
                }

                801, 802 -> colors = if (isNight) {
                    intArrayOf(Color.parseColor("#173150"), Color.parseColor("#23263e"), Color.parseColor("#080718"))
                } else {
                    intArrayOf(Color.parseColor("#5895e3"), Color.parseColor("#60a2f7"), Color.parseColor("#76b2ff"))
                }

                else -> {
                    // The hundreds digit groups ids, so 502 gives group 5.
                    val group = weatherId / 100
                    // Group 8 ids other than 800, 801 and 802, and id 601, take the grey palettes
                    // at the end.
                    colors = if (group != 8 && weatherId != 601) {
                        if (group == 2) {
                            if (isNight) intArrayOf(Color.parseColor("#1e2e42"), Color.parseColor("#3a4859"), Color.parseColor("#3a4859"))
                            else intArrayOf(Color.parseColor("#324D6D"), Color.parseColor("#3C5370"), Color.parseColor("#5D738D"))
                        } else if (group == 3) {
                            if (isNight) intArrayOf(Color.parseColor("#25364b"), Color.parseColor("#22374f"), Color.parseColor("#344f6e"))
                            else intArrayOf(Color.parseColor("#5C89BF"), Color.parseColor("#5383BB"), Color.parseColor("#5C8BC2"))
                        } else if (group == 5) {
                            if (isNight) intArrayOf(Color.parseColor("#36393c"), Color.parseColor("#37414c"), Color.parseColor("#333c47"))
                            else intArrayOf(Color.parseColor("#626f7e"), Color.parseColor("#606c79"), Color.parseColor("#808c9a"))
                        } else if (group == 6) {
                            if (isNight) intArrayOf(Color.parseColor("#1c2429"), Color.parseColor("#424452"))
                            else intArrayOf(Color.parseColor("#6d94b7"), Color.parseColor("#79aed5"))
                        } else if (weatherId == 721) {
                            if (isNight) intArrayOf(Color.parseColor("#171614"), Color.parseColor("#2d2b28"))
                            else intArrayOf(Color.parseColor("#4c4a44"), Color.parseColor("#7b7871"))
                        } else if (group == 7) {
                            if (isNight) intArrayOf(Color.parseColor("#373a3c"), Color.parseColor("#1a1d1f"))
                            else intArrayOf(Color.parseColor("#637481"), Color.parseColor("#505d6b"))
                        } else {
                            // Ids outside every listed group land here; the day palette has four
                            // stops and the night palette three.
                            if (isNight) intArrayOf(Color.parseColor("#1C3B5F"), Color.parseColor("#3B5777"), Color.parseColor("#173150"))
                            else intArrayOf(Color.parseColor("#89C6FF"), Color.parseColor("#4FB5FF"),
                                Color.parseColor("#61BCFE"), Color.parseColor("#C1E5FF"))
                        }
                    } else {
                        if (isNight) intArrayOf(Color.parseColor("#515151"), Color.parseColor("#343d47"), Color.parseColor("#232e3a"))
                        else intArrayOf(Color.parseColor("#5e6671"), Color.parseColor("#6d7683"), Color.parseColor("#747f8e"))
                    }
                }
            }
        } else {
            colors = if (isNight) {
                intArrayOf(Color.parseColor("#173150"), Color.parseColor("#23263e"), Color.parseColor("#080718"))
            } else {
                intArrayOf(Color.parseColor("#5895e3"), Color.parseColor("#60a2f7"), Color.parseColor("#76b2ff"))
            }
        }
        // The colors are spread evenly from bottom to top of a rectangle.
        val drawable = GradientDrawable(orientation, colors)
        drawable.shape = GradientDrawable.RECTANGLE
        return drawable
    }

    // Draws the text as large as fits in 95% of the rect
    fun drawTextInRect(canvas: Canvas, align: Paint.Align, paint: Paint, rect: Rect, str: String) {
        // Measures the text at 100 pixels, then scales the size so the text fills 95 percent of
        // whichever dimension is tighter. Text 400 by 70 at size 100 in a 200 by 100 rect gives
        // min(47.5, 135.7) = 47.5.
        paint.textSize = 100.0f
        paint.textAlign = align
        val textBounds = Rect()
        paint.getTextBounds(str, 0, str.length, textBounds)
        paint.textSize = Math.min(
            rect.width() * 0.95f / textBounds.width() * 100.0f,
            rect.height() * 0.95f / textBounds.height() * 100.0f
        )
        // Measured again at the final size to get the height used for the baseline.
        paint.getTextBounds(str, 0, str.length, textBounds)
        // Centers the text bounds vertically; the drawn baseline is then raised a further 50
        // pixels.
        val baseline = rect.top.toFloat() + rect.height() / 2.0f + textBounds.height() / 2.0f
        // CENTER uses the rect's center; any other alignment starts at the rect's left edge.
        val x = if (align == Paint.Align.CENTER) rect.exactCenterX() else rect.left.toFloat()
        canvas.drawText(str, x, baseline - 50, paint)
    }

    /**
     * Same as drawTextInRect with its arguments in the same order.
     */
    fun drawFittedText(canvas: Canvas, align: Paint.Align, paint: Paint, rect: Rect, str: String) = drawTextInRect(canvas, align, paint, rect, str)

    fun drawCenteredText(canvas: Canvas, paint: Paint, str: String, rect: Rect) {
        // Centered alignment; note the rect and string arguments are swapped relative to
        // drawTextInRect.
        drawTextInRect(canvas, Paint.Align.CENTER, paint, rect, str)
    }

    // Loads a bitmap from assets, falling back to the default image
    fun loadAssetBitmap(context: Context, path: String): Bitmap {
        // Decodes an asset at full size; a null decode or any exception, such as a missing file,
        // falls back to a default resource.
        return try {
            // use closes the asset stream whether decoding succeeds or throws.
            context.assets.open(path).use { stream ->
                val options = BitmapFactory.Options()
                options.inJustDecodeBounds = false
                options.inPreferredConfig = Bitmap.Config.ARGB_8888
                options.inSampleSize = 1
                BitmapFactory.decodeStream(stream, null, options)
                    ?: BitmapFactory.decodeResource(context.resources, 2131231096)
            }
        } catch (e: Exception) {
            BitmapFactory.decodeResource(context.resources, 2131231096)
        }
    }
}
