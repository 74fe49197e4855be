/*
 * Wraps a ViewLibrarySettingNew as an AdapterSelectCat.OnItemClick and exposes it as ins.
 */
package com.pritebex.androidphonelauncherpro.ui.library

class ViewLibrarySettingNewOnItemClick(dialog: ViewLibrarySettingNew) : AdapterSelectCat.OnItemClick {
    val ins: ViewLibrarySettingNew = dialog
}
