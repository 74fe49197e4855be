/*
 * Runs the Play in-app update flow and the custom dialog that offers it. checkForUpdate creates
 * the shared AppUpdateManager and requests update info. When an update is available, it passes
 * that info to displayInUpdateDialog. The dialog gives its update button a click listener that
 * carries the info. It asks decideUpdateAvailability to set the second button, which reads the
 * force and no-update lists from the app details and reports through one of three
 * InterfaceInAppUpdateAvail callbacks. appUpdateManager and updateDialog live in this object, so
 * only the latest manager and dialog are reachable, and both dismissUpdateDialog and the install
 * listener close the stored dialog.
 */
package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import app.launcher.callbacks.CallbackDispatcher
import app.click.TaggedClickListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.pritebex.androidphonelauncherpro.MyLauncherApp
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.adApi.AdCallbackHub
import com.pritebex.androidphonelauncherpro.rm.InterfaceInAppUpdateAvail

object InUpdateApp {

    /**
     * Replaced on every checkForUpdate call, so code reading it later sees only the most recently
     * created manager.
     */
    var appUpdateManager: AppUpdateManager? = null
    /**
     * Holds only the most recent dialog; displayInUpdateDialog dismisses the previous one before
     * replacing it, so an older dialog is not left showing without a reference.
     */
    var updateDialog: Dialog? = null

    fun checkForUpdate(activity: Activity) {
        // Any exception from creating the manager or starting the request is swallowed, so the
        // check then ends with no dialog and no error.
        try {
            // Create the manager
            appUpdateManager = AppUpdateManagerFactory.create(activity)
            appUpdateManager?.completeUpdate()
            appUpdateManager?.appUpdateInfo
                ?.addOnSuccessListener(CallbackDispatcher(24) { appUpdateInfo: AppUpdateInfo? ->
                    // 2: an update is available
                    if (
                        appUpdateInfo != null && appUpdateInfo.updateAvailability() == 2
                    ) {
                        // The callback runs after the request finishes, when the captured activity
                        // may already be finishing; displayInUpdateDialog checks isFinishing
                        // before showing.
                        displayInUpdateDialog(activity, appUpdateInfo)
                    }
                })
                ?.addOnFailureListener(AdCallbackHub(1))
        } catch (e: Exception) {
        }
    }

    /**
     * Reports through exactly one callback. The force list is checked first, so an entry "11" in
     * both lists counts as forced. A missing instance, missing details or null lists fall through
     * to onUpdateAvailable.
     */
    fun decideUpdateAvailability(avail: InterfaceInAppUpdateAvail) {
        try {
            val appdeta =
                // Check from App Details
                if (MyLauncherApp.instance != null) MyLauncherApp.loadAppDetails() else null
            // Check if force update is needed
            if (appdeta != null && appdeta.forceupdatelist != null && appdeta.forceupdatelist
                    .contains("11")
            ) {
                avail.onUpdateFailed()
                return
            }
            // Check if no update needed
            if (appdeta != null && appdeta.noupdatelist != null && appdeta.noupdatelist
                    .contains("11")
            ) {
                avail.onUpdateDownloaded()
                return
            }
            // Update is available
            avail.onUpdateAvailable()
        } catch (e: Exception) {
            // A failure while reading the details gives the same result as no list match.
            avail.onUpdateAvailable()
        }
    }

    fun displayInUpdateDialog(activity: Activity, appupdateinfo: AppUpdateInfo) {
        // Closes any earlier dialog first, so two update dialogs are never stacked.
        dismissUpdateDialog()
        try {
            updateDialog = Dialog(activity)
            updateDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
            updateDialog?.setContentView(R.layout.utils_inapp_update_dialog)
            // Back presses and outside touches do not close it; it closes only through explicit
            // dismiss calls.
            updateDialog?.setCancelable(false)
            val windowCmg = updateDialog?.window
            // Separate try, so a failure while styling the window still lets the buttons be wired
            // and the dialog shown.
            try {
                windowCmg?.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                updateDialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            } catch (e: Exception) {
            }

            // Either button is null if the layout lacks the id; the safe calls below then skip it.
            val btnUpdate = updateDialog?.findViewById<TextView>(R.id.btn_inapp_update)
            val btnLater = updateDialog?.findViewById<TextView>(R.id.btn_inapp_cancel)

            // Configure the later / exit button
            decideUpdateAvailability(UpdateDialogCallback(btnLater, activity))


            // Update click
            btnUpdate?.setOnClickListener(
                TaggedClickListener(17, appupdateinfo, activity)
            )

            // The attributes are assigned back to the window so the changed gravity takes effect
            // along with the dim flag.
            val layoutParams = windowCmg?.attributes
            layoutParams?.gravity = Gravity.CENTER
            windowCmg?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            windowCmg?.setDimAmount(0.82f)
            windowCmg?.attributes = layoutParams

            // Showing on a finishing activity can throw BadTokenException; here the dialog is
            // built and stored but left hidden.
            if (!activity.isFinishing) {
                updateDialog?.show()
            }
        } catch (e: Exception) {
        }
    }

    @JvmStatic
    fun dismissUpdateDialog() {
        try {
            // Does nothing when no dialog exists or it is already hidden.
            if (updateDialog != null && updateDialog!!.isShowing) {
                updateDialog!!.dismiss()
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Any status other than 11 and 4 is ignored. The lambda can reference itself, because the
     * property is set before any state arrives.
     */
    val installStateUpdatedListener: InstallStateUpdatedListener = InstallStateUpdatedListener { state: InstallState ->
        when (state.installStatus()) {
            // 11: download finished, nothing to do here
            11 -> {
            }

            // 4: update installed, close the dialog and stop listening
            4 -> {
                dismissUpdateDialog()
                try {
                    // Unregisters from whichever manager is stored at that moment.
                    appUpdateManager?.unregisterListener(installStateUpdatedListener)
                } catch (e: Exception) {
                }
            }
        }
    }
}
