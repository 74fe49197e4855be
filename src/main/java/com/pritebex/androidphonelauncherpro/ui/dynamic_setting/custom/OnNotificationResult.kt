/*
 * An empty interface that declares no methods.
 */
package com.pritebex.androidphonelauncherpro.ui.dynamic_setting.custom

interface OnNotificationResult
