package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.utils.LoadApps

/**
 * Loads the installed launcher activities through LoadApps; ViewOrgLoadResult hands the list to
 * owner.arrangeApps on the owner's main handler.
 */
class ViewOrgLoader(val owner: ViewOrg) {
    fun load() {
        LoadApps.readAllApps(owner, owner.context, ViewOrgLoadResult(this))
    }
}
