/*
 * Launches an app chosen in the library and moves it to the front of the suggestion list,
 * following the same steps as a dock tap.
 */
package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.utils.ActionUtils
import com.pritebex.androidphonelauncherpro.utils.MyShare
import com.pritebex.androidphonelauncherpro.view.page.library.PageLibraryResult

class ViewOrgLibraryResult(private val org: ViewOrg) :
    PageLibraryResult {
    override fun onAppSelected(item: ItemApplication?) {
        if (item == null) return
        org.actionState = 1
        // Returning here skips the launch and leaves actionState at 1.
        if (MyShare.isBottomDialogShowing(org.context)) return
        ActionUtils.launchAppFromView(org, item)
        val pageLibrary = org.libraryPage.vSuggest
        if (pageLibrary != null) {
            // Move the launched app to the front of the library list
            var found = false
            for (i in pageLibrary.apps.indices) {
                val app = pageLibrary.apps[i]
                // Matching uses the package name only, case-sensitively. A match is moved to index
                // 0, and an app with no match is prepended.
                if (app!!.packageName.equals(item.packageName, false)) {
                    pageLibrary.apps.remove(app)
                    pageLibrary.apps.add(0, item)
                    found = true
                    break
                }
            }
            if (!found) {
                pageLibrary.apps.add(0, item)
            }
            pageLibrary.layoutPreview()
        }
        // actionState advances to 2 only from the 1 set above. After that, currentView is cleared.
        if (org.actionState == 1) {
            org.actionState = 2
        }
        if (org.currentView != null) {
            org.currentView = null
        }
    }
}
