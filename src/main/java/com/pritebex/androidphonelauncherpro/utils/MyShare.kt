/*
 * Stores and reads the launcher's settings in one SharedPreferences file, opened through the
 * Context.getPreferences extension that every storage accessor calls anew. Simple values are read
 * with fallback defaults and written with apply(). Lists and objects are kept as Gson JSON strings
 * and rebuilt with a TypeToken, and an empty string usually means nothing was saved. Some getters
 * derive their defaults from other keys or from the screen size, and a few build fixed lists
 * (default controls, setting and app categories) without touching storage. The object holds no
 * fields of its own, so its methods need no particular call order.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.content.Context
import android.content.ContextWrapper
import android.content.SharedPreferences
import android.graphics.Color
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.item.ItemCategory
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.item.ItemSetting
import com.pritebex.androidphonelauncherpro.item.ItemVideoConfig
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.assistivetouch.item.ItemFav
import com.pritebex.androidphonelauncherpro.ui.hideapp.item.ItemHide
import com.pritebex.androidphonelauncherpro.view.assistive.utils.AssistiveUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.item.ItemControl
import com.pritebex.androidphonelauncherpro.widget.W_weather.item.ItemWeather
import java.util.ArrayList
import java.util.Calendar
import kotlin.math.abs

object MyShare {
    fun getReadingModeProgress(context: Context): Int {
        return context.getPreferences().getInt("reading_mode_progress", 1)
    }

    fun setReadingNight(context: Context, value: Boolean) {
        // Like every setter here, apply() updates the in-memory preferences at once and writes to
        // disk in the background, so a getter called next in the same process already sees the new
        // value.
        context.getPreferences().edit().putBoolean("reading_night", value).apply()
    }

    /**
     * Defaults to true, so the launcher theme counts as on until it is explicitly switched off.
     */
    @JvmStatic fun isThemeLauncher(context: Context) = context.getPreferences().getBoolean("theme_launcher", true)
    fun setThemeLauncher(context: Context, value: Boolean) {context.getPreferences().edit().putBoolean("theme_launcher", value).apply() }
    fun isScheduleNight(context: Context): Boolean {
        return context.getPreferences().getBoolean("schedule_night", false)
    }

    fun setScheduleNight(context: Context, value: Boolean) {
        context.getPreferences().edit().putBoolean("schedule_night", value).apply()
    }

    fun isScheduled(context: Context): Boolean {
        return context.getPreferences().getBoolean("scheduled", false)
    }

    fun isNightShift(context: Context): Boolean {
        return context.getPreferences().getBoolean("night_shift", false)
    }

    fun setNightShift(context: Context, value: Boolean) {
        context.getPreferences().edit().putBoolean("night_shift", value).apply()
    }

    fun getNightShiftColor(context: Context): Int {
        // The default is an ARGB string whose leading alpha byte 40 (64 of 255, about a quarter)
        // makes the overlay color partly transparent.
        return context.getPreferences().getInt("color_night_shift", Color.parseColor("#40ffd925"))
    }

    fun setNightShiftColor(color: Int, context: Context) {
        context.getPreferences().edit().putInt("color_night_shift", color).apply()
    }

    fun getAssistiveColor(context: Context): ItemColorDefault {
        // An empty string stands for no saved color, and the dark grey below is used instead; a
        // non-empty value is parsed as ItemColorDefault JSON.
        val c: String = context.getPreferences().getString("assistive_color", "")!!

        val item = if (c.isEmpty()) {
            null
        } else {
            Gson().fromJson<ItemColorDefault>(c, object : TypeToken<ItemColorDefault?>() {}.type)
        }

        // Gson returns null for the JSON literal null, so this also covers that case.
        return item ?: ItemColorDefault(Color.parseColor("#272727"))
    }

    fun getAssistiveHomeColor(context: Context): ItemColorDefault {
        // Same scheme as getAssistiveColor under its own home key, with the same dark grey
        // fallback, so the two colors are stored independently.
        val c: String = context.getPreferences().getString("assistive_color_home", "")!!

        val item = if (c.isEmpty()) {
            null
        } else {
            Gson().fromJson<ItemColorDefault>(c, object : TypeToken<ItemColorDefault?>() {}.type)
        }

        return item ?: ItemColorDefault(Color.parseColor("#272727"))
    }

    fun getTimeFrom(context: Context): Long {
        // -1 marks an unset time; a stored -1 would also be read as unset.
        if (context.getPreferences().getLong("time_from", -1) == -1L) {
            val c = Calendar.getInstance()
            // The Kotlin indexed set calls Calendar.set(year, month, day, hour, minute), so the
            // hour becomes 22 and the minute 0, while seconds and milliseconds keep the current
            // clock's values and can differ between calls.
            c[2021, 10, 10, 22] = 0
            return c.timeInMillis
        } else {
            return context.getPreferences().getLong("time_from", -1)
        }
    }

    fun getTimeTo(context: Context): Long {
        if (context.getPreferences().getLong("time_to", -1) == -1L) {
            val c = Calendar.getInstance()
            // Same construction as getTimeFrom but with hour 7, so the default end falls before
            // the default start within the same day.
            c[2021, 10, 10, 7] = 0
            return c.timeInMillis
        } else {
            return context.getPreferences().getLong("time_to", -1)
        }
    }

    /**
     * Defaults to false, and uses a key separate from ena_notification, which
     * isNotificationEnabled reads.
     */
    fun isNotificationBadgesEnabled(context: Context): Boolean = context.getPreferences().getBoolean("ena_notification_badges", false)

    fun isControlCenterEnabled(context: Context): Boolean = context.getPreferences().getBoolean("ena_control_center", false)
    fun setControlCenterEnabled(context: Context, x: Boolean) { context.getPreferences().edit().putBoolean("ena_control_center", x).apply() }
    // The control center rows (switch types 6, 7) and the notification rows (4, 5) toggle only while their feature is on
    fun isSwitchAllowed(context: Context) = isControlCenterEnabled(context)
    fun isToggleAllowed(context: Context) = isNotificationEnabled(context)

    fun getDeviceAssistiveList(context: Context): ArrayList<Int> {
        // An empty string means never saved; a stored empty JSON array also falls back to the
        // defaults, so saving [] cannot empty this list. Malformed JSON is not caught, and the
        // Gson exception reaches the caller.
        val x = context.getPreferences().getString("arr_device_assistive", "")!!
        if (x.isNotEmpty()) {
            val arr : ArrayList<Int> = Gson().fromJson(x, object : TypeToken<ArrayList<Int>>() {}.type)
            if (arr.size > 0)
                return arr
        }
        return AssistiveUtils.getDefaultIds()
    }


    fun getHomeAssistiveList(context: Context): ArrayList<Int> {
        // Same rules as getDeviceAssistiveList, but the fallback comes from
        // AssistiveUtils.getShortcutIds.
        val x = context.getPreferences().getString("arr_home_assistive", "")!!
        if (x.isNotEmpty()) {
            val arr : ArrayList<Int> = Gson().fromJson(x, object : TypeToken<ArrayList<Int>>() {}.type)
            if (arr.size > 0)
                return arr
        }
        return AssistiveUtils.getShortcutIds()
    }


    fun createDefaultControls(): ArrayList<ItemControl> {
        // Builds ten controls with ids 1 through 10 in ascending order; a new list is created on
        // each call.
        val arr = ArrayList<ItemControl>()

        arr.add(ItemControl(1))
        arr.add(ItemControl(2))
        arr.add(ItemControl(3))
        arr.add(ItemControl(4))
        arr.add(ItemControl(5))
        arr.add(ItemControl(6))
        arr.add(ItemControl(7))
        arr.add(ItemControl(8))
        arr.add(ItemControl(9))
        arr.add(ItemControl(10))

        return arr
    }

    fun getControlList(context: Context): ArrayList<ItemControl>? {
        // The default "null" differs from an empty string. A missing key yields the ten default
        // controls, a stored empty string yields null, and anything else is parsed as JSON. Saving
        // the literal text null also brings the defaults back.
        val x = context.getPreferences().getString("arr_control", "null")!!

        if (x.isEmpty()) {
            return null
        } else if (x.equals("null")) {
            return createDefaultControls()
        } else {
            val arr : ArrayList<ItemControl> = Gson().fromJson(x, object : TypeToken<ArrayList<ItemControl>>() {}.type)
            return arr
        }
    }



    fun getFavoriteAssistiveList(context: Context): ArrayList<ItemFav> {
        // An unset value or a stored empty array falls back to AssistiveUtils.createEmptyFavList;
        // malformed JSON is not caught.
        val x = context.getPreferences().getString("arr_fav_assistive", "")!!
        if (x.isNotEmpty()) {
            val arr : ArrayList<ItemFav> = Gson().fromJson(x, object : TypeToken<ArrayList<ItemFav>>() {}.type)
            if (arr.size > 0)
                return arr
        }
        return AssistiveUtils.createEmptyFavList()
    }

    // Maps an interval option index to milliseconds
    fun getIntervalMillis(x: Int): Long {
        // Index 0 gives 5000 ms and index 4 gives 60000 ms, and indexes 0 to 8 climb from 5
        // seconds to 15 minutes. Any other value, including 9 or a negative index, gives 1200000
        // ms, which is 20 minutes.
        return when (x) {
            0 -> {
                5000L
            }
            1 -> {
                10000L
            }
            2 -> {
                15000L
            }
            3 -> {
                30000L
            }
            4 -> {
                60000L
            }
            5 -> {
                120000L
            }
            6 -> {
                300000L
            }
            7 -> {
                600000L
            }
            8 -> {
                900000L
            }
            else -> {
                1200000L
            }
        }
    }


    // Stale when older than two hours, from another day or from another hour
    fun isWeatherStale(context: Context): Boolean {
        // -1 means no fetch time was recorded; it becomes an instant near the epoch, so the
        // two-hour test marks it stale.
        val x = context.getPreferences().getLong("time_weather", -1)
        val timec = Calendar.getInstance()

        // The current day and hour must be read before timeInMillis is overwritten below, because
        // the same Calendar is reused for the saved time.
        val day1 = timec[Calendar.DAY_OF_YEAR]
        val hours1 = timec[Calendar.HOUR_OF_DAY]

        timec.timeInMillis = x
        val day2 = timec[Calendar.DAY_OF_YEAR]
        val hours2 = timec[Calendar.HOUR_OF_DAY]

        val timeDifferent = abs((System.currentTimeMillis()-x).toDouble())

        // Any change of hour counts, so a fetch at 10:55 is stale at 11:05 after only ten minutes.
        // DAY_OF_YEAR ignores the year, so for a saved time from another year with the same day
        // and hour, only the two-hour test catches it.
        val hour = abs((hours1-hours2).toDouble())

        // 1000 * 60 * 60 * 2 is 7200000 ms, two hours, which fits in an Int.
        return timeDifferent > (1000 * 60 * 60 *2)||day1 != day2||hour >= 1
    }


    fun setNotificationColor(color: Int, context: Context) {
        context.getPreferences().edit().putInt("color_notification", color).apply()
    }

    fun setOrgColorNotification(color: Int, context: Context) {
        context.getPreferences().edit().putInt("org_color_notification", color).apply()
    }

    fun setControlCenterColor(color: Int, context: Context) {
        context.getPreferences().edit().putInt("color_cc", color).apply()
    }

    fun setOrgControlCenterColor(color: Int, context: Context) {
        context.getPreferences().edit().putInt("org_color_cc", color).apply()
    }

    fun setEnableBright(value: Int, context: Context) {
        context.getPreferences().edit().putInt("put_enable_bright", value).apply()
    }


    // Width, height and color of the notification view
    fun getNotificationStyle(context: Context): IntArray {
        // Width and height fall back to a fifth and a twentieth of the screen's short side, and 30
        // is added to the height whether or not it was stored. For a short side of 1080 with
        // nothing saved, the result is [216, 84, Color.BLUE].
        val x = intArrayOf(
            context.getPreferences().getInt("width_notification", OtherUtils.getScreenShortSide(context) / 5),
            context.getPreferences().getInt("height_notification", OtherUtils.getScreenShortSide(context) / 20) + 30,
            context.getPreferences()
                .getInt("color_notification", Color.BLUE)
        )
        return x
    }


    /**
     * Takes a ServiceControl rather than any Context, but reads the same preferences file as the
     * other getters.
     */
    fun isViewEnabled(context: ServiceControl) = context.getPreferences().getBoolean("ena_view", false)
    @JvmStatic fun isBottomDialogShowing(context: Context) = context.getPreferences().getBoolean("showing_bottom_dialog", false)
    fun getSettingList(context: Context): ArrayList<ItemCategory> {
        // Entries are added in a fixed order: category -2 for all settings first, then 0 through
        // 7, and -1 for others last. The names come from string resources, so they follow the
        // current locale.
        val arr = ArrayList<ItemCategory>()
        var name = context.getString(R.string.all_settings)
        var iCategory = ItemCategory()
        iCategory.category = -2
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.apps)
        iCategory = ItemCategory()
        iCategory.category = 0
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.common)
        iCategory = ItemCategory()
        iCategory.category = 1
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.desktop)
        iCategory = ItemCategory()
        iCategory.category = 2
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.lnk_t)
        iCategory = ItemCategory()
        iCategory.category = 3
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.ntt_t)
        iCategory = ItemCategory()
        iCategory.category = 4
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.cc_t)
        iCategory = ItemCategory()
        iCategory.category = 5
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.assistive_t)
        iCategory = ItemCategory()
        iCategory.category = 6
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.gesture)
        iCategory = ItemCategory()
        iCategory.category = 7
        iCategory.name = name
        arr.add(iCategory)

        name = context.getString(R.string.others)
        iCategory = ItemCategory()
        iCategory.category = -1
        iCategory.name = name
        arr.add(iCategory)

        return arr
    }

    /** The App Library categories under the ids LoadApps.getAppCategory gives; -1 is "other". */
    fun createCategories(context: Context): ArrayList<ItemCategory> {
        val names = intArrayOf(R.string.tip_cat_game, R.string.tip_cat_audio, R.string.tip_cat_video, R.string.tip_cat_image,
            R.string.tip_cat_social, R.string.tip_cat_news, R.string.tip_cat_map, R.string.tip_cat_tool)
        val arr = ArrayList<ItemCategory>()
        // Nine entries for i = -1..7; names[i] is read only when i >= 0, so the array stays
        // aligned with categories 0 (game) through 7 (tool).
        for (i in -1 until names.size) arr.add(ItemCategory().apply {
            category = i
            name = context.getString(if (i < 0) R.string.tip_other else names[i])
        })
        return arr
    }

    fun getChosenTheme(context: Context): ItemSetting {
        // -1 is returned when no theme was ever chosen, and it is compared with each setting id
        // like any other value.
        val x = context.getPreferences().getInt("theme_choose", -1)
        // getSettings runs twice, and each call re-reads and re-parses the stored JSON; when that
        // JSON is unreadable, each call also writes the default list back.
        if (getSettings(context) != null) {
            for (i in getSettings(context)!!) {
                if (i.id == x) {
                    return i
                }
            }
        }
        // With no matching id, or with no stored list, a fresh ItemSetting is returned, and it is
        // not saved.
        return ItemSetting()
    }

    fun isNavigationBarShown(context: Context) = context.getPreferences().getBoolean("show_navigation_bar", false)

    fun getAssistiveAlpha(context: Context): Float {
        return context.getPreferences().getFloat("assistive_alpha", 0.4f)
    }

    fun setAssistiveCircle(context: Context, updateBackGroundResourceCircle: Boolean) {
        context.getPreferences().edit().putBoolean("assistive_circle", updateBackGroundResourceCircle).apply()
    }

    fun setAssistiveTouch(context: Context, x: Boolean) {
        context.getPreferences().edit().putBoolean("assistive_touch", x).apply()
    }

    fun setCustomAssistive(context: Context, value: String?) {
        context.getPreferences().edit().putString("custom_assistive", value).apply()
    }


    fun getFirstColor(context: Context): Int {
        return context.getPreferences().getInt("first1_color", Color.parseColor("#d99ec9"))
    }

    fun getThirdColor(context: Context): Int {
        return context.getPreferences().getInt("first3_color", Color.parseColor("#f6f0c4"))
    }



    fun getTextColor(context: Context): Int {
        // Falls back to the first color, so with nothing saved it equals getFirstColor's default.
        // A later change to first1_color also changes this result until text_color itself is
        // written.
        return context.getPreferences().getInt("text_color", getFirstColor(context))
    }

    fun getOtherColor(context: Context): Int {
        // Same fallback as getTextColor, through its own other_color key.
        return context.getPreferences().getInt("other_color", getFirstColor(context))
    }

    fun getLabelColor(context: Context): Int {
        // -1 as an ARGB int is 0xFFFFFFFF, opaque white.
        return context.getPreferences().getInt("color_label", -1)
    }

    fun getIconSize(context: Context): Float {
        return context.getPreferences().getFloat("icon_size", 15.0f)
    }

    fun getLabelSize(context: Context): Float {
        return context.getPreferences().getFloat("label_size", 2.75f)
    }

    fun setScreenLayout(x: Int, context: Context) {
        context.getPreferences().edit().putInt("screen_layout", x).apply()
    }

    fun setGalleryWall(context: Context, x: String) {
        context.getPreferences().edit().putString("gallery_wall", x).apply()
    }



    fun getSingleTap(context: Context): Int {
        return context.getPreferences().getInt("single_tap", 29)
    }

    fun getFontStyle(context: Context): String {
        return context.getPreferences().getString("font_style", "f86.ttf")!!
    }

    fun getDoubleTap(context: Context): Int {
        return context.getPreferences().getInt("double_tap", 0)
    }

    fun getLongPress(context: Context): Int {
        return context.getPreferences().getInt("long_press", 0)
    }

    fun getPasswordLock(context: Context): String {
        // An empty string, which is also the default, is what setLockscreenEnabled writes to clear
        // the password.
        return context.getPreferences().getString("password_lock", "")!!
    }

    fun setPasswordLock(context: Context, x: String) {
        context.getPreferences().edit().putString("password_lock", x).apply()
    }

    fun getFirstLoadLottie(context: Context): Int {
        return context.getPreferences().getInt("first_load_lottie", 0)
    }

    fun setFirstLoadLottie(x: Int, context: Context) {
        context.getPreferences().edit().putInt("first_load_lottie", x).apply()
    }

    // A list that cannot be read is replaced by a stored default entry
    fun getSettings(context: Context): ArrayList<ItemSetting>? {
        // An empty string returns null and writes nothing. A parse failure, or the JSON literal
        // null, replaces the stored value with a one-element list holding a default ItemSetting,
        // so later calls find valid JSON.
        val x = context.getPreferences().getString("arr_setting", "")!!
        var arrSetting: ArrayList<ItemSetting>?

        try {
            arrSetting = if (x.isEmpty()) {
                // The return inside the if expression leaves the whole function, so the repair
                // block below never runs for an empty string.
                return null
            } else {
                Gson().fromJson(x, object : TypeToken<ArrayList<ItemSetting>>() {}.type)
            }
        } catch (ex: Exception) {
            arrSetting = null
        }

        if (arrSetting == null) {
            arrSetting = ArrayList()
            arrSetting.add(ItemSetting())

            // The repaired list is saved with apply(), so the next read in the same process parses
            // it instead of repairing again.
            val xString = Gson().toJson(arrSetting)
            context.getPreferences().edit().putString("arr_setting", xString).apply()
        }

        return arrSetting
    }


    fun setLocation(context: Context, latCurrent: String, lonCurrent: String) {
        context.getPreferences().edit().putString("location_lat", latCurrent).apply()
        context.getPreferences().edit().putString("location_lon", lonCurrent).apply()
    }

    fun isLockscreenEnabled(context: Context): Boolean {
        return context.getPreferences().getBoolean("ena_lockscreen", false)
    }

    fun setLockscreenEnabled(context: Context, x: Boolean) {
        context.getPreferences().edit().putBoolean("ena_lockscreen", x).apply()
        // Turning the lock screen off also clears the stored password; turning it on leaves any
        // existing password as it is.
        if (x){}
        else setPasswordLock(context, "")
    }

    fun isNotificationEnabled(context: Context): Boolean {
        return context.getPreferences().getBoolean("ena_notification", false)
    }

    fun setNotificationEnabled(context: Context, x: Boolean) {
        context.getPreferences().edit().putBoolean("ena_notification", x).apply()
    }

    fun setCurrentClick(x: Int, context: Context) {
        context.getPreferences().edit().putInt("current_click", x).apply()
    }


    fun getSavedNotificationList(context: ServiceControl): ArrayList<String>? {
        val x = context.getPreferences().getString("arr_notification_save", "")!!
        // Unlike getWeatherData and the hidden-app getters, a parse failure here is caught and
        // reported as null, the same result as an unset key.
        try {
            var arr : ArrayList<String>?
            if (x.isEmpty()) {
                arr = null
            } else {
                arr = Gson().fromJson(x, object : TypeToken<ArrayList<String>>() {}.type)
            }
            return arr
        } catch (ex: Exception) {
            return null
        }
    }

    fun getWeatherData(context: Context): ItemWeather? {
        val x = context.getPreferences().getString("data_weather", "")!!
        // An empty string means no weather data was saved; malformed JSON is not caught here.
        if (x.isEmpty()) {
            return null
        }
        val arr : ItemWeather = Gson().fromJson(x, object : TypeToken<ItemWeather>() {}.type)
        return arr
    }


    fun getHiddenApps(context: Context): ArrayList<ItemApplication>? {
        val x = context.getPreferences().getString("HIDE_APP", "")!!

        // An empty string, which setHiddenApps writes for null, reads back as null rather than as
        // an empty list.
        if (x.isEmpty()) return null


        val arr : ArrayList<ItemApplication> = Gson().fromJson(x, object : TypeToken<ArrayList<ItemApplication>>() {}.type)
        return arr
    }

    fun setHiddenApps(context: Context, x: ArrayList<ItemApplication>?) {
        // null is stored as an empty string, so getHiddenApps returns null; an empty list is
        // stored as [] and reads back as an empty list.
        if (x == null) {
            context.getPreferences().edit().putString("HIDE_APP", "").apply()
        } else {
            context.getPreferences().edit().putString("HIDE_APP", Gson().toJson(x)).apply()
            val g = context.getPreferences().getString("HIDE_APP", "")!!
            @Suppress("UNUSED_VARIABLE")
            val arr : ArrayList<ItemApplication> = Gson().fromJson(g, object : TypeToken<ArrayList<ItemApplication>>() {}.type)
        }
    }


    fun addHiddenApp(context: Context, item: ItemHide) {
        // Read-modify-write on hide_n_apps, the key used by the notification getters, not
        // HIDE_APP. A missing list starts empty, the item is appended without a duplicate check,
        // and the whole list is written back.
        val list = getHiddenNotificationApps(context) ?: ArrayList()
        list.add(item)
        setHiddenNotificationApps(context, list)
    }

    fun getHiddenNotificationApps(context: Context): ArrayList<ItemHide>? {
        val x = context.getPreferences().getString("hide_n_apps", "")!!

        // An empty string, which setHiddenNotificationApps writes for null, means there is no
        // list.
        if (x.isEmpty()) return null


        val arr : ArrayList<ItemHide> = Gson().fromJson(x, object : TypeToken<ArrayList<ItemHide>>() {}.type)
        return arr
    }

    fun setHiddenNotificationApps(context: Context, x: ArrayList<ItemHide>?) {
        if (x == null) {
            context.getPreferences().edit().putString("hide_n_apps", "").apply()
        } else {
            context.getPreferences().edit().putString("hide_n_apps", Gson().toJson(x)).apply()
            val g = context.getPreferences().getString("hide_n_apps", "")!!
            @Suppress("UNUSED_VARIABLE")
            val arr : ArrayList<ItemHide> = Gson().fromJson(g, object : TypeToken<ArrayList<ItemHide>>() {}.type)
        }
    }


    fun saveFormatAlertTimeDelay(context: Context, value: String) {
        context.getPreferences().edit().putString("start_ads_time_delay", value).apply()
    }

    fun isTempValue(context: Context): Boolean {
        return context.getPreferences().getBoolean("temp_value", true)
    }


    fun getRecord(context: ContextWrapper): ItemVideoConfig {
        val c: String = context.getPreferences().getString("record", "")!!
        // An empty string yields a new default ItemVideoConfig; otherwise the JSON is parsed and
        // returned as it is.
        return if (c.isEmpty()) {
            ItemVideoConfig()
        } else {
            Gson().fromJson(c, object : TypeToken<ItemVideoConfig?>() {}.type)
        }
    }

    fun setSizes(context: Context, sizes: IntArray) {
        // sizes needs at least three entries. A zero entry leaves its key unchanged, so passing
        // [0, 500, 0] updates only height_s, and no size can be reset to 0 through this method.
        if (sizes[0] != 0)
            context.getPreferences().edit().putInt("width_s", sizes[0]).apply()
        if (sizes[1] != 0)
            context.getPreferences().edit().putInt("height_s", sizes[1]).apply()
        if (sizes[2] != 0)
            context.getPreferences().edit().putInt("noti_s", sizes[2]).apply()
    }

    fun getSizes(context: Context): IntArray {
        // Same order as setSizes (width, height, noti), with 0 for any size never saved.
        val x = intArrayOf(
            context.getPreferences().getInt("width_s", 0),
            context.getPreferences().getInt("height_s", 0),
            context.getPreferences().getInt("noti_s", 0),
        )
        return x
    }


    fun setPositionAssistiveIcon(position: Int, context: Context) {
        context.getPreferences().edit().putInt("AssisIconPosition", position).apply()
    }
    /**
     * Alias that forwards to setPositionAssistiveIcon, so both names write AssisIconPosition.
     */
    fun setAssistiveIconPosition(position: Int, context: Context) = setPositionAssistiveIcon(position, context)

    fun getAssistiveSize(context: Context): Int {
        // The default is 15 percent of the screen's short side in integer math, so 1080 gives 1080
        // * 15 / 100 = 162.
        return context.getPreferences().getInt("assistive_size", OtherUtils.getScreenShortSide(context) * 15 / 100)
    }

    // Both percentages are clamped to 0..100
    fun setAssistivePosition(context: Context, percentX: Int, percentY: Int) {
        // The values are copied into locals because Kotlin parameters are read-only. For (-5, 130)
        // the stored pair is x 0 and y 100, written by two separate apply calls, y first.
        var px = percentX
        var py = percentY
        if (py > 100) {
            py = 100
        } else if (py < 0) {
            py = 0
        }

        if (px < 0) {
            px = 0
        } else if (px > 100) {
            px = 100
        }

        context.getPreferences().edit().putInt("y_assistive", py).apply()
        context.getPreferences().edit().putInt("x_assistive", px).apply()
    }

    /**
     * Defaults to 10 when nothing is stored; like isViewEnabled, it takes a ServiceControl.
     */
    fun getYDynamic(x: ServiceControl): Int = x.getPreferences().getInt("y_dynamic", 10)

    fun setAssistiveImagePath(context: Context, path: String?) {
        context.getPreferences().edit().putString("assis_image_path", path).apply()
    }

    fun setAnalogClockType(type: Int, context: Context) {
        context.getPreferences().edit().putInt("AnalogClock_type", type).apply()
    }

    fun setCurrentClickPermission(x: Int, context: Context) {
        context.getPreferences().edit().putInt("current_click_permission", x).apply()
    }

    fun getClockBackground(context: Context): String {
        return context.getPreferences().getString("Clock_bg", "")!!
    }

    fun setAnimationDrag(x: Int, context: Context) {
        context.getPreferences().edit().putInt("animation_drag", x).apply()
    }

    /**
     * Declared inside the object, so outside callers reach this extension only within MyShare's
     * scope or through the plain function below. A new PreferenceAdvance is created on every call,
     * and every key in this object is read from the file it opens under this name.
     */
    fun Context.getPreferences(): SharedPreferences = PreferenceAdvance(this).openPreferences("sharedpreferences")
    /**
     * The extension compiles to a JVM method getPreferences(Context), the same signature this
     * function would have, so JvmName renames this one to getPreferencesOf to avoid the clash.
     */
    @JvmName("getPreferencesOf")
    fun getPreferences(context: Context): SharedPreferences = context.getPreferences()

    // Older versions stored the value as a string; it is converted to an int on read
    @JvmStatic fun getAnimationPage(context: Context): Int {
        // getInt throws ClassCastException when the key holds a String. The catch then reads it as
        // text, turns null or non-numeric text into 1, and rewrites it as an Int so later reads
        // succeed here. A stored "3" becomes the Int 3.
        try {
            return context.getPreferences().getInt("animation_page", 1)
        } catch (e: ClassCastException) {
            val x = context.getPreferences().getString("animation_page", "1")
            val value = if (x != null) {
                x.toIntOrNull() ?: 1
            } else {
                1
            }
            setAnimationPage(value, context)
            return value
        }
    }


    fun setAnimationPage(type: Int, context: Context) {
        context.getPreferences().edit().putInt("animation_page", type).apply()
    }
}
