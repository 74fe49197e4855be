package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.viewmore.OnShowLibraryResult

/**
 * Answers the overlay of one library category: a picked app launches as from the library page,
 * and the overlay then shrinks away toward the touch point (ViewOrgRemoveAnimRunnable).
 */
class ViewOrgShowLibrary(private val org: ViewOrg) : OnShowLibraryResult {
    override fun onAppClick(app: ItemApplication) {
        ViewOrgLibraryResult(org).onAppSelected(app)
        onDismiss()
    }

    override fun onDismiss() {
        org.post(ViewOrgRemoveAnimRunnable(ViewOrg.RemoveAnim(org)))
    }
}
