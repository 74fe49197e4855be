/*
 * Handles two click actions on a seek bar setting view, chosen by actionCode. Code 0 logs a done
 * event and closes the view. Any other code logs a color event and builds a non-cancelable color
 * picker dialog. That dialog's two text views and its color picker get listeners that are given
 * the setting view, the dialog or the text views they update.
 */
package app.click

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.custom.ViewSeekbarSetting
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

class SeekbarSettingListener(
    val owner: ViewSeekbarSetting,
    val actionCode: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        val settingView = owner
        when (actionCode) {
            0 -> {
                MyLauncherApp.logCustomEvent(settingView.context, "ViewSeekbarSetting", "Done_Click")
                settingView.close()
            }
            else -> {
                MyLauncherApp.logCustomEvent(settingView.context, "ViewSeekbarSetting", "IcColor_Click")
                val builder = AlertDialog.Builder(settingView.context)
                val view = LayoutInflater.from(settingView.context).inflate(R.layout.dialig_select_color, null)
                builder.setView(view)
                // The dialog cannot be dismissed by back or by an outside tap, so it closes only
                // through the listeners attached below.
                builder.setCancelable(false)
                val rBackground = view.findViewById<RelativeLayout>(R.id.r_background)
                val tvCancel = view.findViewById<MyLanguageTextView>(R.id.iv_text)
                val tvBody = view.findViewById<MyLanguageTextView>(R.id.iv_back_arrow)
                val colorView = view.findViewById<ColorPickerView>(R.id.color_picker_view1)
                val tvColor = view.findViewById<MyLanguageTextView>(R.id.tv_reset)
                val tvHeading = view.findViewById<MyLanguageTextView>(R.id.tv_heading)
                rBackground.background = OtherUtils.createRoundedRectDrawable(50f, Color.parseColor("#FFFFFF"))
                val dialog = builder.create()
                // The window exists only after create(), which is why coloring happens here. A
                // null window skips coloring.
                dialog.window?.let { CommonUtils.setWindowColor(0, it) }
                
                // Both text listeners receive the dialog so they can act on it. The views are
                // bound by the ids iv_back_arrow and iv_text.
                tvBody.setOnClickListener(ActionClickListener(settingView, colorView, dialog, 0))
                tvCancel.setOnClickListener(TaggedClickListener(1, settingView, dialog))
                // The picker's color changes are passed to the listener built with the tv_reset
                // and tv_heading views.
                colorView.setOnColorChangedListener(ColorPickerTextListener(tvColor, tvHeading, 0))
                dialog.show()
            }
        }
    }
}
