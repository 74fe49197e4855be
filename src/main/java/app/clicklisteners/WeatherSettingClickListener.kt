/*
 * Handles two toggles on the weather widget settings, chosen by type. Type 0 flips the
 * animated-weather preference, but only when animation files exist; otherwise it hands the setting
 * to onWidgetSetting, if one is set. Any other type flips the temp_value preference. Each flip
 * marks the setting changed and calls refreshState after writing.
 */
package app.clicklisteners

import android.view.View

import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.WeatherSetting

import java.io.File

class WeatherSettingClickListener(val setting: WeatherSetting, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(type) {
            0 -> {
                val animDir = File(OtherUtils.getAnimDir(setting.context))
                // listFiles returns null when the directory is missing or cannot be read, so that
                // case is treated the same as an empty folder.
                val files = animDir.listFiles()
                if (files != null && files.isNotEmpty()) {
                    setting.changed = true
                    val pref = MyShare.getPreferences(setting.context)
                    // apply writes to disk in the background, but the in-memory preferences
                    // already hold the new value when refreshState runs.
                    pref.edit().putBoolean("anim_weather", !MyShare.getPreferences(setting.context).getBoolean("anim_weather", false)).apply()
                    setting.refreshState()
                } else if (setting.onWidgetSetting != null) {
                    setting.onWidgetSetting!!.onWeatherSetting(setting)
                }
            }
            else -> {
                setting.changed = true
                val pref = MyShare.getPreferences(setting.context)
                // The current value comes from MyShare.isTempValue and is inverted before it is
                // written to temp_value.
                pref.edit().putBoolean("temp_value", !MyShare.isTempValue(setting.context)).apply()
                setting.refreshState()
            }
        }
    }
}
