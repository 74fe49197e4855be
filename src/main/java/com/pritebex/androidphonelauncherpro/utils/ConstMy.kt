package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import androidx.core.view.WindowCompat

/**
 * Window setup shared by the app's screens, called right after setContentView. The screens draw
 * edge to edge on the light app theme, so the status and navigation bar icons are made dark to
 * stay readable whatever the system's dark mode is. The other names are the same call.
 */
object ConstMy {
    fun setupActivity(activity: Activity) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).apply {
            isAppearanceLightStatusBars = true
            isAppearanceLightNavigationBars = true
        }
    }

    fun setStatuBarColor(activity: Activity) = setupActivity(activity)
    fun configureEdgeNavigation(activity: Activity) = setupActivity(activity)
    fun applyStyle(activity: Activity) = setupActivity(activity)
    fun setup(activity: Activity) = setupActivity(activity)
    fun init(activity: Activity) = setupActivity(activity)
    fun a(activity: Activity) = setupActivity(activity)
}
