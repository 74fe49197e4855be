/*
 * When a color entry is tapped, stores its start color as other_color, then restarts the
 * activity's clock refresh; an entry without colorDefault leaves the stored value unchanged but
 * still triggers the rebuild.
 */
package com.pritebex.androidphonelauncherpro.act

import com.pritebex.androidphonelauncherpro.adapterstandbyclock.AdapterAnalogBackground
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.utils.MyShare

class OtherColorBackgroundListener(val activity: CustomizeClockActivity) : AdapterAnalogBackground.BackgroundResult{
    override fun onBackgroundSelected(pos: Int, bg: ItemBg?) {
        bg?.colorDefault?.let { color ->
            MyShare.getPreferences(activity.applicationContext).edit().putInt("other_color", color.colorStart).apply()
        }
        activity.startClockCustomUpdate()
    }
}
