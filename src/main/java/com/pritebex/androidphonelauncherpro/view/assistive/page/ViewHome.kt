/*
 * Page of the assistive panel that holds action items and places one to eight of them according to
 * how many there are. createItem sizes each item to 24% of the screen short side and wires the
 * click listener. The layout helpers then move items inside a square of 72% of that side, reading
 * arrItem by index, so they assume it already holds enough items. updateItemStates takes the
 * system services and dims items or changes their type to match Wi-Fi, Bluetooth, ringer,
 * rotation, flashlight and other states. refreshItems dismisses every item.
 */
package com.pritebex.androidphonelauncherpro.view.assistive.page

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.media.AudioManager
import android.net.wifi.WifiManager
import android.provider.Settings
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.assistive.item.ItemClickResult
import com.pritebex.androidphonelauncherpro.view.assistive.item.ViewItemAssis

open class ViewHome(context: ContextWrapper) : RelativeLayout(context) {
    /**
     * Items in creation order; an item's index decides its slot in the layouts below, and
     * subclasses clear and refill this list.
     */
    val arrItem = ArrayList<ViewItemAssis>()
    /**
     * Each item receives this listener only when it is created, so it must be set before
     * createItem; items created earlier keep the old listener.
     */
    var itemClickResult: ItemClickResult? = null
    /**
     * Creates an item of type i, gives it the listener and this page as home, and adds it as a
     * child sized to 24% of the short side (240 for 1000). The item is returned but not added to
     * arrItem.
     */
    fun createItem(i: Int): ViewItemAssis {
        val lenghSmall: Int =
            (OtherUtils.getScreenShortSide(context) * 24 / 100)
        val item = ViewItemAssis(context)
        item.itemClickListener = itemClickResult
        item.home = this
        item.type1 = i
        addView(
            item,
            lenghSmall, lenghSmall
        )
        return item
    }

    /**
     * Removes all children, not only items, then rebuilds arrItem from the IDs, converting each
     * Number to Int, and places items by count; counts of 0 or above 8 are left unplaced.
     */
    open fun layoutItems(arrID: List<Number>) {
        val lenghSmall: Int =
            (OtherUtils.getScreenShortSide(this.context) * 24 / 100)
        val size: Int = (OtherUtils.getScreenShortSide(this.context) * 72 / 100)
        removeAllViews()
        arrItem.clear()
        for (i in arrID.indices) {
            arrItem.add(createItem(arrID[i].toInt()))
        }
        when (arrItem.size) {
            1 -> {
                // One item is centred at ((size-item)/2, (size-item)/2), which is (240, 240) for a
                // short side of 1000.
                arrItem[0].moveTo(
                    (((size - lenghSmall).toFloat() / 2f)),
                    (((size - lenghSmall).toFloat() / 2f)),
                    false
                )
            }

            2 -> {
                layoutTwoItems()
            }

            3 -> {
                layoutThreeItems()
            }

            // For a short side of 1000, the fourth item goes to (240, 456).
            4 -> {
                layoutThreeItems()
                // bottom item, a tenth of an item size above the lower edge
                arrItem[3].moveTo(
                    (((size - lenghSmall).toFloat() / 2f)),
                    (size.toFloat()) - (lenghSmall.toFloat()) * 11.0f / 10.0f,
                    false
                )
            }

            5 -> {
                layoutFiveItems()
            }

            6 -> {
                layoutFiveItems()
                // The sixth item is centred and flush with the bottom, at (240, 480) for a short
                // side of 1000.
                arrItem[5].moveTo(
                    (size - lenghSmall).toFloat() / 2f,
                    (size - lenghSmall).toFloat(),
                    false
                )
            }

            7, 8 -> {
                // 3x3 grid with the centre cell left empty
                for (i in 0..<arrItem.size) {
                    // Skipping j = 4 leaves the centre empty: for eight items, i = 7 gives j = 8
                    // and position (480, 480).
                    val j: Int = if (i >= 4) {
                        (i + 1)
                    } else {
                        i
                    }
                    arrItem[i].moveTo(
                        (((j % 3) * lenghSmall).toFloat()),
                        (((j / 3) * lenghSmall).toFloat()),
                        false
                    )
                }
            }
        }
    }

    /**
     * Needs at least two items. The first item sits a tenth of an item from the left and the
     * second mirrors it on the right, both with their top at half the page: (24, 360) and (456,
     * 360) for a short side of 1000.
     */
    fun layoutTwoItems() {
        val lenghSmall: Int =
            (OtherUtils.getScreenShortSide(this.context) * 24 / 100)
        val size: Int = (OtherUtils.getScreenShortSide(this.context) * 72 / 100)
        arrItem[0].moveTo(
            (lenghSmall.toFloat()) / 10.0f,
            (size.toFloat()) / 2.0f,
            false
        )
        // mirrors the first item: a tenth of an item size from the right edge
        arrItem[1].moveTo(
            (size.toFloat()) - (lenghSmall.toFloat()) * 11.0f / 10.0f,
            (size.toFloat()) / 2.0f,
            false
        )
    }

    /**
     * Needs at least three items. The third item is centred horizontally a tenth of an item below
     * the top, at (240, 24) for a short side of 1000.
     */
    fun layoutThreeItems() {
        layoutTwoItems()
        arrItem[2].moveTo(
            ((OtherUtils.getScreenShortSide(
                this.context
            ) * 72 / 100) - (OtherUtils.getScreenShortSide(
                this.context
            ) * 24 / 100)).toFloat() / 2.0f,
            (OtherUtils.getScreenShortSide(
                this.context
            ) * 24 / 100).toFloat() / 10.0f,
            false
        )
    }

    /**
     * Needs at least five items: two items on each side and one centred at the top.
     */
    fun layoutFiveItems() {
        // Here lenghSmall holds the 72% page size and length the 24% item size, the reverse of the
        // other methods.
        val lenghSmall: Int =
            (OtherUtils.getScreenShortSide(context) * 72 / 100)
        val length: Int =
            (OtherUtils.getScreenShortSide(context) * 24 / 100)
        val f = (lenghSmall.toFloat()) / 2.0f
        val f2 = length.toFloat()
        // With a short side of 1000 (f=360, f2=240, f4=480), the items go to (0,384), (0,120),
        // (240,0), (480,384) and (480,120).
        arrItem[0].moveTo(0.0f, (f2 / 10.0f) + f, false)
        // f3 puts the bottom edge of each upper side item at mid-height (120+240=360), leaving a
        // gap of a tenth of an item above the lower items at 384.
        val f3 = f - f2
        arrItem[1].moveTo(0.0f, f3, false)
        val f4 = (lenghSmall - length).toFloat()
        arrItem[2].moveTo(f4 / 2.0f, 0.0f, false)
        arrItem[3].moveTo(f4, (f2 / 10.0f) + f, false)
        arrItem[4].moveTo(f4, f3, false)
    }

    /**
     * Affects only items created after this call.
     */
    fun setItemClickResult1(itemClickResult: ItemClickResult?) {
        this.itemClickResult = itemClickResult
    }

    // Dims toggle items that are off and switches icons to the current state
    fun updateItemStates(
        serviceControl: ServiceControl,
        wifiManager: WifiManager,
        bluetoothAdapter: BluetoothAdapter?,
        audioManager: AudioManager
    ) {
        // Items whose type1 matches no branch are left unchanged; alpha 1 marks an on state and
        // 0.5 an off state.
        for (item in this.arrItem) {
            when (item.type1) {
                4 -> {
                    if (CheckUtils.isType4On(this.context)) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                5 -> {
                    // checkSelfPermission returns 0 when the permission is granted; without
                    // BLUETOOTH_CONNECT the item is skipped and keeps its current alpha, and a
                    // null adapter counts as off.
                    if (ContextCompat.checkSelfPermission(
                            this.context,
                            "android.permission.BLUETOOTH_CONNECT"
                        ) != 0
                    ) {
                        continue
                    }
                    if (bluetoothAdapter?.isEnabled == true) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                6 -> {
                    if (CheckUtils.isType6On(this.context)) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                9 -> {
                    // A null flashlightProvider counts as off.
                    if (serviceControl.flashlightProvider?.isFlashOn == true) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                16 -> {
                    if (wifiManager.isWifiEnabled) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                // This branch changes type1 rather than alpha: 25 while
                // serviceControl.screenRecording is true, 24 otherwise.
                24, 25 -> {
                    if (serviceControl.screenRecording) {
                        item.type1 = 25
                    } else {
                        item.type1 = 24
                    }
                }

                // Any of these four types becomes 27 for a silent ringer, 28 for vibrate and 13
                // otherwise, so 26 never remains after a call.
                26, 27, 28, 13 -> {
                    if (audioManager.ringerMode == AudioManager.RINGER_MODE_SILENT) {
                        item.type1 = 27
                    } else if (audioManager.ringerMode == AudioManager.RINGER_MODE_VIBRATE) {
                        item.type1 = 28
                    } else {
                        item.type1 = 13
                    }
                }

                17 -> {
                    if (CheckUtils.isType17On(this.context)) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                19 -> {
                    // Type 19 keeps its type and only gets a new image.
                    setTimeoutIcon(this.context, item)
                }

                21 -> {
                    if (CheckUtils.isType21On(this.context)) {
                        item.alpha = 1.0f
                    } else {
                        item.alpha = 0.5f
                    }
                }

                12, 11 -> {
                    // The accelerometer_rotation setting is read with a default of 0, so a missing
                    // value gives 12 and only 1 gives 11.
                    if (Settings.System.getInt(
                            this.context.contentResolver,
                            "accelerometer_rotation",
                            0
                        ) == 1
                    ) {
                        item.type1 = 11
                    } else {
                        item.type1 = 12
                    }
                }
            }
        }
    }

    /**
     * Hides each item; the subclasses override this to also animate the page away.
     */
    open fun refreshItems() {
        for (item in arrItem) {
            item.dismiss()
        }
    }

    companion object {
        /**
         * Reads screen_off_timeout in milliseconds, with a default of 30000, and cuts it to whole
         * seconds. The thresholds fall between the icon values, so 60000 ms gives 60, which is
         * below 70, and the 1m icon, while 19999 ms gives 19 and the 15s icon.
         */
        fun setTimeoutIcon(context: Context, viewItemAssis: ViewItemAssis) {
            val i: Int =
                Settings.System.getInt(
                    context.contentResolver, "screen_off_timeout", 30000
                ) / 1000
            // Any value under 20 s, including zero or negative settings, shows the 15s icon; 650 s
            // and above all show the 30m icon.
            if (i < 20) {
                viewItemAssis.setImage(R.drawable.ic_time_15s)
            } else if (i < 40) {
                viewItemAssis.setImage(R.drawable.ic_time_30s)
            } else if (i < 70) {
                viewItemAssis.setImage(R.drawable.ic_time_1m)
            } else if (i < 150) {
                viewItemAssis.setImage(R.drawable.ic_time_2m)
            } else if (i < 350) {
                viewItemAssis.setImage(R.drawable.ic_time_5m)
            } else if (i < 650) {
                viewItemAssis.setImage(R.drawable.ic_time_10m)
            } else {
                viewItemAssis.setImage(R.drawable.ic_time_30m)
            }
        }
    }
}
