/*
 * Callbacks for the connectivity tiles: one per toggle, plus settings, which receives a nullable
 * context.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect

import android.content.Context

interface ConnectClickResult {
    fun onWifiClick()
    fun onDataClick()
    fun onBluetoothClick()
    fun onHotspotClick()
    fun onSettingsClick(context: Context?)
    fun onAirplaneClick()
}
