/*
 * Reads digit clock settings from a preferences store opened through PreferenceAdvance. It decodes
 * a saved JSON DigitClockData, or builds a default with a base font and five resource colors when
 * none is saved.
 */
package com.pritebex.androidphonelauncherpro.other

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.model.DigitClockData
import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance

class Storage(var context: Context) {
    var preferences: SharedPreferences = PreferenceAdvance(context).openPreferences("ABCDABCD")
    var editor: SharedPreferences.Editor = preferences.edit()

    fun loadDigitClockData(): DigitClockData {
        var data: DigitClockData

        // Whether the key is present, not its content, decides between decoding and defaults.
        if (preferences.contains("THEME_CUS_DATA2")) {
            val json = preferences.getString("THEME_CUS_DATA2", null)
            val gson = Gson()
            // Each call parses the stored JSON again with a new Gson, and nothing is cached.
            data = gson.fromJson(json, DigitClockData::class.java)

        } else {
            data = DigitClockData()
            data.font = ("00base_font.otf")
            // Five colors in fixed order, clock_digit_color1 through clock_digit_color5, read from
            // the current context's resources.
            data.color = (intArrayOf(
                context.resources.getColor(R.color.clock_digit_color1),
                context.resources.getColor(R.color.clock_digit_color2),
                context.resources.getColor(R.color.clock_digit_color3),
                context.resources.getColor(R.color.clock_digit_color4),
                context.resources.getColor(R.color.clock_digit_color5)
            ))

        }

        return data
    }


}
