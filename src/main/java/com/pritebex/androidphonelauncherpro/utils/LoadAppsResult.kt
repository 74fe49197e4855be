package com.pritebex.androidphonelauncherpro.utils

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

/**
 * The second list may be null.
 */
interface LoadAppsResult {
    fun onAppsLoaded(list: ArrayList<ItemApplication>, listPvt: ArrayList<ItemApplication>?)
}
