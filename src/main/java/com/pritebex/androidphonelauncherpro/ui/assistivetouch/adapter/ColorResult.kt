package com.pritebex.androidphonelauncherpro.ui.assistivetouch.adapter

import com.pritebex.androidphonelauncherpro.item.ItemColorDefault

/**
 * Receives the colour entry picked from a swatch list; the value may be null.
 */
interface ColorResult {
    fun onColorSelected(color: ItemColorDefault?)
}
