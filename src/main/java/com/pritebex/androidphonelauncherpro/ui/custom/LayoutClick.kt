/*
 * Single callback for reacting when a layout is clicked.
 */
package com.pritebex.androidphonelauncherpro.ui.custom

interface LayoutClick {
    fun onLayoutClick()
}
