/*
 * Runnable that, in mode 0, asks ViewAnimBg to refresh bg's weather data, and in any other mode
 * rebuilds the item list held in bg.clouds from the numeric code in bg.temperature. The rebuild
 * first releases and clears the old items. It then picks a branch by exact code values and by the
 * code divided by 100, and fills the list with thunder, rain, snow, star, moon, sun or cloud
 * items, or asks bg to add themed or palette clouds. Message 1 goes to bg.animHandler only after
 * the list is complete.
 */
package anim.weather

import android.graphics.Color
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.ViewAnimBg
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemCloud
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemMoon
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemRain
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemSnow
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemStar
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemSun
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemSunClear
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.item.ItemThunder

/**
 * mode is read only inside run: 0 selects the refresh and every other value selects the rebuild.
 */
class WeatherParticleTask(
    val bg: ViewAnimBg,
    val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            // Mode 0 only hands bg to the static refresh call; the list is not touched and no
            // handler message is sent.
            0 -> ViewAnimBg.refreshWeatherData(bg)
            else -> {
                // Releases the previous items before building the new set
                val list = bg.clouds
                if (list.size > 0) {
                    val iterator = list.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().release()
                    }
                }

                // The list is cleared only after every old item has been released, so everything
                // added below starts from an empty list.
                list.clear()
                val temperature = bg.temperature
                // i is used only by the loop in the divided == 3 branch.
                var i = 0

                // Exact values are tested first: 800 goes to the final else-if, while 801 and 802
                // go to the star-or-sun block. Anything else, including null, reaches the grouped
                // logic. A null code passes the 800, 801 and 802 tests and then adds nothing, so
                // the list stays empty but message 1 is still sent.
                if (temperature != 800) {
                    if (temperature != 801 && temperature != 802) {
                        if (temperature != null) {
                            // Integer division groups codes by hundreds, for example 503 / 100 = 5
                            // and 804 / 100 = 8.
                            val divided = temperature / 100
                            // Any 8xx code other than 800 to 802, such as 803, and the single code
                            // 601 get only 30 themed clouds, from the else branch below.
                            if (divided != 8 && temperature != 601) {
                                // Groups other than 2, 3, 5, 6 and 7, such as 4xx or codes under
                                // 100, match no branch and leave the list empty.
                                if (divided == 2) {
                                    // Particles are created only when bg.weatherData is non-null.
                                    // Without it a branch adds no items, but its addCloudsByTheme
                                    // call still runs.
                                    bg.weatherData?.let { list.add(ItemThunder(bg.context, it)) }
                                    bg.addCloudsByTheme(30)
                                } else if (divided == 3) {
                                    bg.addCloudsByTheme(15)
                                    // 15 themed clouds are added, then 150 rain items with the
                                    // arguments 110 and 60.
                                    while (i < 150) {
                                        bg.weatherData?.let { list.add(ItemRain(bg.context, 110, 60, it)) }
                                        i++
                                    }
                                } else if (divided == 5) {
                                    // Codes 500 to 502 get 13 themed clouds and 200 rain items
                                    // with 92 and 50. Codes 503 to 599 get 27 themed clouds and
                                    // 250 rain items with 85 and 40.
                                    if (temperature <= 502) {
                                        bg.addCloudsByTheme(13)
                                        for (j in 0 until 200) {
                                            bg.weatherData?.let { list.add(ItemRain(bg.context, 92, 50, it)) }
                                        }
                                    } else {
                                        bg.addCloudsByTheme(27)
                                        for (k in 0 until 250) {
                                            bg.weatherData?.let { list.add(ItemRain(bg.context, 85, 40, it)) }
                                        }
                                    }
                                } else if (divided == 6) {
                                    // 600, 612 and 620 share the 140-snow case in the else branch.
                                    // 615 and 616 mix snow with rain, 622 gets 300 snow, and any
                                    // other 6xx code gets 220 snow. For example, 616 adds 150 snow
                                    // items followed by 130 rain items.
                                    if (temperature != 600 && temperature != 620 && temperature != 612) {
                                        if (temperature == 615) {
                                            for (h in 0 until 110) {
                                                bg.weatherData?.let { list.add(ItemSnow(bg.context, it)) }
                                            }
                                            for (m in 0 until 100) {
                                                bg.weatherData?.let { list.add(ItemRain(bg.context, 110, 60, it)) }
                                            }
                                        } else if (temperature == 616) {
                                            for (h in 0 until 150) {
                                                bg.weatherData?.let { list.add(ItemSnow(bg.context, it)) }
                                            }
                                            for (n in 0 until 130) {
                                                bg.weatherData?.let { list.add(ItemRain(bg.context, 95, 45, it)) }
                                            }
                                        } else if (temperature == 622) {
                                            for (h in 0 until 300) {
                                                bg.weatherData?.let { list.add(ItemSnow(bg.context, it)) }
                                            }
                                        } else {
                                            for (h in 0 until 220) {
                                                bg.weatherData?.let { list.add(ItemSnow(bg.context, it)) }
                                            }
                                        }
                                    } else {
                                        for (h in 0 until 140) {
                                            bg.weatherData?.let { list.add(ItemSnow(bg.context, it)) }
                                        }
                                    }
                                } else if (divided == 7) {
                                    // 7xx codes add no particles, only 30 clouds coloured from
                                    // this fixed palette of eight colours.
                                    bg.addClouds(
                                        intArrayOf(
                                            Color.parseColor("#aaaaaa"),
                                            Color.parseColor("#aeaeae"),
                                            Color.parseColor("#999999"),
                                            Color.parseColor("#909090"),
                                            Color.parseColor("#a0a0a0"),
                                            Color.parseColor("#acacac"),
                                            Color.parseColor("#afafaf"),
                                            Color.parseColor("#929292")
                                        ),
                                        30
                                    )
                                }
                            } else {
                                bg.addCloudsByTheme(30)
                            }
                        }
                    } else {
                        // Reached only for 801 and 802. At night it adds 140 stars and a possible
                        // moon, by day one sun, and both cases then add the clouds below.
                        if (bg.isNight) {
                            for (h in 0 until 140) {
                                list.add(ItemStar(bg.context))
                            }

                            // moonrise and moonset are multiplied by 1000 to compare with the
                            // millisecond clock, so the moon is added only between rise and set. A
                            // missing daily entry defaults both to 0: the rise test passes but now
                            // < 0 fails, so no moon is added.
                            val moonrise = bg.weatherData?.daily?.getOrNull(0)?.moonrise ?: 0L
                            if (moonrise * 1000L < System.currentTimeMillis()) {
                                val now = System.currentTimeMillis()
                                val moonset = bg.weatherData?.daily?.getOrNull(0)?.moonset ?: 0L
                                if (now < moonset * 1000L) {
                                    bg.weatherData?.let { list.add(ItemMoon(bg.context, it)) }
                                }
                            }
                        } else {
                            bg.weatherData?.let { list.add(ItemSun(bg.context, it)) }
                        }

                        // Four clouds with fixed numeric ids and factors 0.02 to 0.05 come first,
                        // then up to three from ids. Indices 0 to 2 of ids are read even when
                        // weatherData is null, so it needs at least three entries.
                        val ids = ViewAnimBg.createShuffledCloudIds()
                        bg.weatherData?.let {
                            list.add(ItemCloud(bg.context, 0.02f, 2131230923, 200, -1, it))
                        }
                        bg.weatherData?.let {
                            list.add(ItemCloud(bg.context, 0.03f, 2131230924, 200, -1, it))
                        }
                        bg.weatherData?.let {
                            list.add(ItemCloud(bg.context, 0.04f, 2131230925, 200, -1, it))
                        }
                        bg.weatherData?.let {
                            list.add(ItemCloud(bg.context, 0.05f, 2131230926, 200, -1, it))
                        }

                        val resId1 = ids[0]
                        // A null entry in ids skips that cloud. The third shuffled cloud uses
                        // factor 0.2 instead of 0.1.
                        if (resId1 != null) {
                            bg.weatherData?.let { data ->
                                val cloud = ItemCloud(bg.context, 0.1f, resId1, 240, -1, data)
                                list.add(cloud)
                            }
                        }

                        val resId2 = ids[1]
                        if (resId2 != null) {
                            bg.weatherData?.let { data ->
                                val cloud = ItemCloud(bg.context, 0.1f, resId2, 240, -1, data)
                                list.add(cloud)
                            }
                        }

                        val resId3 = ids[2]
                        if (resId3 != null) {
                            bg.weatherData?.let { data ->
                                val cloud = ItemCloud(bg.context, 0.2f, resId3, 240, -1, data)
                                list.add(cloud)
                            }
                        }
                    }
                } else if (bg.isNight) {
                    // For 800 at night: 200 stars, against 140 for 801 and 802, and the same moon
                    // window check. By day, a single ItemSunClear and no clouds are added.
                    for (h in 0 until 200) {
                        list.add(ItemStar(bg.context))
                    }
                    val moonrise = bg.weatherData?.daily?.getOrNull(0)?.moonrise ?: 0L
                    if (moonrise * 1000L < System.currentTimeMillis()) {
                        val now = System.currentTimeMillis()
                        val moonset = bg.weatherData?.daily?.getOrNull(0)?.moonset ?: 0L
                        if (now < moonset * 1000L) {
                            list.add(ItemMoon(bg.context, bg.weatherData!!))
                        }
                    }
                } else {
                    bg.weatherData?.let { list.add(ItemSunClear(bg.context, it)) }
                }

                // Sent on every rebuild path, including those that added nothing, and only after
                // the list is fully built.
                bg.animHandler.sendEmptyMessage(1)
            }
        }
    }
}
