/*
 * Builds a horizontal status row: a white text view that takes all spare width, two signal waves,
 * a wifi icon and a battery view, with every size and margin derived from the screen's short side.
 * A receiver for power connect and disconnect broadcasts is registered as soon as the view is
 * constructed. It is removed when the view leaves its window and registered again when the view is
 * re-attached. The receiverRegistered flag keeps these calls paired, because unregistering a
 * receiver that is not registered throws IllegalArgumentException.
 */
package com.pritebex.androidphonelauncherpro.view.lockscreen.custom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.custom.ViewBattery
import com.pritebex.androidphonelauncherpro.custom.ViewWaveMobile
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin

class ViewStatusBarLock(context: ServiceControl) : LinearLayout(context) {

    private val signalWaveFirst: ViewWaveMobile
    private val signalWaveSecond: ViewWaveMobile
    private val timeView: TextM
    val batteryView: ViewBattery
    private val icon: ImageView
    private val chargerReceiver: ChargerReceiver
    private val chargerFilter: IntentFilter
    private var receiverRegistered = false


    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val shortSideScreen = OtherUtils.getScreenShortSide(context)

        // With a short side of 1080 px, padLeft is 43 and the text size is 35.64 px.
        val padLeft = shortSideScreen / 25
        val textSize = shortSideScreen * 3.3f / 100

        timeView = TextM(context)
        timeView.setTextColor(Color.WHITE)
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        // A width of 0 with weight 1 makes the text absorb all leftover width, which pushes the
        // icons to the right end.
        var layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
        layoutParams.setMargins(padLeft, 0, padLeft, 0)
        addView(timeView, layoutParams)

        // At 1080 px these truncate to 47 by 30 px. The first wave gets no margin, and the second
        // gets a left gap of 1080 / 90 = 12 px.
        val itemSizeW = (shortSideScreen * 4.4f / 100).toInt()
        val itemSizeH = (shortSideScreen * 2.8f / 100).toInt()
        signalWaveFirst = ViewWaveMobile(context)
        addView(signalWaveFirst, itemSizeW, itemSizeH)

        signalWaveSecond = ViewWaveMobile(context)
        layoutParams = LayoutParams(itemSizeW, itemSizeH)
        var padRight = shortSideScreen / 90
        layoutParams.setMargins(padRight, 0, 0, 0)
        addView(signalWaveSecond, layoutParams)

        icon = ImageView(context)
        icon.setImageResource(R.drawable.ic__wifi)

        padRight = shortSideScreen / 90
        val size = (shortSideScreen * 4.1f / 100).toInt()
        layoutParams = LayoutParams(size, size)
        layoutParams.setMargins(padRight, 0, 0, 0)
        addView(icon, layoutParams)


        batteryView = ViewBattery(context)
        // At 1080 px the battery is 71 by 34 px, with 13 px after the wifi icon and padLeft before
        // the right edge.
        layoutParams = LayoutParams((shortSideScreen * 6.6f / 100).toInt(), (shortSideScreen * 3.2f / 100).toInt())
        layoutParams.setMargins((shortSideScreen / 80), 0, padLeft, 0)
        addView(batteryView, layoutParams)

        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        chargerFilter = filter
        chargerReceiver = ChargerReceiver(batteryView, this)
        context.registerReceiver(chargerReceiver, filter)
        receiverRegistered = true
    }

    /**
     * Only a re-attach after a detach registers here, because the constructor has already
     * registered and set the flag.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!receiverRegistered) {
            context.registerReceiver(chargerReceiver, chargerFilter)
            receiverRegistered = true
            // Plug events sent while detached were missed, so the current state is shown.
            val batteryStatus = UtilsPin.getBatteryStatus(context)
            batteryView.update(batteryStatus.batteryLevel, batteryStatus.isCharging)
        }
    }

    override fun onDetachedFromWindow() {
        if (receiverRegistered) {
            context.unregisterReceiver(chargerReceiver)
            receiverRegistered = false
        }
        super.onDetachedFromWindow()
    }


    /**
     * Holds the status bar so it can read battery state through that view's context. Both actions
     * are handled alike: the level and charging flag are re-read from the current battery status
     * rather than inferred from the action. Any other action falls through and changes nothing.
     */
    private class ChargerReceiver(private val battery: ViewBattery, private val statusBar: ViewStatusBarLock) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            when {
                Intent.ACTION_POWER_CONNECTED.equals(action) -> {
                    val batteryStatus = UtilsPin.getBatteryStatus(statusBar.context)
                    val isCharging = UtilsPin.getBatteryStatus(statusBar.context).isCharging
                    battery.update(batteryStatus.batteryLevel, isCharging)
                }

                Intent.ACTION_POWER_DISCONNECTED.equals(action) -> {
                    val batteryStatus = UtilsPin.getBatteryStatus(statusBar.context)
                    val isCharging = UtilsPin.getBatteryStatus(statusBar.context).isCharging
                    battery.update(batteryStatus.batteryLevel, isCharging)
                }
            }
        }
    }
}
