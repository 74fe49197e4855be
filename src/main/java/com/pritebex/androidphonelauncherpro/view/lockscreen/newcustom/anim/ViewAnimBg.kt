/*
 * Animated weather background. setDataWeather cross-fades the view's background gradient from the
 * last weather to the new one, fades the view out, and runs WeatherParticleTask with 0 when the
 * fade ends. startWeatherLoad snapshots the first weather entry and runs WeatherParticleTask with
 * 1 on a new thread, guarded by isLoading; while that flag is set, onDraw shows only the
 * background. addCloudsByTheme and addClouds build clouds into the shared clouds list, which
 * onDraw paints in order.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.TransitionDrawable
import android.os.Handler
import android.view.View
import android.view.animation.LinearInterpolator
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.service.ServiceMessageHandler
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.BaseItemWeather
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemCloud
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.Weather
import anim.AnimUpdateListener
import anim.weather.WeatherParticleTask
import java.util.Collections
import java.util.Random

@SuppressLint("ViewConstructor")
class ViewAnimBg(control: ServiceControl) : View(control) {
    var weatherData: ItemWeather? = null

    var isLoading = false
    var changeCount: Int = 0
    var isNight: Boolean = false

    var lastChangeCount = 0
        private set

    private var lastWeather: Weather? = null
    val clouds = ArrayList<BaseItemWeather>()

    var temperature: Int? = 0

    val animHandler: Handler

    val animator: ValueAnimator

    init {
        // The handler dispatches to a ServiceMessageHandler given 13 and this view, on the looper
        // of the thread that constructs the view.
        animHandler = Handler(ServiceMessageHandler(13, this))
        // The animator is built but not started here. It repeats one-second linear 0 to 1 runs
        // forever, handing frames to AnimUpdateListener with 8, and setDataWeather cancels it.
        animator = ValueAnimator.ofFloat(0f, 1f)
        animator.repeatCount = ValueAnimator.INFINITE
        animator.setInterpolator(LinearInterpolator())
        animator.duration = 1000
        animator!!.addUpdateListener(AnimUpdateListener(this, 8))
    }

    fun startWeatherLoad() {
        // Calls made while isLoading is set return at once, so no second loader thread starts
        // until something clears the flag.
        if (isLoading) {
            return
        }

        this.temperature = weatherData?.current?.weather?.get(0)?.id
        // Night comes from the first entry's icon code ending in "n"; a missing icon counts as
        // day.
        isNight = weatherData?.current?.weather?.get(0)?.icon?.endsWith("n") == true

        // changeCount rises with every accepted setDataWeather, so it differs from this snapshot
        // once newer data arrives after the load starts.
        this.lastChangeCount = this.changeCount
        isLoading = true
        Thread(WeatherParticleTask(this, 1)).start()
    }

    fun updateClouds() {
        for (baseItemWeather in clouds) {
            baseItemWeather.release()
        }
    }

    /**
     * Picks from a pool of 19 ids: the five shuffled cloud ids, each of the four full-sun ids
     * three times in front, and two sun ids at the end. A full-sun drawable is therefore picked 12
     * times in 19. arrayList must not be empty, because nextInt(0) throws.
     */
    fun addClouds(arrayList: IntArray, clounsCount: Int) {
        val random = Random()
        val l2 = createShuffledCloudIds()
        l2.add(0, R.drawable.im_cloud_full_sun_01)
        l2.add(0, R.drawable.im_cloud_full_sun_02)
        l2.add(0, R.drawable.im_cloud_full_sun_03)
        l2.add(0, R.drawable.im_cloud_full_sun_04)
        l2.add(0, R.drawable.im_cloud_full_sun_01)
        l2.add(0, R.drawable.im_cloud_full_sun_02)
        l2.add(0, R.drawable.im_cloud_full_sun_03)
        l2.add(0, R.drawable.im_cloud_full_sun_04)
        l2.add(0, R.drawable.im_cloud_full_sun_01)
        l2.add(0, R.drawable.im_cloud_full_sun_02)
        l2.add(0, R.drawable.im_cloud_full_sun_03)
        l2.add(0, R.drawable.im_cloud_full_sun_04)
        l2.add(R.drawable.im_cloud_sun_01)
        l2.add(R.drawable.im_cloud_sun_02)
        for (i in 0..<clounsCount) {
            val drawableId: Int? = l2[random.nextInt(l2.size)]
            var itemCloud: ItemCloud? = null
            if (drawableId != null) {
                // Without weatherData no cloud is made, so the call adds nothing. Each cloud gets
                // a float of 0.01 to 0.12 in steps of 0.01, an int of 100 to 255 and a random
                // arrayList entry.
                weatherData?.let {
                    itemCloud =
                        ItemCloud(
                            context,
                            0.01f + random.nextInt(12) / 100.0f,
                            drawableId,
                            random.nextInt(156) + 100,
                            arrayList[random.nextInt(arrayList.size)],
                            it
                        )
                }
            }
            if (itemCloud != null) {
                clouds.add(itemCloud!!)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // View.draw has already painted the background, so while loading only the gradient shows.
        if (isLoading) {
            return
        }

        for (next in this.clouds) {
            next.draw(canvas)
        }
    }

    fun setDataWeather(itemWeather: ItemWeather?) {
        this.weatherData = itemWeather
        // Data lacking a current weather entry or daily entries is only stored; the background,
        // counters and animation stay as they are.
        if (itemWeather != null && itemWeather.current != null && itemWeather.current!!.weather != null && itemWeather.current!!.weather!!.size != 0 && itemWeather.daily != null && itemWeather.daily!!.size != 0) {
            this.changeCount++
            if (animator!!.isRunning) {
                animator!!.cancel()
            }

            // Создание данных для перехода
            val current = itemWeather.current
            val now = if (current!!.weather!!.size > 0) current.weather!!.get(0) else null

            val prevGradient =
                OtherUtils.createWeatherGradient(context, this.lastWeather)
            val targetGradient: Drawable?

            if (now != null) {
                targetGradient =
                    OtherUtils.createWeatherGradient(context, now)

                // Создание TransitionDrawable
                val transition: TransitionDrawable =
                    TransitionDrawable(
                        arrayOf(
                            prevGradient,
                            targetGradient
                        )
                    )
                // With cross-fade on, the old gradient fades out as the new one fades in, instead
                // of staying opaque underneath.
                transition.setCrossFadeEnabled(true)

                // Установка перехода как фона
                background = transition

                // Запуск анимации перехода
                transition.startTransition(1000) // 1 секунда
                // The next change starts its fade from this condition.
                this.lastWeather = now
            } else {
                // Если now == null, сразу используем prevGradient
                background = prevGradient
            }


            // Анимация исчезновения
            animate()
                .alpha(0f)
                .setDuration(500)
                .withEndAction(WeatherParticleTask(this, 0))
                .start()
        }
    }

    companion object {
        const val INITIAL_STATE_BEGIN_ANIM: Int = 0

        @JvmStatic
        fun createShuffledCloudIds(): ArrayList<Int> {
            val l2 = ArrayList<Int>()
            l2.add(R.drawable.im_cloud_01)
            l2.add(R.drawable.im_cloud_02)
            l2.add(R.drawable.im_cloud_18)
            l2.add(R.drawable.im_cloud_19)
            l2.add(R.drawable.im_cloud_20)
            Collections.shuffle(l2)
            return l2
        }

        @JvmStatic
        fun refreshWeatherData(viewAnimBg: ViewAnimBg) {
            viewAnimBg.startWeatherLoad()
        }
    }

    fun addCloudsByTheme(i: Int) {
        // Night picks eight greys from #909090 to #afafaf; day picks eight lighter greys from
        // #aaaaaa to #f0f0f0. isNight comes from the last startWeatherLoad.
        val intArray = if (isNight) {
            intArrayOf(
                Color.parseColor("#aaaaaa"), Color.parseColor("#aeaeae"), Color.parseColor("#999999"),
                Color.parseColor("#909090"), Color.parseColor("#a0a0a0"), Color.parseColor("#acacac"),
                Color.parseColor("#afafaf"), Color.parseColor("#929292")
            )
        } else {
            intArrayOf(
                Color.parseColor("#f0f0f0"), Color.parseColor("#aaaaaa"), Color.parseColor("#bbbbbb"),
                Color.parseColor("#c0c0c0"), Color.parseColor("#d0d0d0"), Color.parseColor("#e0e0e0"),
                Color.parseColor("#afafaf"), Color.parseColor("#dfdfdf")
            )
        }
        addClouds(intArray, i)
    }
}
