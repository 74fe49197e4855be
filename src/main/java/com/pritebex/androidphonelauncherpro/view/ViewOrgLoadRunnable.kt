/*
 * Passes list, null included, to the loader owner's arrangeApps on whichever thread runs it.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ViewOrgLoadRunnable(private val outer:ViewOrgLoader,private val list: ArrayList<ItemApplication>?): Runnable{
    override fun run() {
        outer.owner.arrangeApps(list)
    }
}
