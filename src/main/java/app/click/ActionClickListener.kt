/*
 * Turns a dialog's confirm tap into one owner action picked by mode, then dismisses the dialog.
 * The colour and its alpha percentage are read from the payload once, before the branch, so every
 * colour mode shares them. Most branches first write the value through MyShare preferences and
 * then repaint the owner's preview views. The notification and control centre modes start their
 * service with setting 10 only after all their preferences are written.
 */
package app.click

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.Toast
import com.jaredrummler.android.colorpicker.ColorPickerView
import com.pritebex.androidphonelauncherpro.act.AppLayoutActivity
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.database.DataSaveTask
import com.pritebex.androidphonelauncherpro.item.ItemBg
import com.pritebex.androidphonelauncherpro.item.ItemColorDefault
import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.itemapp.adapter.AdapterBackground
import com.pritebex.androidphonelauncherpro.itemapp.widget.ItemWidgetSystem
import com.pritebex.androidphonelauncherpro.ui.ActivityRequestPer
import com.pritebex.androidphonelauncherpro.ui.controlcenter.ViewControlCenterUiNew
import com.pritebex.androidphonelauncherpro.ui.custom.ViewSeekbarSetting
import com.pritebex.androidphonelauncherpro.ui.library.ViewLibrarySettingNew
import com.pritebex.androidphonelauncherpro.ui.notification.ViewNotificationSettingNew
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.PreferenceAdvance
import com.pritebex.androidphonelauncherpro.widget.editwidget.edit.SystemSetting
import com.willy.ratingbar.ScaleRatingBar

/**
 * The confirm button of a dialog: mode picks the owner's action, payload is what the dialog holds
 * (mostly the colour picker), and every branch closes the dialog.
 */
class ActionClickListener(
    val owner: Any,
    val payload: Any?,
    val dialog: Dialog,
    val mode: Int
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // When the payload is not a colour picker, as with the rating bar of mode 2, the app of
        // mode 5 or the intent of mode 8, the colour and alpha are both 0, and those modes do not
        // read them.
        val color = (payload as? ColorPickerView)?.color ?: 0
        // The alpha channel as a percentage, as the colour rows show it: alpha 128 gives 50.
        val alpha = Color.alpha(color) * 100 / 255
        // Mode 6, and any mode above 8, falls to the else branch, which casts the owner to the
        // control centre settings view.
        when (mode) {
            0 -> {
                // The seek bar takes the colour, the notification's original colour is saved, and
                // sizeResult hears of the change only when one is set.
                val setting = owner as ViewSeekbarSetting
                setting.setSeekColor(color)
                MyShare.setOrgColorNotification(color, setting.context)
                setting.sizeResult?.onColorChanged(color)
            }
            1 -> {
                // The colour is kept on the activity, saved under "color_label", then shown on the
                // background layout and the preview text.
                val activity = owner as AppLayoutActivity
                activity.textColor = color
                MyShare.getPreferences(activity).edit().putInt("color_label", color).apply()
                activity.backgroundLayout?.setBackgroundColor(color)
                activity.previewView?.setTextColor(color)
            }
            2 -> {
                val activity = owner as Activity
                // Submitting needs at least one star; below that the dialog stays open.
                if ((payload as ScaleRatingBar).rating < 1f) return
                PreferenceAdvance.markRateGiven(activity)
                Toast.makeText(activity, "We are working hard for a better user experience!", Toast.LENGTH_SHORT).show()
            }
            // The picked colour becomes the background choice at position 0, the same entry
            // androidx.work.g_2 kind 10 sends.
            3 -> (owner as AdapterBackground).resultListener
                .onBackgroundSelected(0, ItemBg(ItemColorDefault(color), null))
            4 -> {
                // An opaque colour gives an alpha of 255 * 100 / 255 = 100, which is saved under
                // "color_cc_alpha1" and shown as "100%".
                val setting = owner as ViewNotificationSettingNew
                MyShare.setNotificationColor(color, setting.context)
                MyShare.setOrgColorNotification(color, setting.context)
                MyShare.getPreferences(setting.context).edit().putInt("color_cc_alpha1", alpha).apply()
                setting.backColor.setBackgroundColor(color)
                setting.textAlpha.text = "$alpha%"
                // Nothing is started while the setting has no activity.
                setting.activity?.startService(setting.createServiceIntent(10))
            }
            5 -> {
                // The payload app takes the selected category index. With no category adapter that
                // change stays in memory only and nothing is saved.
                val setting = owner as ViewLibrarySettingNew
                (payload as ItemApplication?)?.category = setting.selectedIndex
                setting.categoryAdapter?.let {
                    // The adapter's whole list is saved on a new thread, so the dialog closes
                    // without waiting for the database.
                    Thread(DataSaveTask(DataSaveTask.SAVE_LIBRARY, setting.context, it.apps)).start()
                    it.notifyDataSetChanged()
                }
            }
            7 -> {
                val setting = owner as SystemSetting
                (setting._viewWidget?.apps as ItemWidgetSystem?)?.backgroundColor = color
                setting.refresh()
            }
            // The payload here is the intent of the settings screen to open.
            8 -> {
                // The settings screen opened from here must not bring up the app-open ad on return.
                OpenAppRepoScreen.skipOpenAd = true
                (owner as ActivityRequestPer).settingsLauncher.launch(payload as Intent)
            }
            else -> {
                // Works like mode 4 but uses the control centre keys, alpha under
                // "color_cc_alpha", and starts the service through the host.
                val setting = owner as ViewControlCenterUiNew
                MyShare.setControlCenterColor(color, setting.context)
                MyShare.setOrgControlCenterColor(color, setting.context)
                MyShare.getPreferences(setting.context).edit().putInt("color_cc_alpha", alpha).apply()
                setting.backColor.setBackgroundColor(color)
                setting.textAlpha.text = "$alpha%"
                setting.host?.startControlService(setting.createServiceIntent(10))
            }
        }
        // Every branch reaches this line except mode 2 when it returns early.
        dialog.dismiss()
    }
}
