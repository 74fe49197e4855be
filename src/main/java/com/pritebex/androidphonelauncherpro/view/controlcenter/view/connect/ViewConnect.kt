package com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.itemapp.adapter.SwitchTouchListener
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.ViewControlCenter
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl

/**
 * The connectivity tile: airplane, mobile data, Wi-Fi and Bluetooth buttons in two rows. A tap
 * on a button is carried out by connectClickResult once the tap is confirmed (onHidden); a swipe
 * on the tile opens ViewConnectBig.
 */
class ViewConnect(context: Context) : BaseViewControl(context) {
    var connectClickResult: ConnectClickResult? = null
    /** The button the last touch went down on (SwitchTouchListener 7); cleared by any drag. */
    var touchedView: View? = null
    val airplaneItem = createItem(R.drawable.ic_assis_airplane)
    val dataItem = createItem(R.drawable.ic_assis_data)
    val wifiItem = createItem(R.drawable.ic_assis_wifi)
    val bluetoothItem = createItem(R.drawable.ic_assis_bluetooth)

    init {
        val size = OtherUtils.getScreenShortSide(context) * 14 / 100
        val margin = size / 6
        val column = LinearLayout(context)
        column.orientation = LinearLayout.VERTICAL
        for (row in listOf(listOf(airplaneItem, dataItem), listOf(wifiItem, bluetoothItem))) {
            val line = LinearLayout(context)
            for (item in row) {
                val params = LinearLayout.LayoutParams(size, size)
                params.setMargins(margin, margin, margin, margin)
                line.addView(item, params)
            }
            column.addView(line)
        }
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        addView(column, params)
        setItemState(airplaneItem, CheckUtils.isAirplaneModeOn(context), Color.parseColor("#3478f6"))
        setItemState(dataItem, false, Color.parseColor("#3bc551"))
        setItemState(wifiItem, false, Color.parseColor("#3478f6"))
        setItemState(bluetoothItem, false, Color.parseColor("#3478f6"))
    }

    private fun createItem(icon: Int): ImageView {
        val item = ImageView(context)
        val padding = OtherUtils.getScreenShortSide(context) * 3 / 100
        item.setPadding(padding, padding, padding, padding)
        item.setImageResource(icon)
        item.setOnTouchListener(SwitchTouchListener(7, this))
        return item
    }

    /** Runs after a confirmed tap, and at the end of a hide, when the tile is no longer shown. */
    override fun onHidden() {
        val touched = touchedView
        touchedView = null
        if (!shown) return
        when (touched) {
            wifiItem -> connectClickResult?.onWifiClick()
            bluetoothItem -> connectClickResult?.onBluetoothClick()
            dataItem -> connectClickResult?.onDataClick()
            airplaneItem -> connectClickResult?.onAirplaneClick()
        }
    }

    /** Shows the enlarged panel in the control center's overlay. */
    override fun shouldIntercept(venter: ViewControlCenter?): Boolean {
        val center = venter ?: return false
        center.pendingHide = true
        val overlay = center.overlay
        overlay.removeAllViews()
        (overlay.parent as? ViewGroup)?.removeView(overlay)
        center.addView(overlay, -1, -1)
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        params.addRule(CENTER_IN_PARENT)
        overlay.addView(center.connectBig, params)
        center.fadeInOverlay()
        return true
    }

    companion object {
        /** On shows color behind the icon, off a translucent white circle. */
        @JvmStatic
        fun setItemState(item: ImageView, active: Boolean, color: Int) {
            item.background = OtherUtils.createCircleDrawable(if (active) color else Color.parseColor("#30ffffff"))
        }
    }
}
