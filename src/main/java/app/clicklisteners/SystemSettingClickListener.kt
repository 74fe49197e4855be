/*
 * Handles two clicks on a system widget's settings panel, chosen by type. Type 0 flips the
 * widget's background flag and swaps the expand icon to match it. Any other type builds and shows
 * a color picker dialog. The dialog's ok and cancel buttons get listeners that receive the setting
 * and the dialog, which lets them apply the color and close it.
 */
package app.clicklisteners

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import app.click.CommonUtils
import app.click.ActionClickListener
import app.click.TaggedClickListener

import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.SystemSetting

class SystemSettingClickListener(val setting: SystemSetting, val type: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The nullable cast gives null when there is no widget view or no apps; a non-null
                // apps of another type throws ClassCastException.
                val itemWidget = setting._viewWidget?.apps as ItemWidgetSystem?
                if (itemWidget != null) {
                    itemWidget.isShowBackground = !itemWidget.isShowBackground
                }
                if (itemWidget != null) {
                    // The icon follows the new value: expand while the background is shown,
                    // collapse otherwise.
                    if (itemWidget.isShowBackground) {
                        setting.expandIcon.setImageResource(R.drawable.item_edit_expand)
                    } else {
                        setting.expandIcon.setImageResource(R.drawable.item_edit_collapse)
                    }
                }
            }
            else -> {
                val builder = AlertDialog.Builder(setting.context)
                // Inflated without a parent; the dialog supplies the container when setView
                // attaches the view.
                val view = LayoutInflater.from(setting.context).inflate(R.layout.dialog_select_color, null)
                val okView = view.findViewById<TextView>(R.id.ok)
                val cancelView = view.findViewById<TextView>(R.id.cancel)
                val colorPickerView = view.findViewById<ColorPickerView>(R.id.color_picker_view)
                val hexView = view.findViewById<TextView>(R.id.tv_hex)
                val alphaView = view.findViewById<TextView>(R.id.tv_alpha)
                view.findViewById<RelativeLayout>(R.id.root_layout).background = OtherUtils.createCornerDrawable(50f, Color.parseColor("#FFFFFF"))
                builder.setView(view)
                // Back presses and outside taps do not close the dialog, so only the button
                // listeners, which are given the dialog, can close it.
                builder.setCancelable(false)
                val dialog = builder.create()
                // window may be null, in which case no window color is set.
                dialog.window?.let { CommonUtils.setWindowColor(0, it) }
                // The ok listener is given the picker view itself, so it can read the color on
                // screen at the moment of the tap.
                okView.setOnClickListener(ActionClickListener(setting, colorPickerView, dialog, 7))
                cancelView.setOnClickListener(TaggedClickListener(26, setting, dialog))
                // The picker's change listener is given the hex and alpha text views.
                colorPickerView.setOnColorChangedListener(androidx.work.g_2(16, hexView, alphaView))
                dialog.show()
            }
        }
    }
}
