/*
 * Defines the callbacks for folder events: app views or items being added or removed, a status
 * change, the folder opening or closing, and a new title. Every parameter is nullable.
 */
package com.pritebex.androidphonelauncherpro.view.folder

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication
import com.pritebex.androidphonelauncherpro.view.StatusView
import com.pritebex.androidphonelauncherpro.view.page.app.ViewApp

interface FolderResult {
    fun onAppViewAdded(childAdded: ViewApp?)

    fun onAppViewRemoved(childRemoved: ViewApp?)

    fun onItemAdded(itemAdded: ItemApplication?)

    fun onItemRemoved(itemRemoved: ItemApplication?)

    fun onStatusChanged(status: StatusView?)

    fun onFolderClosed()


    fun onFolderOpened()

    fun onTitleChanged(title: String?)
}
