/*
 * Runs the permission screen's steps as Runnables, each instance doing the one step chosen by its
 * number. Step 4 loads the four permission states into the activity's switches. Once all four are
 * on, it starts step 5 on a new thread and, the first time only, posts step 6 to show a dialog.
 * Step 5 checks four stored feature flags. If any of them is off, it posts step 7, the else branch
 * that turns them all on, and then steps 0 to 3 one second apart, each starting the service with a
 * different number.
 */
package com.pritebex.androidphonelauncherpro.act

import android.app.AlertDialog
import android.app.KeyguardManager
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import app.click.CommonUtils
import app.click.TaggedClickListener

class PermissionStepTask(
    val activity: PermissionActivity,
    val step: Int
) : Runnable {

    override fun run() {
        when (step) {
            0 -> {
                // Steps 0 to 3 differ only in the number passed to buildServiceIntent.
                // startService failures are swallowed, so the later posted steps still run.
                val i = activity.buildServiceIntent(19)
                try { activity.startService(i) } catch (e: Exception) {}
            }
            1 -> {
                val i = activity.buildServiceIntent(11)
                try { activity.startService(i) } catch (e: Exception) {}
            }
            2 -> {
                val i = activity.buildServiceIntent(9)
                try { activity.startService(i) } catch (e: Exception) {}
            }
            3 -> {
                val i = activity.buildServiceIntent(5)
                try { activity.startService(i) } catch (e: Exception) {}
            }
            4 -> {
                // The switches are set from live checks first. The all-granted test below reads
                // the switch status back instead of using these results.
                activity.firstSwitch?.setStatus1(CheckUtils.isFirstPermissionGranted(activity.applicationContext))
                activity.secondSwitch?.setStatus1(Settings.canDrawOverlays(activity.applicationContext))
                activity.thirdSwitch?.setStatus1(CheckUtils.checkThirdPermission(activity.applicationContext) == 0)
                activity.fourthSwitch?.setStatus1(Settings.System.canWrite(activity.applicationContext))
                var fChecked = activity.firstSwitch?.status == true
                var sChecked = activity.secondSwitch?.status == true
                var tChecked = activity.thirdSwitch?.status == true
                var lChecked = activity.fourthSwitch?.status == true

                // isLoaded makes sure the dialog is shown at most once, while step 5 starts again
                // on every run where all four permissions are granted.
                if (fChecked && sChecked && tChecked && lChecked) {
                    Thread(PermissionStepTask(activity, 5)).start()
                    if (!activity.isLoaded) {
                        activity.isLoaded = true
                        activity.runOnUiThread(PermissionStepTask(activity, 6))
                    }
                }
            }
            5 -> {
                // If all four flags are already true, nothing is posted, so the services are
                // started only while at least one feature is still off.
                if (!MyShare.isControlCenterEnabled(activity.applicationContext) || !MyShare.isNotificationEnabled(activity.applicationContext) || !MyShare.isLockscreenEnabled(activity.applicationContext) || !MyShare.getPreferences(activity.applicationContext).getBoolean("assistive_touch", false)) {
                    val h = Handler(Looper.getMainLooper())
                    // Step 7 is posted first so the flags are stored before the service starts,
                    // which follow on the main looper at 1, 2, 3 and 4 seconds.
                    h.post(PermissionStepTask(activity, 7))
                    h.postDelayed(PermissionStepTask(activity, 0), 1000)
                    h.postDelayed(PermissionStepTask(activity, 1), 2000)
                    h.postDelayed(PermissionStepTask(activity, 2), 3000)
                    h.postDelayed(PermissionStepTask(activity, 3), 4000)
                }
            }
            6 -> {
                val b = AlertDialog.Builder(activity)
                val v = LayoutInflater.from(activity).inflate(R.layout.style_dialog_boost, null)
                b.setView(v)
                b.setCancelable(false)
                val dialogTitle = v.findViewById<TextView>(R.id.titlePermissionTextViewMy)
                val layoutBoost = v.findViewById<RelativeLayout>(R.id.layoutBoost)
                val title2 = v.findViewById<TextView>(R.id.start2My)
                // The dialog cannot be cancelled, so it is closed through the title's click
                // listener, tagged 10. PermissionDismissListener then runs.
                var dialog = b.create()
                dialog.window?.let { CommonUtils.setWindowColor(0, it) }
                dialogTitle.setOnClickListener(TaggedClickListener(10, activity, dialog))
                dialog.setOnDismissListener(PermissionDismissListener(activity))
                dialog.show()
            }
            else -> {
                // Any step above 6, including the 7 posted by step 5, lands here and stores all
                // four feature flags as true.
                MyShare.setAssistiveTouch(activity.applicationContext, true)
                MyShare.setControlCenterEnabled(activity.applicationContext, true)
                MyShare.setNotificationEnabled(activity.applicationContext, true)
                MyShare.setLockscreenEnabled(activity.applicationContext, true)
                try {
                    // The lock is kept in the static ServiceControl.keyguardLock and is created
                    // only while that is null, so repeated runs never make a second lock.
                    // Exceptions from the system call are ignored.
                    if (ServiceControl.keyguardLock == null) {
                        val kIN = activity.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                        ServiceControl.keyguardLock = kIN.newKeyguardLock("IN")
                        ServiceControl.keyguardLock?.disableKeyguard()
                    }
                } catch (e: Exception) {}
            }
        }
    }
}
