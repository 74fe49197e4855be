/*
 * Builds a vertical card with a title and one clickable row for each TIMEOUTS entry, in the same
 * order. A click writes that entry's millisecond value to the system screen_off_timeout setting,
 * calls refreshTime to move the highlight, and then asks the ViewTimeScreen linked through
 * setViewTime to update its text. refreshTime can also be called on its own to reflect the current
 * setting.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.viewone

import android.graphics.Color
import android.provider.Settings
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextB
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The screen-timeout list shown in the control center's overlay. Picking a value writes
 * screen_off_timeout (WRITE_SETTINGS) and updates the small tile.
 */
class ViewTimeScreenBig(cont: ServiceControl) : LinearLayout(cont) {
    private var viewTime: ViewTimeScreen? = null
    private val options = ArrayList<TextM>()

    init {
        orientation = VERTICAL
        val sh = OtherUtils.getScreenShortSide(cont)
        // The padding is a 25th of the short side. For example, 1080 px gives 43 px on every side.
        val padding = sh / 25
        setPadding(padding, padding, padding, padding)
        background = OtherUtils.createCornerDrawable(sh * 22 / 100 * 42f / 180f, Color.parseColor("#70000000"))
        val title = TextB(cont)
        title.setTextColor(Color.WHITE)
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, sh * 4f / 100)
        title.setText(R.string.screenTimeout)
        title.gravity = Gravity.CENTER
        // The title is 60% of the short side wide, and its text is centred in that width.
        addView(title, sh * 6 / 10, LayoutParams.WRAP_CONTENT)
        for ((label, millis) in TIMEOUTS) {
            val option = TextM(cont)
            option.text = label
            option.gravity = Gravity.CENTER
            option.setTextSize(TypedValue.COMPLEX_UNIT_PX, sh * 3.5f / 100)
            option.setPadding(0, padding / 2, 0, padding / 2)
            option.setOnClickListener {
                // Without write permission a click does nothing: the setting, the highlight and
                // the tile all stay as they were.
                if (Settings.System.canWrite(context)) {
                    Settings.System.putInt(context.contentResolver, "screen_off_timeout", millis)
                    refreshTime()
                    // viewTime is null until setViewTime is called, and then the small tile is not
                    // updated.
                    viewTime?.updateTimeoutText()
                }
            }
            options.add(option)
            addView(option, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        }
    }

    fun setViewTime(view: ViewTimeScreen) {
        viewTime = view
    }

    /** Marks the option nearest the current timeout, snapping as the small tile does. */
    fun refreshTime() {
        // The value falls back to 30000 ms when the setting is missing. Integer division truncates
        // to whole seconds.
        val seconds = Settings.System.getInt(context.contentResolver, "screen_off_timeout", 30000) / 1000
        // Each threshold lies between two neighbouring TIMEOUTS values, so the first threshold
        // above the current seconds picks the nearest option. Example: 60 s is below 70 (index 2),
        // which selects "1m". A value of 650 s or more matches no threshold and maps to index 6,
        // "30m".
        val index = intArrayOf(20, 40, 70, 150, 350, 650).indexOfFirst { seconds < it }.let { if (it < 0) 6 else it }
        for (i in options.indices) {
            // Exactly one row is drawn highlighted and every other row is white. With no matching
            // index, all rows stay white.
            options[i].setTextColor(if (i == index) Color.parseColor("#3478f6") else Color.WHITE)
        }
    }

    companion object {
        /**
         * Each entry pairs a label with milliseconds. refreshTime's thresholds rely on this order.
         */
        private val TIMEOUTS = listOf(
            "15s" to 15000, "30s" to 30000, "1m" to 60000, "2m" to 120000,
            "5m" to 300000, "10m" to 600000, "30m" to 1800000
        )
    }
}
