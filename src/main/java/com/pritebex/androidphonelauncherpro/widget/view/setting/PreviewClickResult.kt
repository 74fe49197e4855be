package com.pritebex.androidphonelauncherpro.widget.view.setting

/**
 * Receives the index of the clicked preview page.
 */
interface PreviewClickResult {
    fun onPageClick(page: Int)
}
