package com.pritebex.androidphonelauncherpro.act

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import app.click.CommonUtils
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.act2.BaseActivity
import com.pritebex.androidphonelauncherpro.adApi.OpenAppRepoScreen
import com.pritebex.androidphonelauncherpro.custom.ViewSwitch
import com.pritebex.androidphonelauncherpro.service.MyServiceNotification
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.ConstMy

/**
 * The four special permissions the overlays need, one switch each: notification access (first),
 * drawing over other apps (second), the accessibility service (third) and changing system
 * settings (fourth). The switches show the live grants; a tap on one that is off opens its system
 * screen, and coming back refreshes them. When all four are on, PermissionStepTask turns the
 * features on and shows the closing dialog.
 */
class PermissionActivity : BaseActivity() {
    companion object {
        const val defaultCode = 0
    }

    var firstSwitch: ViewSwitch? = null
    var secondSwitch: ViewSwitch? = null
    var thirdSwitch: ViewSwitch? = null
    var fourthSwitch: ViewSwitch? = null

    /** Set once the closing dialog was shown, so it appears once per activity. */
    var isLoaded = false

    /** True while the accessibility explanation dialog shows. */
    @JvmField
    var isDialogShowing = false

    /** Taps on the accessibility switch; from the second one the dialog adds the example image. */
    var deniedCount = 0
    var requestPer: RequestPer? = RequestPer()

    /** Opens the notification access screen for the first switch. */
    inner class RequestPer {
        fun request() {
            val cn = "$packageName/${MyServiceNotification::class.java.name}"
            openSettings(Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"), cn)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_permission)
        ConstMy.setupActivity(this)
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), MultiListenerHandler(23))
        findViewById<View>(R.id.back_bt).setOnClickListener(PermissionSwitchClickListener(this, 4))
        firstSwitch = findViewById(R.id.switch_notification)
        secondSwitch = findViewById(R.id.switch_overlay)
        thirdSwitch = findViewById(R.id.switch_accessibility)
        fourthSwitch = findViewById(R.id.switch_write_settings)
        // The switches open the system screens instead of toggling themselves.
        listOf(firstSwitch, secondSwitch, thirdSwitch, fourthSwitch).forEachIndexed { i, sw ->
            sw?.setOnClickListener(PermissionSwitchClickListener(this, i))
        }
    }

    override fun onResume() {
        super.onResume()
        refreshStatus()
    }

    /** Sets the switches from the system state; with all four on, setup continues. */
    fun refreshStatus() {
        PermissionStepTask(this, 4).run()
    }

    fun buildServiceIntent(type: Int): Intent =
        Intent(this, ServiceControl::class.java).putExtra("data_id_notification", type)

    fun openOverlaySettings() {
        openSettings(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName")), null)
    }

    fun openWriteSettings() {
        openSettings(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:$packageName")), null)
    }

    /**
     * Explains the accessibility service before opening its settings; [showExample] reveals the
     * example image. No resets the tap count.
     */
    fun handleDeniedPermission(showExample: Boolean) {
        if (isDialogShowing) return
        val dialog = Dialog(this)
        dialog.setContentView(R.layout.dialog_permission)
        dialog.window?.run {
            CommonUtils.setWindowColor(Color.TRANSPARENT, this)
            setLayout(-1, -2)
        }
        dialog.setCancelable(true)
        if (showExample) dialog.findViewById<View>(R.id.imgExample).visibility = View.VISIBLE
        dialog.findViewById<View>(R.id.llNo).setOnClickListener {
            deniedCount = 0
            dialog.dismiss()
        }
        dialog.findViewById<View>(R.id.llYes).setOnClickListener {
            Toast.makeText(applicationContext, R.string.permfix_toast_grant_services, Toast.LENGTH_SHORT).show()
            openSettings(Intent("android.settings.ACCESSIBILITY_SETTINGS"), "$packageName/${ServiceControl::class.java.name}")
            dialog.dismiss()
        }
        dialog.setOnDismissListener(PermissionDismissListener(this))
        isDialogShowing = true
        dialog.show()
    }

    /**
     * Starts a system settings screen; [component] ("package/class") asks it to point at this
     * app's entry. No app-open ad shows on the way back.
     */
    private fun openSettings(intent: Intent, component: String?) {
        if (component != null) {
            val bundle = Bundle()
            bundle.putString(":settings:fragment_args_key", component)
            intent.putExtra(":settings:fragment_args_key", component)
            intent.putExtra(":settings:show_fragment_args", bundle)
        }
        try {
            OpenAppRepoScreen.skipOpenAd = true
            startActivity(intent)
        } catch (_: Exception) {
            Toast.makeText(this, R.string.error_please_enable_manual, Toast.LENGTH_SHORT).show()
        }
    }
}
