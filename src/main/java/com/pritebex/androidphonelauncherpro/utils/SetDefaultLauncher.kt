package com.pritebex.androidphonelauncherpro.utils

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ResolveInfo
import android.provider.Settings

/**
 * Leads the user to make this app the default home. resolveInfo is what the system resolves HOME
 * to now: the chooser ("android") when no home is default, another launcher otherwise.
 */
class SetDefaultLauncher(val currentActivity: Activity) {
    var resolveInfo: ResolveInfo? = null

    fun setDefault(info: ResolveInfo) {
        resolveInfo = info
        setAsDefault(info)
    }

    /**
     * With no default yet, HOME opens the chooser; a default launcher must first be changed in the
     * home settings.
     */
    fun setAsDefault(info: ResolveInfo) {
        val pkg = info.activityInfo?.packageName
        if (pkg == currentActivity.packageName) return
        val intent = if (pkg == "android") {
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)
        } else {
            Intent(Settings.ACTION_HOME_SETTINGS)
        }
        try {
            currentActivity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            currentActivity.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
