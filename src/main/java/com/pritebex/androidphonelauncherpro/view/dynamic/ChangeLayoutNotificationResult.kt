/*
 * Declares an implementation of OnNotificationResult that adds no members of its own.
 */
package com.pritebex.androidphonelauncherpro.view.dynamic

import com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom.OnNotificationResult

class ChangeLayoutNotificationResult : OnNotificationResult
