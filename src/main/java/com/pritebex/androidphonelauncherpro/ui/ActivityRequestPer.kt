/*
 * Guides the user through granting notification listener access, overlay drawing, the
 * accessibility service and write-settings access. checkPermissions acts only on the first missing
 * one, records its step number (1–4) through MyShare, and opens a dialog or settings screen for
 * it. The DialogPerResult callbacks each start one settings screen or runtime request. Screens
 * started through settingsLauncher refresh settingView when the user comes back. onDestroy resets
 * the stored step to 0 and drops the queued check.
 */
package com.pritebex.androidphonelauncherpro.ui

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.click.ActionClickListener
import app.click.CommonUtils
import app.permission.PermissionCheckRunnable
import app.permission.PermissionDialogClickListener
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener
import com.pritebex.androidphonelauncherpro.DrawPermissionLottieActivity
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act.DismissClickListener
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.dialog.DialogPerResult
import com.pritebex.androidphonelauncherpro.model.MyLanguageTextView
import com.pritebex.androidphonelauncherpro.service.MyServiceNotification
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.ui.custom.BaseSetting
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare

/**
 * Open so that screens holding a settingView can extend it and reuse the permission flow.
 */
open class ActivityRequestPer : BaseActivity(), DialogPerResult {

    var settingView: BaseSetting? = null
    /**
     * Kept so onDestroy can remove it from handler.
     */
    var pendingCheck: PermissionCheckRunnable? = null
    /**
     * Counts passes that found accessibility missing; from the second pass on, the dialog shows
     * its example image.
     */
    var deniedCount = 0
    val handler = Handler(Looper.getMainLooper())

    /**
     * Registered in a property initializer, so it is set up during construction, before the
     * activity starts, as the Activity Result API requires.
     */
    val settingsLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            settingView?.refreshPermissionViews()
        }

    /**
     * Requests CAMERA through Dexter. Both outcomes only refresh the views, and a rationale
     * request continues straight away without any explanation shown.
     */
    override fun onAllow() {
        Dexter.withContext(this).withPermission(Manifest.permission.CAMERA).withListener(object : PermissionListener {
            override fun onPermissionGranted(response: PermissionGrantedResponse) {
                settingView?.refreshPermissionViews()
            }

            override fun onPermissionDenied(response: PermissionDeniedResponse) {
                settingView?.refreshPermissionViews()
            }

            override fun onPermissionRationaleShouldBeShown(permission: PermissionRequest, token: PermissionToken) {
                token.continuePermissionRequest()
            }
        }).check()
    }

    /**
     * Opens notification listener settings. The fragment-args extras carry this app's flattened
     * "package/class" name so the settings screen can point at its entry.
     */
    override fun onDeny() {
        val intent = Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS")
        val bundle = Bundle()
        val cn = "$packageName/${MyServiceNotification::class.java.name}"
        bundle.putString(":settings:fragment_args_key", cn)

        intent.apply {
            putExtra(":settings:fragment_args_key", cn)
            putExtra(":settings:show_fragment_args", bundle)
        }

        // launch throws if no activity handles the action; the user is then asked to enable it
        // manually.
        try {
            OpenAppRepoScreen.skipOpenAd = true
            settingsLauncher.launch(intent)
        } catch (_: Exception) {
            Toast.makeText(this, R.string.error_please_enable_manual, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens overlay settings with the older startActivityForResult and request code 232. Its
     * result does not pass through settingsLauncher, so settingView is not refreshed from it.
     */
    override fun onCancel() {
        OpenAppRepoScreen.skipOpenAd = false
        OpenAppRepoScreen.openAppFlag = true
        startActivityForResult(
            Intent(
                Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:$packageName")
                ), 232)

        // Matched case-insensitively here. Xiaomi devices get a guide screen on top of the
        // settings; other devices get PermissionCheckRunnable mode 2 one second later.
        if (Build.MANUFACTURER.equals("Xiaomi", ignoreCase = true)) {
            startActivity(Intent(this, DrawPermissionLottieActivity::class.java))
        } else {
            Handler(Looper.getMainLooper()).postDelayed(PermissionCheckRunnable(this, 2), 1000)
        }
    }

    /**
     * Opens this app's write-settings page; settingView refreshes on return.
     */
    override fun onSkip() {
        OpenAppRepoScreen.skipOpenAd = true
        val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
        intent.data = Uri.parse("package:$packageName")
        settingsLauncher.launch(intent)
    }

    /**
     * Opens accessibility settings for ServiceControl. Non-Xiaomi devices launch it directly after
     * a toast, while Xiaomi devices first get a confirmation dialog whose Yes button carries the
     * intent.
     */
    override fun onDismiss() {
        var dialog: Dialog? = null
        val intent = Intent("android.settings.ACCESSIBILITY_SETTINGS")
        val bundle = Bundle()
        val cn = "$packageName/${ServiceControl::class.java.name}"
        bundle.putString(":settings:fragment_args_key", cn)

        intent.apply {
            putExtra(":settings:fragment_args_key", cn)
            putExtra(":settings:show_fragment_args", bundle)
        }

        try {
            // Compared case-sensitively here, unlike in onCancel.
            if (Build.MANUFACTURER != "Xiaomi") {
                Toast.makeText(applicationContext, R.string.permfix_toast_grant_services, Toast.LENGTH_SHORT).show()
                OpenAppRepoScreen.skipOpenAd = true
                settingsLauncher.launch(intent)
                return
            }

            dialog = Dialog(this).apply {
                setContentView(R.layout.dialog_stable_lock_permission)
                window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                window?.setLayout(-1, -2)
                setCancelable(true)

                val llYes = findViewById<MyLanguageTextView>(R.id.llYes)
                val llNo = findViewById<MyLanguageTextView>(R.id.llNo)
                llYes.setOnClickListener(ActionClickListener(this@ActivityRequestPer, intent, this, 8))
                llNo.setOnClickListener(DismissClickListener(this, 1))
            }

            try {
                dialog.show()
            } catch (_: Exception) {
            }

        } catch (_: Exception) {
            Toast.makeText(this, R.string.error_please_enable_manual, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Checks run in a fixed order and only the first missing permission is handled; if all are
     * granted, nothing happens. Example: with notification access present and overlays missing,
     * step 2 is stored and showAccessibilityDialog opens.
     */
    fun checkPermissions() {
        when {
            !CheckUtils.isNotificationServiceEnabled(applicationContext) -> {
                MyShare.setCurrentClickPermission(1, applicationContext)
                onDeny()
                // After the settings screen is launched, a mode 1 check is queued at once on the
                // main handler.
                scheduleCheck()
            }

            !Settings.canDrawOverlays(applicationContext) -> {
                MyShare.setCurrentClickPermission(2, applicationContext)
                showAccessibilityDialog()
            }

            !CheckUtils.isAccessibilityEnabled(applicationContext) -> {
                MyShare.setCurrentClickPermission(3, applicationContext)
                deniedCount++
                if (deniedCount >= 2) {
                    showOverlayDialog(true)
                } else {
                    showOverlayDialog(false)
                }
            }

            !Settings.System.canWrite(applicationContext) -> {
                MyShare.setCurrentClickPermission(4, applicationContext)
                showWriteSettingsDialog()
            }
        }
    }

    fun scheduleCheck() {
        // Replaces any earlier reference; only the latest runnable can be removed in onDestroy.
        pendingCheck = PermissionCheckRunnable(this, 1)
        handler.post(pendingCheck!!)
    }

    override fun onDestroy() {
        MyShare.setCurrentClickPermission(0, applicationContext)
        // Stops a queued check from running after the activity is gone.
        pendingCheck?.let { handler.removeCallbacks(it) }
        super.onDestroy()
    }

    /**
     * The action codes passed to PermissionDialogClickListener differ per dialog: 2/3 here, 0/1 in
     * showOverlayDialog and 4/5 in showAccessibilityDialog. show() is guarded because it throws
     * once the activity's window is no longer valid.
     */
    fun showWriteSettingsDialog() {
        val dialog = Dialog(this).apply {
            setContentView(R.layout.dialog_permission)
            window?.run {
                CommonUtils.setWindowColor(Color.TRANSPARENT, this)
                setLayout(-1, -2)
            }

            setCancelable(true)

            findViewById<TextView>(R.id.tvTitle).setText(R.string.permission_access_write_setting)
            findViewById<TextView>(R.id.tvBody).setText(R.string.setting_permission_write_setting)
            findViewById<View>(R.id.llNo).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 2))
            findViewById<View>(R.id.llYes).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 3))
        }

        try {
            dialog.show()
        } catch (_: Exception) {
        }
    }

    /**
     * When second is true, the example image in the layout is made visible; otherwise it keeps the
     * layout's own visibility.
     */
    fun showOverlayDialog(second: Boolean) {
        val dialog = Dialog(this).apply {
            setContentView(R.layout.dialog_permission)

            window?.run {
                CommonUtils.setWindowColor(Color.TRANSPARENT, this)
                setLayout(-1, -2)
            }

            setCancelable(true)

            if (second) {
                findViewById<View>(R.id.imgExample).visibility = View.VISIBLE
            }

            findViewById<View>(R.id.llNo).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 0))
            findViewById<View>(R.id.llYes).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 1))
        }

        try {
            dialog.show()
        } catch (_: Exception) {
        }
    }

    fun showAccessibilityDialog() {
        val dialog = Dialog(this).apply {
            setContentView(R.layout.dialog_permission_accessibility)
            window?.run {
                CommonUtils.setWindowColor(Color.TRANSPARENT, this)
                setLayout(-1, -2)
            }

            setCancelable(true)

            findViewById<View>(R.id.llNo).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 4))
            findViewById<View>(R.id.llYes).setOnClickListener(PermissionDialogClickListener(this@ActivityRequestPer, this, 5))
        }

        try {
            dialog.show()
        } catch (_: Exception) {
        }
    }

    companion object {
        const val RESULT_RESET: Int = 0
    }
}
