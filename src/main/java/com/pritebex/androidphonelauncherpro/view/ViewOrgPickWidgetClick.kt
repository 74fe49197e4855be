/*
 * On the first click, creates a ViewPickWidget for org and keeps it. Every click passes that same
 * instance to orgResult.onWidgetPicked.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.View
import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget

class ViewOrgPickWidgetClick(private val org: ViewOrg) :
    View.OnClickListener {
    override fun onClick(v: View) {
        if (org.viewPickWidget == null) {
            org.viewPickWidget = ViewPickWidget(org.context)
        }
        org.orgResult.onWidgetPicked(org.viewPickWidget!!)
    }
}
