/*
 * Saves the tapped font name under font_style in shared preferences, then has the activity rebuild
 * its clock and restart the per-minute refresh.
 */
package com.pritebex.androidphonelauncherpro.act

import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterFonts
import com.pritebex.androidphonelauncherpro.utils.MyShare

class FontSelectListener(val activity: CustomizeClockActivity) : AdapterFonts.FontsResult {
    override fun onFontSelected(name: String) {
        MyShare.getPreferences(activity.applicationContext).edit().putString("font_style", name).apply()
        activity.startClockCustomUpdate()
    }
}
