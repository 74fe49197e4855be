/*
 * Snapshot of battery state: charging flag and charge level, built by UtilsPin.
 */
package com.pritebex.androidphonelauncherpro.widget.W_pin.utils

class ItemStatusBattery(val isCharging: Boolean, val batteryLevel: Int) {
}
