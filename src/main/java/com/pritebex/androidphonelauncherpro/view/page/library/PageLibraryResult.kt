/*
 * Callback that LayoutSearchApp calls with the app tapped in its results.
 */
package com.pritebex.androidphonelauncherpro.view.page.library

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

interface PageLibraryResult {
    fun onAppSelected(item: ItemApplication?)
}
