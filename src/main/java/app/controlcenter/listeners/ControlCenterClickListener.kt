/*
 * Handles taps on two control center settings controls, choosing the behaviour from the kind given
 * at construction: kind 0 opens a color picker dialog and any other value opens the custom
 * controls panel. The color dialog reads the saved color, original color and alpha level from
 * shared preferences, shows them, then hands the picker, dialog and those values to separate
 * listeners for reset, cancel and live color changes, which decide what gets saved. The custom
 * controls path logs the tap, then goes on only when permissions are granted and the control
 * center is enabled.
 */
package app.controlcenter.listeners

import app.click.ActionClickListener
import app.click.CommonUtils

import android.app.AlertDialog
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast

import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.ViewCallbackListener
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.ui.notification.CancelDialogClickListener
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler

/**
 * The vs object supplies the context, the host used for logging and launching, and the switch
 * state that both actions read.
 */
class ControlCenterClickListener(
    val vs: ViewControlCenterUiNew,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            // Opens the color picker dialog for the control center color
            0 -> {
                // While the control center switch is off, a tap on the color control does nothing
                // at all, not even logging.
                if (vs.statusSwitch.status) {
                    if (vs.host != null) {
                        MyLauncherApp.logCustomEvent(vs.host!!, "ViewControlCenterUiNew" , "ColorClick")

                    }
                    val builder = AlertDialog.Builder(vs.context)
                    val dialogView = LayoutInflater.from(vs.context).inflate(R.layout.dialog_color_picker_popup, null)
                    builder.setView(dialogView)
                    // With cancelable off, a back press or an outside touch does not close the
                    // dialog, so it stays open until code dismisses it.
                    builder.setCancelable(false)
                    val parentCenter = dialogView.findViewById<RelativeLayout>(R.id.parentCenter)
                    val cancel = dialogView.findViewById<MyLanguageTextView>(R.id.cancel)
                    val reset = dialogView.findViewById<MyLanguageTextView>(R.id.reset)
                    val colorPickerView = dialogView.findViewById<ColorPickerView>(R.id.colorPickerView)
                    val colorTextView = dialogView.findViewById<MyLanguageTextView>(R.id.colorTextView)
                    val sunLevelTextView = dialogView.findViewById<MyLanguageTextView>(R.id.sunLevelTextView)
                    parentCenter.background = OtherUtils.createCornerDrawable(50f, Color.parseColor("#FFFFFF"))
                    var orginalColor = 0
                    var oldColor = 0
                    // Both values are read before the picker can change anything and default to
                    // red; they go to the cancel listener unchanged.
                    oldColor = MyShare.getPreferences(vs.context).getInt("color_cc", Color.RED)
                    orginalColor = MyShare.getPreferences(vs.context).getInt("org_color_cc", Color.RED)
                    colorPickerView.setColor(oldColor)
                    // Masking drops the alpha byte, so red (0xFFFF0000) shows as FF0000.
                    colorTextView.setText(String.format("%06X",  0xFFFFFF and oldColor))
                    // The alpha level is stored as a whole percent, so the default reads 100%.
                    sunLevelTextView.setText("${MyShare.getPreferences(vs.context).getInt("color_cc_alpha", 100)}" + "%")
                    val dialog = builder.create()

                    val window = dialog.window
                    window?.let {
                        CommonUtils.setWindowColor(0, it)
                    }

                    // The reset listener gets kind 9 along with the picker and dialog.
                    reset.setOnClickListener(ActionClickListener(vs, colorPickerView, dialog , 9))

                    cancel.setOnClickListener(CancelDialogClickListener(vs , oldColor , orginalColor ,  dialog, 1))

                    dialog.show()
                    // Attached only now, so the setColor call above is not reported to it; later
                    // changes reach it with both text views and kind 3.
                    colorPickerView.setOnColorChangedListener(ViewCallbackListener(colorTextView, sunLevelTextView, vs, colorPickerView, 3))
                }
            }
            // Opens the custom controls screen when the control center is enabled
            else -> {
                if (vs.host != null) {
                    MyLauncherApp.logCustomEvent(vs.host!!, "ViewControlCenterUiNew" , "CustomControlsClick")

                }
                // When permissions are not granted, the tap only logs the event.
                if (BaseSetting.permissionsGranted == true){
                    // A disabled control center only shows a toast asking the user to enable it.
                    if (!MyShare.isControlCenterEnabled(vs.context)){
                        Toast.makeText(vs.context, R.string.txt_cc_enable, Toast.LENGTH_SHORT).show()
                    }else{
                        if (vs.host != null) {
                            // The panel launcher with kind 0 is passed to the interstitial
                            // handler, and only when a host is present.
                            ScreenIntentHandler.showInterstitial(vs.host!!, PanelLauncher(vs, 0))
                        }
                    }

                }
            }
        }

    }
}
