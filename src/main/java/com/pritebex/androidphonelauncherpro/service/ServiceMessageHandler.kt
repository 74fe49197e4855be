/*
 * Handles main-thread Handler messages for many unrelated launcher components. The constructor's
 * type picks one branch of handleMessage, and param is cast to the object that branch updates, so
 * each instance serves a single component. Each branch reads state that the component already
 * holds, such as cached bitmaps, loaded weather or calendar tasks, together with the message's
 * what and obj, and then pushes it into views. If type and param do not match, the cast throws
 * ClassCastException.
 */
package com.pritebex.androidphonelauncherpro.service

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.widget.Toast
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterIconLoader
import com.pritebex.androidphonelauncherpro.custom.MyViewBlur
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmoji
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter.AdapterEmojiNew
import com.pritebex.androidphonelauncherpro.ui.wallpaper.ActivityWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.adapter.AdapterWallpaper
import com.pritebex.androidphonelauncherpro.ui.wallpaper.item.ItemWallpaper
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.ViewStartAssis
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssisAssss
import com.pritebex.androidphonelauncherpro.view.bottom.ViewBgBot
import com.pritebex.androidphonelauncherpro.view.dynamic.DynamicManager
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.anim.ViewAnimBg
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewBackground
import com.pritebex.androidphonelauncherpro.view.lockscreen.newcustom.background.ViewContent
import com.pritebex.androidphonelauncherpro.widget.W_calendar.item.ItemEvent
import com.pritebex.androidphonelauncherpro.widget.W_weather.custom.ViewWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.UtilsWeather
import com.pritebex.androidphonelauncherpro.widget.W_weather.utils.WeatherUtils
import com.pritebex.androidphonelauncherpro.widget.icon.item.ItemIcon
import launcher.icon.WeatherToastRunnable
import java.io.IOException
import java.util.Calendar

/**
 * The type is fixed for each instance, so the same what value can mean different things in
 * different branches. Every branch casts param to a non-null type, so a null param makes
 * handleMessage throw.
 */
class ServiceMessageHandler(
    val type: Int,
    val param: Any?
) : Handler.Callback {
    /**
     * Always returns true, so the Handler treats every message as consumed, including messages
     * with an unmatched what that do nothing.
     */
    override fun handleMessage(message: Message): Boolean {
        when(type){
            0 -> {
                (param as ControlCenterManager).let {
                    // The bitmap or the view may still be null if loading or view creation has not
                    // finished. The message is then dropped, not retried.
                    val bmp = it.backgroundBitmap ?: return true
                    val view = it.controlCenterView ?: return true
                    view.setBackground(bmp)
                }
            }
            1 -> {
                (param as ServiceControl).let {
                    // Only what 1 does any work. obj must be an ItemWeather or null, and null is
                    // skipped.
                    val what = message.what
                    if (what == 1) {
                        val itemWeather = message.obj as ItemWeather? ?: return@let
                        // The fetch time and the Gson JSON of the weather are stored under
                        // time_weather and data_weather, each with its own asynchronous apply().
                        MyShare.getPreferences(it).edit()
                            .putLong("time_weather", System.currentTimeMillis())
                            .apply()
                        MyShare.getPreferences(it).edit()
                            .putString("data_weather", Gson().toJson(itemWeather))
                            .apply()
                        val setting = MyShare.getChosenTheme(it)
                        // The setting is reapplied only for a chosen theme of type 2 while the
                        // lock screen is enabled. A null lockAndNotificationManager or
                        // lockScreenView skips it silently.
                        if (setting.type == 2 && it.isLockScreenEnabled()) {
                            it.lockAndNotificationManager?.lockScreenView?.applySetting(setting)
                            return@let
                        }
                    }
                }
            }
            2 -> {
                val view = param as ViewBgBot
                // obj must be a non-null Bitmap, or the cast throws.
                view.setImageBitmap(message.obj as Bitmap)
            }
            3 -> {
                val activity = param as ActivityWallpaper
                // A result can arrive after the activity is destroyed. Dialogs and toasts are then
                // skipped.
                if (activity.isDestroyed) {
                    return true
                }
                val what = message.what
                // what 1 closes the loading dialog and sets previewBitmap as the system wallpaper.
                // what 3 closes the dialog and shows an error. what 2 applies imagePath and passes
                // obj, which must be a String, to settingView.
                if (what == 1) {
                    if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
                        activity.loadingDialog!!.cancel()
                    }
                    val bmp = activity.previewBitmap ?: return true
                    val wallpaperManager = WallpaperManager.getInstance(activity)
                    try {
                        // Only IOException is caught. Success shows R.string.size_wall.
                        wallpaperManager.setBitmap(bmp)
                        Toast.makeText(activity, R.string.size_wall, Toast.LENGTH_SHORT).show()
                    } catch (e: IOException) {
                        Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                    }
                } else if (what == 3) {
                    if (activity.loadingDialog != null && activity.loadingDialog!!.isShowing) {
                        activity.loadingDialog!!.cancel()
                    }
                    Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show()
                } else if (what == 2) {
                    // If settingView is null, the wallpaper is still applied and only the replace
                    // is skipped.
                    activity.applyWallpaper(ItemWallpaper(activity.imagePath))
                    if (activity.settingView != null) {
                        activity.settingView!!.replaceWallpaper(
                            message.obj as String, activity.imagePath
                        )
                    }
                }
            }
            4 -> {
                (param as AdapterWallpaper).notifyDataSetChanged()
            }
            // Nothing is drawn while bitmap is still null.
            5 -> {
                (param as ViewStartAssis).let { view ->
                    view.bitmap?.let {bmp ->
                        view.setImageBitmap(bmp)
                    }
                }
            }
            6 -> {
                val view = param as ViewWeather
                // Cleared before anything else, so it is reset on every path, including the
                // OutOfMemoryError one.
                view.pendingRefresh = false
                val currentName = view.animName
                // A name containing "cloud" gets a translucent black backing behind weatherImage.
                // Any other name, or null, gets a transparent one.
                if (currentName?.contains("cloud") == true) {
                    view.weatherImage?.setBackgroundColor(Color.parseColor("#20000000"))
                } else {
                    view.weatherImage?.setBackgroundColor(Color.TRANSPARENT)
                }
                // idleAnimation becomes currentAnimation. The runnable posted on backgroundView is
                // built from the number 13 and that drawable.
                val nextAnim = view.idleAnimation
                if (nextAnim != null) {
                    view.currentAnimation = nextAnim
                    try {
                        view.backgroundView.setImageDrawable(nextAnim)
                        view.backgroundView.post(
                            com.yandex.div.core.view2.ActionRunnable(
                                13,
                                nextAnim
                            )
                        )
                    } catch (e: OutOfMemoryError) {
                        // If setting the drawable runs out of memory, all animation state and the
                        // tint are cleared, so the view shows no animation.
                        view.currentAnimation = null
                        view.idleAnimation = null
                        view.weatherImage?.setBackgroundColor(Color.TRANSPARENT)
                        view.animName = null
                    }
                } else {
                    // With no idle animation, animName is cleared, so the next run takes the
                    // transparent branch.
                    view.animName = null
                }
            }
            7 -> {
                (param as ViewItemAssis).let { view ->
                    val app = view.app
                    if (app != null) {
                        // A null app resets type1 to 0 instead of binding an app.
                        view.setApp(app)
                    } else {
                        view.type1 = 0
                    }
                }
            }
            8 -> {
                (param as ViewItemAssisAssss).let { view ->
                    val app = view.app
                    if (app != null) {
                        view.setApp(app)
                    } else {
                        // Same rule as the branch above, but through setType(0).
                        view.setType(0)
                    }
                }
            }
            9 -> {
                val utils = param as WeatherUtils
                val what = message.what
                // what 2 posts a WeatherToastRunnable for utils with 0 after 200 ms. It uses a new
                // Handler bound to the current thread's Looper, which is this handler's thread
                // when called from here.
                if (what == 2) {
                    Handler().postDelayed(WeatherToastRunnable(utils, 0), 200)
                } else if (what == 1) {
                    message.obj as ItemWeather
                    // This path always ends in a NullPointerException
                    throw NullPointerException()
                }
            }
            10 -> {
                val view = param as MyViewBlur
                // rendering is cleared on both outcomes. what 1 shows bitmapBuffer if it is
                // present, and any other what shows small_bg.
                view.rendering = false
                if (message.what == 1) {
                    view.bitmapBuffer?.let { bmp ->
                        view.setImageBitmap(bmp)
                    }
                } else {
                    view.setImageResource(R.drawable.small_bg)
                }
            }
            11 -> {
                (param as AdapterIconLoader).let { ada ->
                    val add = message.obj as ArrayList<ItemIcon>
                    ada.owner.let { view ->
                        view.icons.addAll(add)
                        view.notifyDataSetChanged()
                    }
                }
            }
            12 -> {
                val manager = param as DynamicManager
                // loaded is cleared even when the view is detached and nothing else happens.
                manager.loaded = false
                if (!manager.viewAttached) {
                    return true
                }
                val tasks = manager.tasks
                // An empty list removes priority 200. A null or non-empty list adds it, but only a
                // non-empty list fills the calendar views, using its first event.
                if (tasks != null && tasks.isEmpty()) {
                    manager.removePriority(200)
                } else {
                    var itemEvent: ItemEvent? = null
                    if (manager.tasks != null) {
                        itemEvent = manager.tasks!![0]
                    }
                    val fountain = manager.calendarControl
                    val calendar = Calendar.getInstance()
                    if (itemEvent != null) {
                        fountain.view.setEvent(itemEvent)
                        calendar.timeInMillis = itemEvent.startDate
                        // The title shows the start's day of month, so an event starting on the
                        // 7th shows "7".
                        val day_= ""+calendar.get(Calendar.DAY_OF_MONTH)
                        fountain.titleView.setText(day_)
                        val eventColor = itemEvent.color
                        fountain.subtitleView.setTextColor(eventColor)
                        // A timed event shows the hour unpadded and the minute run through
                        // OtherUtils.padTwoDigits. For 9:05 this gives "9:05" when 5 becomes "05".
                        // allDay == 1 shows R.string.all_day instead.
                        val subtitle_Text = if (itemEvent.allDay != 1) {
                            val hour24 = calendar.get(Calendar.HOUR_OF_DAY)
                            val finalMinute = calendar.get(Calendar.MINUTE)
                            val pad_time = OtherUtils.padTwoDigits(finalMinute)
                             "$hour24:$pad_time"
                        } else {
                            fountain.service.getString(R.string.all_day)
                        }
                        fountain.subtitleView.setText(subtitle_Text)
                    }
                    manager.addPriority(200)
                }
                val itemWeather = manager.weatherItem
                // Null weather removes priority 300. Otherwise the item is stored on
                // weatherControl, shown, and priority 300 is added.
                if (itemWeather == null) {
                    manager.removePriority(300)
                } else {
                    val weatherControl = manager.weatherControl
                    weatherControl.weatherItem = itemWeather
                    weatherControl.weatherView.setWeather(itemWeather)
                    val current = itemWeather.current
                    val ctx = weatherControl.service
                    if (current != null) {
                        val weatherList = current.weather
                        // Only the first weather entry supplies the icon and the main text.
                        if (weatherList != null && weatherList.isNotEmpty()) {
                            val bitmap = UtilsWeather.loadWeatherIcon(
                                ctx,
                                weatherList[0]
                            )
                            weatherControl.iconView.setImageBitmap(bitmap)
                            val mainWeather = weatherList[0].main
                            weatherControl.temperatureText.setText(mainWeather)
                        }
                    }
                    if (current != null) {
                        val temp = current.temp
                        // scale is set from current.temp before formatting, and formatTemperature
                        // is given that stored value.
                        weatherControl.scale = temp
                        val text =
                            UtilsWeather.formatTemperature(ctx, weatherControl.scale)
                        weatherControl.conditionText.setText(text)
                    }
                    manager.addPriority(300)
                }
                // The first priority is read as a Number. Above 100 calls scheduleHide, so 200
                // does and 100 does not.
                if ((manager.priorities[0] as Number).toInt() > 100) {
                    manager.scheduleHide()
                }
            }
            13 -> {
                (param as ViewAnimBg).let { view ->
                    view.isLoading = false
                    // Equal counts mean no change was recorded since lastChangeCount was taken.
                    // The view then fades in over 500 ms and starts the animator if it is idle.
                    // Otherwise startWeatherLoad runs again.
                    if (view.lastChangeCount == view.changeCount) {
                        view.invalidate()
                        view.animate().alpha(1f).setDuration(500)
                            .withEndAction(null).start()
                        if (!view.animator!!.isRunning) {
                            view.animator!!.start()
                        }
                    } else {
                        view.startWeatherLoad()
                    }
                }
            }
            14 -> {
                (param as AdapterEmoji).notifyItemRangeChanged(0, 2)
            }
            15 -> {
                (param as AdapterEmojiNew).notifyItemRangeChanged(0, 2)
            }
            16 -> {
                (param as ViewBackground).let { view ->
                    if (message.what == 1000) {
                        val bmp = view.cachedBitmap!!
                        if (!bmp.isRecycled) {
                            view.imageView.setImageBitmap(view.cachedBitmap)
                        }
                    }
                }
            }
            else -> {
                // Any type outside 0 to 16 lands here, with param taken as a ViewContent that is
                // redrawn on what 1000.
                if (message.what == 1000) {
                    (param as ViewContent).invalidate()
                }
            }
        }
        return true
    }
}
