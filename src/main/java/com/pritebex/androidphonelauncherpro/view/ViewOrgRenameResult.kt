package com.pritebex.androidphonelauncherpro.view

import com.pritebex.androidphonelauncherpro.database.MyDatabase
import com.pritebex.androidphonelauncherpro.dialog.NameResult
import com.pritebex.androidphonelauncherpro.view.page.app.BaseView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewWidget

/**
 * Applies a chosen name to the given view. The cast throws unless the view is a ViewWidget. The
 * new name goes into both the item's label and the widget's label text. Pages are saved only in
 * DEFAULT status, and null is passed for the dock.
 */
class ViewOrgRenameResult(
    private val owner: ViewOrg.HideApp,
    private val view: BaseView
) : NameResult {
    override fun onNameChosen(name: String) {
        val widget = view as ViewWidget
        widget.apps?.label = name
        widget.label.text = name
        owner.org.currentView = null
        if (owner.org.statusView == StatusView.DEFAULT) {
            MyDatabase.putPageApps(owner.org.context, owner.org.pages, null)
        }
    }
}
