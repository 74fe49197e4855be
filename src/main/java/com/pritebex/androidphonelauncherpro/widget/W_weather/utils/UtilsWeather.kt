/*
 * Turns parsed weather data into widget visuals. A condition id and icon choose a gradient
 * background, and when the animation preference is on they also start loading a matching animation
 * on a ViewWeather. The other helpers load asset icons, format temperatures and draw a label,
 * value and icon onto a Canvas. The object keeps no state of its own.
 */
package com.pritebex.androidphonelauncherpro.widget.W_weather.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.widget.ImageView
import androidx.constraintlayout.motion.widget.BackgroundTask
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.Weather

object UtilsWeather {

    @JvmStatic
    fun applyWeatherBackground(context: Context, view: ImageView?, main: Weather?, viewWeather: ViewWeather?) {
        val id: Int
        val night: Boolean
        // A null condition falls back to id 800 in daytime, which picks the sun name and the
        // clear-day gradient. With a condition, icon must be non-null, and a trailing n marks
        // night, as in 10n.
        if (main != null) {
            id = main.id
            night = main.icon!!.endsWith("n")
        } else {
            id = 800
            night = false
        }

        // Determine condition name string
        if (viewWeather != null) {
            // Integer division keeps the hundreds digit: 802 gives 8 and, since it is not 800, the
            // name cloud; 701 gives 7 and falls to atmosphere.
            val category = id / 100
            val name = when (category) {
                2 -> "thunderstorm"
                3 -> "drizzle"
                5 -> "rain"
                6 -> "snow"
                8 -> if (id == 800) "sun" else "cloud"
                else -> "atmosphere"
            }

            // Reloads only when no refresh is pending, the anim_weather preference is true and the
            // condition name changed, so repeated calls with the same condition leave the current
            // animation alone.
            if (!viewWeather.pendingRefresh) {
                val sharedPreferences = MyShare.getPreferences(viewWeather.context)
                if (sharedPreferences.getBoolean("anim_weather", false)) {
                    val animName = viewWeather.animName
                    if (animName == null || animName != name) {
                        viewWeather.animName = name

                        if (viewWeather.currentAnimation?.isRunning == true) {
                            viewWeather.currentAnimation?.stop()
                        }

                        viewWeather.backgroundView.setImageResource(0)
                        viewWeather.currentAnimation = null
                        viewWeather.idleAnimation = null
                        // Set before the thread starts, so later calls skip this block while the
                        // flag stays true.
                        viewWeather.pendingRefresh = true

                        val handler = Handler(ServiceMessageHandler(6, viewWeather))
                        Thread(BackgroundTask(22, viewWeather, handler)).start()
                    }
                }
            }
        }

        // The exact 800 test must come before the test for hundreds digit 8, or a clear sky would
        // take the cloud colors. Ids matching no branch, such as 701, use the last pair.
        val colors: IntArray = when {
            id == 800 -> { // Clear sky
                if (night) {
                    intArrayOf(Color.parseColor("#02061f"), Color.parseColor("#333b56"))
                } else {
                    intArrayOf(Color.parseColor("#458fda"), Color.parseColor("#7fb3e9"))
                }
            }
            id / 100 == 8 -> { // Clouds
                if (night) {
                    intArrayOf(Color.parseColor("#1c2429"), Color.parseColor("#424452"))
                } else {
                    intArrayOf(Color.parseColor("#5083ad"), Color.parseColor("#83a5c1"))
                }
            }
            id / 100 == 2 -> { // Thunderstorm
                if (night) {
                    intArrayOf(Color.parseColor("#050d20"), Color.parseColor("#313443"))
                } else {
                    intArrayOf(Color.parseColor("#6a7277"), Color.parseColor("#768590"))
                }
            }
            id / 100 == 3 -> { // Drizzle
                if (night) {
                    intArrayOf(Color.parseColor("#373a3c"), Color.parseColor("#1a1d1f"))
                } else {
                    intArrayOf(Color.parseColor("#7e8d98"), Color.parseColor("#778692"))
                }
            }
            id / 100 == 6 -> { // Snow
                if (night) {
                    intArrayOf(Color.parseColor("#1c2429"), Color.parseColor("#424452"))
                } else {
                    intArrayOf(Color.parseColor("#6d94b7"), Color.parseColor("#79aed5"))
                }
            }
            else -> { // Mist or default
                if (night) {
                    intArrayOf(Color.parseColor("#373a3c"), Color.parseColor("#1a1d1f"))
                } else {
                    intArrayOf(Color.parseColor("#637481"), Color.parseColor("#505d6b"))
                }
            }
        }

        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors).apply {
            shape = GradientDrawable.RECTANGLE
            // One twentieth of the screen width, using integer division: 1080 pixels gives 54.
            cornerRadius = (context.resources.displayMetrics.widthPixels / 20).toFloat()
        }

        view?.background = gradientDrawable
    }

    @JvmStatic
    fun loadWeatherIcon(context: Context, weather: Weather): Bitmap {
        // Builds the asset path from the icon code, so 10d gives weather/10d.png; a null icon
        // makes weather/null.png.
        return OtherUtils.loadAssetBitmap(context, "weather/" + weather.icon + ".png")
    }

    @JvmStatic
    fun formatTemperature(context: Context, temp: Float): String {
        // Input is treated as Celsius. When isTempValue is true it is shown as is; otherwise it is
        // converted to Fahrenheit. toInt truncates, so 21.7 gives 21, or 71 in Fahrenheit (21.7 ×
        // 1.8 + 32 = 71.06).
        return if (MyShare.isTempValue(context)) {
            "${temp.toInt()}\u00B0"
        } else {
            "${((temp * 1.8f) + 32).toInt()}\u00B0"
        }
    }

    @JvmStatic
    fun drawWeatherInfo(
        canvas: Canvas,
        textPaint: Paint,
        x: Int,
        margin: Int,
        yOffset: Int,
        label: String,
        value: String,
        iconBitmap: Bitmap
    ) {
        // Color is set before alpha because setting the color also replaces the alpha. The
        // caller's paint is left white, centered, at size 42 and fully opaque.
        textPaint.color = Color.WHITE
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.textSize = 35f
        textPaint.alpha = 210
        canvas.drawText(label, (x + 90).toFloat(), (margin + 62).toFloat(), textPaint)

        textPaint.textSize = 42f
        textPaint.alpha = 255
        canvas.drawText(value, (x + 90).toFloat(), (margin + 205 + (yOffset * 2)).toFloat(), textPaint)

        // With x 100 and margin 20, the label centers at (190, 82). The icon fills a 61 by 61 box
        // shifted by yOffset, while the value moves by twice yOffset; a null source rect scales
        // the whole bitmap.
        val iconRect = Rect(x + 60, margin + 86 + yOffset, x + 121, margin + 147 + yOffset)
        canvas.drawBitmap(iconBitmap, null as Rect?, iconRect, null as Paint?)
    }

    interface NameAnimResult

}
