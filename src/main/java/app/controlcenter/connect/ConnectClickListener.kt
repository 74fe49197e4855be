/*
 * Turns a tap on one of ViewConnectBig's connectivity buttons into a call on that view's
 * connectClickResult callback, with the constructor's action code choosing which callback method
 * runs.
 */
package app.controlcenter.connect

import android.view.View
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect.ViewConnectBig

class ConnectClickListener(private val connectView: ViewConnectBig, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        // Codes 0 to 4 map to Wi-Fi, data, settings, Bluetooth and airplane, and any other value,
        // such as 5 or -1, falls through to the hotspot callback. connectClickResult must be set
        // before any click, since !! throws when it is null.
        when (action) {
            0 -> {
                connectView.connectClickResult!!.onWifiClick()
            }
            1 -> {
                connectView.connectClickResult!!.onDataClick()
            }
            2 -> {
                connectView.connectClickResult!!.onSettingsClick(connectView.context)
            }
            3 -> {
                connectView.connectClickResult!!.onBluetoothClick()
            }
            4 -> {
                connectView.connectClickResult!!.onAirplaneClick()
            }
            else -> {
                connectView.connectClickResult!!.onHotspotClick()

            }
        }
    }
}
