/*
 * Holds a platform ShortcutInfo with its drawable icon and a grid cell position. None of the
 * fields are Gson-annotated, so this object lives only at run time.
 */
package com.pritebex.androidphonelauncherpro.item

import android.content.pm.ShortcutInfo
import android.graphics.drawable.Drawable

class ItemShortcut {
    var shortcutInfo: ShortcutInfo? = null
    var icon: Drawable? = null
    var cellX: Int = 0
    var cellY: Int = 0

    constructor()

    /**
     * Sets only the cell position; shortcutInfo and icon stay null until assigned.
     */
    constructor(cellX: Int, cellY: Int) {
        this.cellX = cellX
        this.cellY = cellY
    }
}
