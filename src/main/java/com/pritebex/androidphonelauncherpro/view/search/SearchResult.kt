/*
 * Declares search callbacks: an app was chosen, searching started, and searching ended.
 */
package com.pritebex.androidphonelauncherpro.view.search

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

interface SearchResult {

    fun onAppSelected(app:ItemApplication)
    fun onSearchStart()
    fun onSearchEnd()
}
