/*
 * Receives loaded app lists and posts them to the owner's mainHandler, where ViewOrgLoadPost
 * arranges only the main list and logs any failure.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.LoadAppsResult

class ViewOrgLoadResult(val outer: ViewOrgLoader): LoadAppsResult{
    override fun onAppsLoaded(
        mainApps: ArrayList<ItemApplication>,
        hiddenApps: ArrayList<ItemApplication>?
    ) {
        outer.owner.mainHandler.post(ViewOrgLoadPost(this, mainApps, hiddenApps))
    }
}
