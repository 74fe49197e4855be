/*
 * When a color entry is tapped, records it as the activity's itemBg and stores its start color as
 * text_color, then rebuilds the clock; an entry without colorDefault changes only itemBg.
 */
package com.pritebex.androidphonelauncherpro.act

import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.utils.MyShare

class TextColorBackgroundListener(val activity: CustomizeClockActivity) : AdapterAnalogBackground.BackgroundResult {
    override fun onBackgroundSelected(position: Int, item: ItemBg?) {
        activity.itemBg = item
        item?.colorDefault?.let { colors ->
            MyShare.getPreferences(activity.applicationContext).edit().putInt("text_color", colors.colorStart).apply()
        }
        activity.startClockCustomUpdate()
    }
}
