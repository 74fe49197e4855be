/*
 * Wraps an ItemApplication, taking each property's starting value from the source field on its
 * line, though the names differ on the two sides (for example, packageName is read from
 * className).
 */
package com.pritebex.androidphonelauncherpro.item

import com.pritebex.androidphonelauncherpro.itemapp.ItemApplication

class ItemApp(itemApplication: ItemApplication) {

    val packageName: String? = itemApplication.className
    val appId: Int = itemApplication.imageResource
    val label: String = itemApplication.label
    val data: String? = itemApplication.packageName

    var iconUrl: String? = itemApplication.labelChange
    var versionName: String? = itemApplication.iconPath
    var spanX: Int = itemApplication.appIconChange
    var spanY: Int = itemApplication.category
    /**
     * checked and pinned never come from the source and always start false.
     */
    var checked: Boolean = false
    var pinned: Boolean = false


}
