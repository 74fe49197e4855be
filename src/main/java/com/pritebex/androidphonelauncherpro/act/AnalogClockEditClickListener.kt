/*
 * Handles the three buttons of the analog clock edit screen, chosen by the action value given at
 * construction. Action 0 logs an event and shows an interstitial. Action 1 copies the working
 * clock type in shared preferences to its final key and closes the activity. Any other action
 * opens a dialog for picking among three clock types, and each choice goes to
 * AnalogClockTypeClickListener, which writes "AnalogClock_type". That value reaches
 * "AnalogClock_type_final" here only when the save action runs.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.RelativeLayout
import app.launcher.callbacks.CallbackDispatcher
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.utils.myyandexai.ScreenIntentHandler
import app.click.CommonUtils

class AnalogClockEditClickListener(
    private val activity: AnalogClockEditActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                MyLauncherApp.Companion.logCustomEvent(
                    activity,
                    "AnalogClockEditActivity",
                    "CustomClockClick"
                )
                ScreenIntentHandler.showInterstitial(activity, CallbackDispatcher(19, activity))
            }
            1 -> {
                MyLauncherApp.Companion.logCustomEvent(
                    activity,
                    "AnalogClockEditActivity",
                    "ButtonSaveClick"
                )
                val sharedPrefs = MyShare.getPreferences(activity)
                // The default of 1 matches the default used when the dialog marks the current
                // type, so with nothing stored, saving records type 1.
                val savedType = sharedPrefs.getInt("AnalogClock_type", 1)
                sharedPrefs.edit().putInt("AnalogClock_type_final", savedType).apply()

                activity.finish()
            }
            else -> {
                MyLauncherApp.Companion.logCustomEvent(
                    activity,
                    "AnalogClockEditActivity",
                    "ChangeClockClick"
                )
                val dialog = Dialog(activity)
                dialog.setContentView(R.layout.analog_clock_dialog_change)
                val window = dialog.window
                if (window != null) {
                    CommonUtils.setWindowColor(0, window)
                }
                // The dialog window is stretched to full width (-1 is MATCH_PARENT) with its
                // height wrapping the content (-2 is WRAP_CONTENT), and setCancelable lets the
                // back key close it.
                val window2 = dialog.window
                if (window2 != null) {
                    window2.setLayout(-1, -2)
                }
                dialog.setCancelable(true)
                val root = dialog.findViewById<RelativeLayout>(R.id.root)
                val bg1 = dialog.findViewById<RelativeLayout>(R.id.bg1)
                val bg2 = dialog.findViewById<RelativeLayout>(R.id.bg2)
                val check0 = dialog.findViewById<ImageView>(R.id.check0)
                val check1 = dialog.findViewById<ImageView>(R.id.check1)
                val check2 = dialog.findViewById<ImageView>(R.id.check2)
                val opt1 = dialog.findViewById<RelativeLayout>(R.id.opt1)
                val c = activity.applicationContext
                // A stored "done_color" of 1 shows the custom clock in the preview; any other
                // value, including the default 0, shows the default clock and keeps it current.
                if (MyShare.getPreferences(c).getInt("done_color", 0) == 1) {
                    activity.showCustomClock(root)
                } else {
                    activity.showDefaultClock(root)
                    // Refresh the clock preview every minute
                    val runnable = object : Runnable {
                        override fun run() {
                            activity.showDefaultClock(root)
                            activity.handler.postDelayed(this, 60000L)
                        }
                    }
                    activity.updateTask = runnable
                    activity.handler.postDelayed(runnable, 60000L)
                }
                activity.setClock3(bg2)
                val sharedPrefs2 = MyShare.getPreferences(activity)
                // Exactly one check mark is shown (0 is VISIBLE, 8 is GONE). A stored 2, or any
                // value other than 0 and 1, marks the third option, and with nothing stored the
                // default 1 marks the second.
                when (sharedPrefs2.getInt(
                    "AnalogClock_type",
                    1
                )) {
                    0 -> {
                        check0.visibility = 0
                        check1.visibility = 8
                        check2.visibility = 8
                    }
                    1 -> {
                        check0.visibility = 8
                        check1.visibility = 0
                        check2.visibility = 8
                    }
                    else -> {
                        check0.visibility = 8
                        check1.visibility = 8
                        check2.visibility = 0
                    }
                }
                // Each tap target is bound to the type it stands for: root picks 0, bg1 picks 1
                // and bg2 picks 2. The listener stores that type and slides opt1 out before it
                // dismisses the dialog.
                val listener0 = AnalogClockTypeClickListener(activity, opt1, dialog, 0)
                root.setOnClickListener(listener0)
                val listener1 = AnalogClockTypeClickListener(activity, opt1, dialog, 1)
                bg1.setOnClickListener(listener1)
                val listener2 = AnalogClockTypeClickListener(activity, opt1, dialog, 2)
                bg2.setOnClickListener(listener2)
                // opt1 starts 1000 px above its resting place and slides down over 500 ms, slowing
                // as it arrives.
                opt1.setTranslationY(-1000f)
                opt1.animate().translationY(0f).setDuration(500)
                    .setInterpolator(DecelerateInterpolator()).start()
                dialog.show()
            }
        }
    }
}
