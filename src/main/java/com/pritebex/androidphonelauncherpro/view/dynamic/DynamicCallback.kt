package com.pritebex.androidphonelauncherpro.view.dynamic

import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.dynamic.NotificationControl

/**
 * NotificationControl's link back to the island: [manager] owns it, and [refresh] runs while
 * notifications remain after one was removed.
 */
abstract class DynamicCallback(val manager: DynamicManager) : NotificationControl.NotificationResult {
    abstract fun refresh()
}
