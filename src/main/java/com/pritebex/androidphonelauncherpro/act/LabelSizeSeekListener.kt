/*
 * Turns label-size seek-bar progress into a label size, updates the activity's text preview,
 * broadcasts the new value, and stores it under `label_size`.
 */
package com.pritebex.androidphonelauncherpro.act

import android.content.Intent
import android.widget.SeekBar
import com.pritebex.androidphonelauncherpro.utils.MyShare

class LabelSizeSeekListener(private val activity: AppLayoutActivity) : SeekBar.OnSeekBarChangeListener {

     override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Reverses the activity's mapping with offset 2.5: progress 150 gives 1.5 + 2.5 = 4.0.
        activity.labelSize = progress.toFloat() / 100.0f + 2.5f
         activity.previewView?.setTextSize(activity.labelSize)
        val value = activity.labelSize

        // The action, id 4 and extra key match those used by `IconSizeSeekListener`. A failed send
        // is ignored, so the preference write below still happens.
        val intent = Intent("com.pritebex.androidphonelauncherpro.setting_change")
        intent.putExtra("data_id_notification", 4)
        intent.putExtra("data_show_app", value)
        try {
             activity.sendBroadcast(intent)
        } catch (e: Exception) {
        }
        val editor = MyShare.getPreferences(activity).edit()
         activity.labelSize.let { editor.putFloat("label_size", it) }
        editor.apply()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar) {
    }
}
