/*
 * Callback contract reporting a clicked page and exposing a ViewPickWidget.
 */
package com.pritebex.androidphonelauncherpro.widget.view.setting

import com.pritebex.androidphonelauncherpro.widget.view.ViewPickWidget

interface PreviewClickResult {
    fun onPageClick(page: Int)
    val pickWidget: ViewPickWidget
}
