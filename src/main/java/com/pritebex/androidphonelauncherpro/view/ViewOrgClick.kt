/*
 * Click listener that returns the owner ViewOrg to StatusView.DEFAULT, whichever view is clicked.
 */
package com.pritebex.androidphonelauncherpro.view

import android.view.View

class ViewOrgClick(
    private val owner: ViewOrg
) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.setStatusView(StatusView.DEFAULT)
    }
}
