/*
 * Handles taps on PermissionActivity's four permission switches and its back control, with the
 * branch picked by the action number. Each switch branch acts only while its switch status is off.
 * It records which permission, 1 to 4, was tapped through MyShare and then opens the matching
 * request or settings flow.
 */
package com.pritebex.androidphonelauncherpro.act

import android.view.View
import com.pritebex.androidphonelauncherpro.utils.MyShare

class PermissionSwitchClickListener(
    private val activity: PermissionActivity,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (action) {
            0 -> {
                // status is force-unwrapped, so the switch must exist when it is tapped, or this
                // throws.
                if (!activity.firstSwitch?.status!!) {
                    MyShare.setCurrentClickPermission(1, activity.applicationContext)
                    activity.requestPer?.request()
                    activity.refreshStatus()
                }
            }
            1 -> {
                if (!activity.secondSwitch?.status!!) {
                    MyShare.setCurrentClickPermission(2, activity.applicationContext)
                    activity.openOverlaySettings()
                }
            }
            2 -> {
                if (!activity.thirdSwitch?.status!!) {
                    MyShare.setCurrentClickPermission(3, activity.applicationContext)
                    // deniedCount counts taps on the third switch. The first tap passes false to
                    // handleDeniedPermission, and the second and later taps pass true.
                    activity.deniedCount++
                    if (activity.deniedCount >= 2) {
                        activity.handleDeniedPermission(true)
                    } else {
                        activity.handleDeniedPermission(false)
                    }
                }
            }
            3 -> {
                if (!activity.fourthSwitch?.status!!) {
                    MyShare.setCurrentClickPermission(4, activity.applicationContext)
                    activity.openWriteSettings()
                }
            }
            else -> {
                activity.onBackPressed()
            }
        }
    }
}
