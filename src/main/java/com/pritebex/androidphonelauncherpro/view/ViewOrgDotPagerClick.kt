/*
 * Forwards a click on the page dot indicator to org.onSwipeUp.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.custom.ViewDotPagerNew

class ViewOrgDotPagerClick(private val org: ViewOrg) :
    ViewDotPagerNew.OnDotPagerClick {
    override fun onClick() {
        org.onSwipeUp()
    }
}
