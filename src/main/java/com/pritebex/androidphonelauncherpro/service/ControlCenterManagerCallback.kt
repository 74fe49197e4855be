package com.pritebex.androidphonelauncherpro.service

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import app.click.MultiTaskRunnable
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.custom.HideViewVolumeResult
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ConnectClickResult

/**
 * The control center views' link back to their manager: closing the control center, hiding the
 * quick volume view and the connectivity buttons. Wi-Fi and, before Android 13, Bluetooth are
 * switched here; what an app may not switch opens its settings screen after the control center
 * closes.
 */
class ControlCenterManagerCallback(override val controlCenterManager: ControlCenterManager) :
    HideViewVolumeResult, ConnectClickResult {

    fun closeControlCenter() = controlCenterManager.closeControlCenter()

    override fun onWifiClick() {
        // setWifiEnabled can block, so the toggle runs off the main thread; the view follows the
        // WIFI_STATE_CHANGED broadcast.
        Thread(MultiTaskRunnable(13, ControlCenterManager.Callback(controlCenterManager))).start()
    }

    override fun onDataClick() {
        controlCenterManager.serviceControl?.let { ActionUtils.openDataUsageSettings(it) }
        closeControlCenter()
    }

    override fun onBluetoothClick() {
        val adapter = BluetoothAdapter.getDefaultAdapter() ?: return
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                openSettings(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
            } else if (adapter.isEnabled) {
                adapter.disable()
            } else {
                adapter.enable()
            }
        } catch (e: SecurityException) {
            openSettings(Intent(Settings.ACTION_BLUETOOTH_SETTINGS))
        }
    }

    override fun onHotspotClick() {
        controlCenterManager.serviceControl?.let { ActionUtils.openTetherSettings(it) }
        closeControlCenter()
    }

    override fun onSettingsClick(context: Context?) {
        openSettings(Intent(Settings.ACTION_SYNC_SETTINGS))
    }

    override fun onAirplaneClick() {
        openSettings(Intent(Settings.ACTION_AIRPLANE_MODE_SETTINGS))
    }

    private fun openSettings(intent: Intent) {
        try {
            controlCenterManager.serviceControl?.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            controlCenterManager.serviceControl?.let { ActionUtils.openWirelessSettings(it) }
        }
        closeControlCenter()
    }
}
