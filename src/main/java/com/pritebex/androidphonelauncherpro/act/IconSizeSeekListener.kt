/*
 * Turns icon-size seek-bar progress into an icon size, updates the activity's preview, broadcasts
 * the new value, and saves it.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.widget.SeekBar
import com.pritebex.androidphonelauncherpro.utils.MyShare

class IconSizeSeekListener(private val activity: AppLayoutActivity) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Reverses the activity's mapping: progress 250 gives 2.5 + 14 = 16.5.
        activity.iconSize = progress.toFloat() / 100.0f + 14.0f
        activity.previewView?.setIconSize(activity.iconSize)
        val value = activity.iconSize

        // The broadcast carries notification id 4 and the size as a float under `data_show_app`. A
        // failure to send it is ignored, and the value is still saved.
        val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
        intent.putExtra("data_id_notification", 4)
        intent.putExtra("data_show_app", value)
        try {
            activity.sendBroadcast(intent)
        } catch (e: Exception) {
        }
        val editor = MyShare.getPreferences(activity).edit()
        // This runs on every progress step; `apply` writes asynchronously, so frequent calls do
        // not block the UI thread.
        activity.iconSize.let { editor.putFloat("icon_size", it) }
        editor.apply()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
