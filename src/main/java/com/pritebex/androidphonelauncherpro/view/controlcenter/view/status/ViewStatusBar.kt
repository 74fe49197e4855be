/*
 * Builds one horizontal status row: up to two signal meters, the carrier name and an optional SIM
 * icon on the left, a weighted spacer, then battery percentage text and a battery gauge on the
 * right. Every size and margin is derived from the screen's short side, so the whole row scales as
 * one unit. Callers push state through updateStatus, which needs READ_PHONE_STATE and fills the
 * SIM and battery views from SubscriptionManager, TelephonyManager and UtilsPin. While the view is
 * attached to a window, a broadcast receiver also refreshes the battery views on plug and unplug.
 */
package com.pritebex.androidphonelauncherpro.view.controlcenter.view.status

import android.Manifest
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.telephony.SubscriptionInfo
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.pritebex.androidphonelauncherpro.R
import com.pritebex.androidphonelauncherpro.custom.TextM
import com.pritebex.androidphonelauncherpro.custom.ViewBattery
import com.pritebex.androidphonelauncherpro.custom.ViewWaveMobile
import com.pritebex.androidphonelauncherpro.service.ServiceControl
import com.pritebex.androidphonelauncherpro.utils.CheckUtils
import com.pritebex.androidphonelauncherpro.utils.OtherUtils
import com.pritebex.androidphonelauncherpro.view.controlcenter.view.BaseViewControl
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.ItemStatusBattery
import com.pritebex.androidphonelauncherpro.widget.W_pin.utils.UtilsPin

class ViewStatusBar(context: ServiceControl) : BaseViewControl(context) {

    /**
     * Copies the showIcon argument of the last updateStatus call that passed the permission check.
     */
    var carrierVisible = false
    /** Hiện icon SIM trong status bar (true) hay ẩn (false, mặc định không hiện) */
    var showIcon = false

    /**
     * Each of these views is assigned once in init; updateStatus and setNumberSim later change
     * only their content and visibility.
     */
    val simIcon: ImageView
    val carrierText: TextM
    val batteryText: TextM
    val mobileSignal1: ViewWaveMobile
    val mobileSignal2: ViewWaveMobile
    val batteryView: ViewBattery
    private val chargingReceiver: BroadcastReceiver
    private val chargingFilter: IntentFilter

    init {
        setBackgroundColor(Color.TRANSPARENT)

        val contentLayout = LinearLayout(context)
        contentLayout.orientation = LinearLayout.HORIZONTAL
        contentLayout.gravity = Gravity.CENTER_VERTICAL
        // The row fills this view, and its children are laid out left to right and centered
        // vertically.
        addView(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)

        // Shared metrics based on a consistent reference so all elements scale together
        val widthScreen = OtherUtils.getScreenShortSide(context)

        // ── Mobile signal icons (logical left) ────────────────────────────────
        mobileSignal1 = ViewWaveMobile(context)
        // Example with a 1080 px short side: 1080*4.4/100 = 47.52, truncated to 47 px wide, and
        // 1080*2.8/100 = 30.24, truncated to 30 px tall.
        val signalW1 = ((widthScreen * 4.4f) / 100f).toInt()
        val signalH1 = ((widthScreen * 2.8f) / 100f).toInt()
        val params1 = LinearLayout.LayoutParams(signalW1, signalH1)
        // Integer division, so 1080/80 gives a 13 px left margin.
        params1.setMargins(widthScreen / 80, 0, 0, 0)
        contentLayout.addView(mobileSignal1, params1)

        mobileSignal2 = ViewWaveMobile(context)
        // The second meter starts hidden, and setNumberSim shows it only when a second active
        // subscription exists.
        mobileSignal2.visibility = View.GONE
        val signalW2 = ((widthScreen * 4.4f) / 100f).toInt()
        val signalH2 = ((widthScreen * 2.8f) / 100f).toInt()
        val params2 = LinearLayout.LayoutParams(signalW2, signalH2)
        params2.setMargins(widthScreen / 90, 0, 0, 0)
        contentLayout.addView(mobileSignal2, params2)

        // ── Carrier name text (logical left) ──────────────────────────────────
        carrierText = TextM(context)
        carrierText.setTextColor(Color.WHITE)
        // This stays a float and is applied as raw pixels, so the font follows the screen width
        // rather than the user's font scale; 1080 gives 35.64 px. batteryText reuses the same
        // size.
        val carrierTextSize = (widthScreen * 3.3f) / 100f
        carrierText.setTextSize(TypedValue.COMPLEX_UNIT_PX, carrierTextSize)
        val paramsCarrierText = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        paramsCarrierText.setMargins(widthScreen / 90, 0, 0, 0)
        contentLayout.addView(carrierText, paramsCarrierText)

        // ── SIM icon (hidden by default, shown via showIcon) ──────────────────
        simIcon = ImageView(context)
        simIcon.setImageResource(R.drawable.ic_sim_card_line)
        // Stays hidden until updateStatus finds the showIcon property set.
        simIcon.visibility = View.GONE
        // Square icon; 1080*4.1/100 = 44.28, which becomes 44 px per side.
        val simIconSize = ((widthScreen * 4.1f) / 100f).toInt()
        val paramsImage = LinearLayout.LayoutParams(simIconSize, simIconSize)
        paramsImage.setMargins(widthScreen / 90, 0, 0, 0)
        contentLayout.addView(simIcon, paramsImage)

        // ── Spacer (pushes battery elements to the right) ─────────────────────
        val spacer = View(context)
        // Zero width with weight 1 lets the spacer take every pixel the fixed-size children leave
        // free.
        val paramsSpace = LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
        contentLayout.addView(spacer, paramsSpace)

        // ── Battery text (logical right) ──────────────────────────────────────
        batteryText = TextM(context)
        batteryText.setTextColor(Color.WHITE)
        batteryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, carrierTextSize)
        val paramsBatteryText = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        paramsBatteryText.setMargins(0, 0, widthScreen / 90, 0)
        contentLayout.addView(batteryText, paramsBatteryText)

        // ── Battery icon (logical right, far right) ───────────────────────────
        batteryView = ViewBattery(context)
        // With 1080 px the gauge is 71 x 34 px (71.28 and 34.56, truncated).
        val batteryW = ((widthScreen * 6.6f) / 100f).toInt()
        val batteryH = ((widthScreen * 3.2f) / 100f).toInt()
        val paramsBattery = LinearLayout.LayoutParams(batteryW, batteryH)
        paramsBattery.setMargins(0, 0, widthScreen / 80, 0)
        contentLayout.addView(batteryView, paramsBattery)

        // ── Charging broadcast ────────────────────────────────────────────────
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_POWER_CONNECTED)
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED)
        // Registered on the view's context while the view is attached to a window. Only plug and
        // unplug events arrive here; level changes otherwise reach the view through updateStatus.
        chargingReceiver = object : BroadcastReceiver() {
            // Both branches do the same work with a fresh UtilsPin.getBatteryStatus read: the
            // level followed by R.string.battery goes into the text, and the level plus charging
            // flag go to the gauge. The text reads status through the context passed to onReceive,
            // and the gauge through the view's own context.
            override fun onReceive(context: Context, intent: Intent) {
                val action = intent.action
                if (Intent.ACTION_POWER_CONNECTED == action) {
                    batteryText.text =
                        (UtilsPin.getBatteryStatus(
                            context
                        ).batteryLevel.toString() + this@ViewStatusBar.context.getString(R.string.battery))

                    val batteryStatus =
                        UtilsPin.getBatteryStatus(this@ViewStatusBar.context)
                    batteryView.update(
                        batteryStatus.batteryLevel,
                        UtilsPin.getBatteryStatus(this@ViewStatusBar.context).isCharging
                    )
                } else if (Intent.ACTION_POWER_DISCONNECTED == action) {
                    batteryText.text =
                        (UtilsPin.getBatteryStatus(
                            context
                        ).batteryLevel.toString() + this@ViewStatusBar.context.getString(R.string.battery))

                    val batteryLevel =
                        UtilsPin.getBatteryStatus(this@ViewStatusBar.context)
                    batteryView.update(
                        batteryLevel.batteryLevel,
                        UtilsPin.getBatteryStatus(this@ViewStatusBar.context).isCharging
                    )
                }
            }
        }
        // Kept in a field so the attach and detach hooks register and unregister the same receiver
        // with the same filter.
        chargingFilter = filter
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered without a Handler, so onReceive runs on the main thread, where it may touch
        // the views directly.
        context.registerReceiver(chargingReceiver, chargingFilter)
    }

    override fun onDetachedFromWindow() {
        // Pairs with the registration in onAttachedToWindow; unregisterReceiver throws
        // IllegalArgumentException for a receiver that is not registered, so the two hooks must
        // stay balanced.
        context.unregisterReceiver(chargingReceiver)
        super.onDetachedFromWindow()
    }

    /**
     * @param showIcon true  → append the SIM slot label to the carrier name
     *                 false → show the carrier name only
     */
    fun updateStatus(showIcon: Boolean, itemStatusBar: ItemStatusBattery?) {
        // Without READ_PHONE_STATE nothing is updated. A permission request is made only when the
        // context is an Activity, and updateStatus must be called again after the grant before
        // anything appears.
        if (ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.READ_PHONE_STATE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            carrierVisible = showIcon
            val subscriptionManager = context.getSystemService(
                Context.TELEPHONY_SUBSCRIPTION_SERVICE
            ) as SubscriptionManager
            // This can be null or empty when no SIM is active; setNumberSim and the label branch
            // below both guard against that.
            val activeList: List<SubscriptionInfo>? =
                subscriptionManager.activeSubscriptionInfoList

            // Runs first and sets the carrier text to the network operator name, so the label
            // branch below may overwrite that text.
            setNumberSim(activeList, mobileSignal1, mobileSignal2, carrierText)

            // this.showIcon is the property, not the parameter of the same name. When the property
            // is true the SIM icon is shown; only when it is false does the parameter decide
            // whether a slot label is appended.
            if (this.showIcon) {
                simIcon.visibility = View.VISIBLE
            } else {
                simIcon.visibility = View.GONE
                // Only the first subscription gets a label. For example, a carrier name X on a
                // slot that CheckUtils labels L shows "X L"; an empty or null carrier name shows L
                // alone; a null label leaves the text from setNumberSim unchanged.
                if (showIcon && activeList != null && !activeList.isEmpty()) {
                    val sub = activeList[0]
                    val slotIndex = sub.simSlotIndex
                    val label = CheckUtils.getSimSlotLabel(slotIndex)
                    if (label != null) {
                        carrierText.visibility = View.VISIBLE
                        val carrierName = sub.carrierName
                        val carrierStr = carrierName?.toString() ?: ""
                        if (carrierStr.isEmpty())
                            carrierText.text = label
                        else
                            carrierText.text = "$carrierStr $label"
                    }
                }
            }

            // With a null itemStatusBar the battery views keep their previous content. The text
            // takes its level from itemStatusBar, while the gauge reads both its level and its
            // charging state from UtilsPin.
            itemStatusBar?.let {
                batteryText.text =
                    (itemStatusBar.batteryLevel.toString() + context.getString(R.string.battery))

                val batteryStatus = UtilsPin.getBatteryStatus(context)
                itemStatusBar.let {
                    batteryView.update(
                        batteryStatus.batteryLevel,
                        UtilsPin.getBatteryStatus(context).isCharging
                    )
                }
            }
        } else {
            if (context is Activity) {
                ActivityCompat.requestPermissions(
                    context as Activity, arrayOf<String?>(Manifest.permission.READ_PHONE_STATE), 100
                )
            }
        }
    }

    /**
     * Fills up to two signal meters from the active subscription list. A null or empty list hides
     * the carrier text and the second meter and sets the first meter to -1. Otherwise entry 0
     * drives meter one and, if present, entry 1 drives meter two. A level of -1 is passed below
     * API 28, where signalStrength is not read, and whenever signalStrength returns null.
     */
    private fun setNumberSim(
        listSubInfo: List<SubscriptionInfo>?,
        imbSignal1: ViewWaveMobile,
        imbSignal2: ViewWaveMobile,
        txtCarrier: TextM
    ) {
        if (listSubInfo == null || listSubInfo.isEmpty()) {
            txtCarrier.visibility = View.GONE
            imbSignal1.setStatus(-1)
            imbSignal2.visibility = View.GONE
        } else {
            // Only entries 0 and 1 are read; any further subscriptions are ignored.
            val info1 = listSubInfo[0]
            val subId1 = info1.subscriptionId
            txtCarrier.visibility = View.VISIBLE
            val manager: TelephonyManager =
                context.getSystemService(
                    Context.TELEPHONY_SERVICE
                ) as TelephonyManager
            // This text comes from the default TelephonyManager's network operator name, not from
            // the subscription's own carrier name.
            txtCarrier.text = manager.networkOperatorName
            val level: Int
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val telephonyManager =
                    context.getSystemService(
                        Context.TELEPHONY_SERVICE
                    ) as TelephonyManager
                // The manager is bound to this subscription so that the reading belongs to that
                // SIM; SignalStrength.level is a bucket from 0 to 4.
                val m = telephonyManager.createForSubscriptionId(subId1)
                val signalStrength = m.signalStrength
                // getSignalStrength returns null when no reading is available, and that case
                // yields -1.
                level =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && signalStrength != null) {
                        signalStrength.level
                    } else {
                        -1
                    }
            } else {
                level = -1
            }
            imbSignal1.setStatus(level)

            if (listSubInfo.size > 1) {
                val mInfo = listSubInfo[1]
                val mSub = mInfo.subscriptionId
                val level2: Int
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val manager2 =
                        context.getSystemService(
                            Context.TELEPHONY_SERVICE
                        ) as TelephonyManager
                    val m2 = manager2.createForSubscriptionId(mSub)
                    val signalStrength2 =
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            m2.signalStrength
                        } else {
                            null
                        }
                    level2 = signalStrength2?.level ?: -1
                } else {
                    level2 = -1
                }
                // The second meter is made visible only here, so if a later call finds just one
                // subscription, the else branch hides it again.
                imbSignal2.visibility = View.VISIBLE
                imbSignal2.setStatus(level2)
            } else {
                imbSignal2.visibility = View.GONE
            }
        }
    }

    /**
     * Overrides BaseViewControl's startAnimation with a no-op, so this row never animates.
     */
    override fun startAnimation() {}

}
