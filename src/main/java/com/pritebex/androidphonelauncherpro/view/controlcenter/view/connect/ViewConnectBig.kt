/*
 * Builds the enlarged connectivity panel from six ViewItemConnect tiles created in a fixed order.
 * Each tile is wired to ConnectClickListener with its position as the action number. updateLayout
 * then arranges the tiles into rows; the constructor calls it once with true, and later calls
 * rearrange the same six views.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.connect

import android.content.Context
import android.graphics.Color
import android.widget.LinearLayout
import app.controlcenter.connect.ConnectClickListener
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.utils.OtherUtils

/**
 * The enlarged connectivity panel shown in the control center's overlay: Wi-Fi, mobile data,
 * sync, Bluetooth, airplane mode and hotspot. Clicks go through ConnectClickListener to
 * connectClickResult.
 */
class ViewConnectBig(context: Context) : LinearLayout(context) {
    var connectClickResult: ConnectClickResult? = null
    val wifiItem = createItem(R.drawable.ic_assis_wifi, R.string.wifi, 0)
    val dataItem = createItem(R.drawable.ic_assis_data, R.string.data, 1)
    val syncItem = createItem(android.R.drawable.ic_popup_sync, R.string.sync, 2)
    val bluetoothItem = createItem(R.drawable.ic_assis_bluetooth, R.string.bluetooth, 3)
    val airplaneItem = createItem(R.drawable.ic_assis_airplane, R.string.airplane, 4)
    val hotspotItem = createItem(R.drawable.ic_assis_hotspot, R.string.assis_hotspot, 5)

    init {
        orientation = VERTICAL
        val size = OtherUtils.getScreenShortSide(context)
        setPadding(size / 25, size / 25, size / 25, size / 25)
        background = OtherUtils.createCornerDrawable(size * 22 / 100 * 42f / 180f, Color.parseColor("#70000000"))
        // Only the hotspot item gets setActive and setContent calls here; the other five keep what
        // createItem gave them.
        hotspotItem.setActive(Color.parseColor("#3bc551"), false)
        hotspotItem.setContent(null)
        updateLayout(true)
    }

    private fun createItem(icon: Int, title: Int, action: Int): ViewItemConnect {
        val item = ViewItemConnect(context)
        item.setIconAndTitle(icon, title)
        // The action number is the item's position in declaration order, from 0 for Wi-Fi to 5 for
        // hotspot.
        item.setOnClickListener(ConnectClickListener(this, action))
        return item
    }

    /** Portrait (alt) gives three rows of two, landscape two rows of three. */
    fun updateLayout(alt: Boolean) {
        val perRow = if (alt) 2 else 3
        val items = listOf(wifiItem, dataItem, syncItem, bluetoothItem, airplaneItem, hotspotItem)
        // Each item still sits in an old row and must be detached before it joins a new row,
        // because a view can have only one parent.
        for (i in 0 until childCount) (getChildAt(i) as LinearLayout).removeAllViews()
        removeAllViews()
        val itemWidth = OtherUtils.getScreenShortSide(context) * 28 / 100
        // Six items split evenly: with perRow 3 the starts are 0 and 3, and with perRow 2 they are
        // 0, 2 and 4, so subList never runs past the end.
        for (start in items.indices step perRow) {
            val row = LinearLayout(context)
            for (item in items.subList(start, start + perRow)) {
                row.addView(item, LayoutParams(itemWidth, LayoutParams.WRAP_CONTENT))
            }
            addView(row)
        }
    }
}
