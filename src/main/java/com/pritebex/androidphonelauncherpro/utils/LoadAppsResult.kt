package com.pritebex.androidphonelauncherpro.utils

/**
 * Either list, and any element in it, may be null.
 */
interface LoadAppsResult {
    fun onAppsLoaded(list: ArrayList<LoadItemInfo?>?, listPvt: ArrayList<LoadItemInfo?>?)
}
